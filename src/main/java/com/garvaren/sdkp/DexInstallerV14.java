package com.garvaren.sdkp;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

final class DexInstallerV14 {
    /**
     * Inserts the files' dex elements ahead of the loader's existing ones, so their classes are
     * found before same-named classes already in the app.
     */
    static void install(ClassLoader classLoader, List<File> files, File parentFile) throws IllegalAccessException, NoSuchFieldException, InvocationTargetException {
        Object obj = com.garvaren.sdkp.DexReflectHelper.findField(classLoader, "pathList").get(classLoader);
        com.garvaren.sdkp.DexReflectHelper.expandFieldArray(obj, "dexElements", invokeMakeDexElements(obj, new ArrayList<>(files), parentFile));
    }

    /**
     * Tries each signature in turn, and a failed lookup falls through to the next. The files are
     * passed as an ArrayList because the first signature takes ArrayList.
     */
    static Object[] invokeMakeDexElements(Object obj, ArrayList<File> arrayList, File file) throws IllegalAccessException, InvocationTargetException {
        Method findMethod;
        try {
            findMethod = com.garvaren.sdkp.DexReflectHelper.findMethod(obj, "makeDexElements", new Class[]{ArrayList.class, File.class});
        } catch (Exception e) {
            findMethod = null;
        }
        if (findMethod == null) {
            try {
                findMethod = com.garvaren.sdkp.DexReflectHelper.findMethod(obj, "makeDexElements", new Class[]{List.class, File.class});
            } catch (Throwable th) {
                findMethod = null;
            }
        }
        if (findMethod == null) {
            try {
                findMethod = com.garvaren.sdkp.DexReflectHelper.findMethod(obj, "makePathElements", new Class[]{List.class, File.class});
            } catch (Throwable th2) {
                findMethod = null;
            }
        }
        return (Object[]) findMethod.invoke(obj, arrayList, file);
    }
}
