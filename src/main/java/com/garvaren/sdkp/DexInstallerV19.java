package com.garvaren.sdkp;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class DexInstallerV19 {
    /**
     * Same as the API 14 path, but also collects the IOExceptions raised while the elements are
     * built.
     */
    static void install(ClassLoader classLoader, List<File> files, File parentFile) throws IllegalAccessException, NoSuchFieldException, InvocationTargetException {
        Object obj = com.garvaren.sdkp.DexReflectHelper.findField(classLoader, "pathList").get(classLoader);
        ArrayList<IOException> arrayList2 = new ArrayList<>();
        com.garvaren.sdkp.DexReflectHelper.expandFieldArray(obj, "dexElements", invokeMakeDexElements(obj, new ArrayList<>(files), parentFile, arrayList2));
        // Collected errors are printed and kept on dexElementsSuppressedExceptions instead of
        // being thrown; the new elements stay installed either way.
        if (arrayList2.size() > 0) {
            Iterator<IOException> it = arrayList2.iterator();
            while (it.hasNext()) {
                it.next().printStackTrace(System.out);
            }
            Field findField2 = com.garvaren.sdkp.DexReflectHelper.findField(classLoader, "dexElementsSuppressedExceptions");
            IOException[] iOExceptionArr = (IOException[]) findField2.get(classLoader);
            // With no earlier errors, the new ones form the whole array.
            if (iOExceptionArr == null) {
                iOExceptionArr = (IOException[]) arrayList2.toArray(new IOException[arrayList2.size()]);
            } else {
                // New errors come first, then the earlier ones. For example, 2 new and 3 old give
                // 5 entries, with the old ones at index 2 to 4.
                IOException[] iOExceptionArr2 = new IOException[arrayList2.size() + iOExceptionArr.length];
                arrayList2.toArray(iOExceptionArr2);
                System.arraycopy(iOExceptionArr, 0, iOExceptionArr2, arrayList2.size(), iOExceptionArr.length);
                iOExceptionArr = iOExceptionArr2;
            }
            findField2.set(classLoader, iOExceptionArr);
        }
    }

    /**
     * Tries the three-argument signatures in order. The third argument receives the IOExceptions
     * from element creation.
     */
    static Object[] invokeMakeDexElements(Object obj, ArrayList<File> arrayList, File file, ArrayList<IOException> arrayList2) throws IllegalAccessException, InvocationTargetException {
        Method findMethod;
        try {
            findMethod = com.garvaren.sdkp.DexReflectHelper.findMethod(obj, "makeDexElements", new Class[]{ArrayList.class, File.class, ArrayList.class});
        } catch (Throwable th) {
            findMethod = null;
        }
        if (findMethod == null) {
            try {
                findMethod = com.garvaren.sdkp.DexReflectHelper.findMethod(obj, "makeDexElements", new Class[]{List.class, File.class, List.class});
            } catch (Throwable th2) {
                findMethod = null;
            }
        }
        if (findMethod == null) {
            try {
                findMethod = com.garvaren.sdkp.DexReflectHelper.findMethod(obj, "makePathElements", new Class[]{List.class, File.class, List.class});
            } catch (Throwable th3) {
                findMethod = null;
            }
        }
        return (Object[]) findMethod.invoke(obj, arrayList, file, arrayList2);
    }
}
