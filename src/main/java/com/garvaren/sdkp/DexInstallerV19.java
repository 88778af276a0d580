/*
 * Does the same work as DexInstallerV14, but the factory takes a third list argument that collects
 * IOExceptions raised while building elements. After the new elements are prepended, each
 * collected exception is printed to stdout. They are then merged into the loader's
 * dexElementsSuppressedExceptions field, with the new ones placed before any already there.
 */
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
    static void install(ClassLoader classLoader, List<File> files, File parentFile) throws IllegalAccessException, NoSuchFieldException, InvocationTargetException {
        Object pathList = DexReflectHelper.findField(classLoader, "pathList").get(classLoader);
        // The factory fills this list in place, so it must exist before the call and be read only
        // after it.
        ArrayList<IOException> suppressedExceptions = new ArrayList<>();
        DexReflectHelper.expandFieldArray(pathList, "dexElements", invokeMakeDexElements(pathList, new ArrayList<>(files), parentFile, suppressedExceptions));
        if (suppressedExceptions.size() > 0) {
            Iterator<IOException> it = suppressedExceptions.iterator();
            while (it.hasNext()) {
                it.next().printStackTrace(System.out);
            }
            // This field is looked up only when something was collected, so a loader without the
            // field fails only in that case.
            Field suppressedField = DexReflectHelper.findField(classLoader, "dexElementsSuppressedExceptions");
            IOException[] suppressed = (IOException[]) suppressedField.get(classLoader);
            // A null field means no earlier exceptions were stored, so the new list alone becomes
            // the array.
            if (suppressed == null) {
                suppressed = suppressedExceptions.toArray(new IOException[suppressedExceptions.size()]);
            } else {
                // For example, 2 new and 3 stored exceptions give an array of length 5: the new
                // ones at 0–1 and the stored ones at 2–4.
                IOException[] combined = new IOException[suppressedExceptions.size() + suppressed.length];
                suppressedExceptions.toArray(combined);
                System.arraycopy(suppressed, 0, combined, suppressedExceptions.size(), suppressed.length);
                suppressed = combined;
            }
            suppressedField.set(classLoader, suppressed);
        }
    }

    static Object[] invokeMakeDexElements(Object pathList, ArrayList<File> files, File parentFile, ArrayList<IOException> suppressedExceptions) throws IllegalAccessException, InvocationTargetException {
        Method method;
        try {
            // The search order matches V14's, with an extra list parameter in each signature to
            // receive the suppressed exceptions.
            method = DexReflectHelper.findMethod(pathList, "makeDexElements", new Class[]{ArrayList.class, File.class, ArrayList.class});
        } catch (Throwable th) {
            method = null;
        }
        if (method == null) {
            try {
                method = DexReflectHelper.findMethod(pathList, "makeDexElements", new Class[]{List.class, File.class, List.class});
            } catch (Throwable th) {
                method = null;
            }
        }
        if (method == null) {
            try {
                method = DexReflectHelper.findMethod(pathList, "makePathElements", new Class[]{List.class, File.class, List.class});
            } catch (Throwable th) {
                method = null;
            }
        }
        return (Object[]) method.invoke(pathList, files, parentFile, suppressedExceptions);
    }
}
