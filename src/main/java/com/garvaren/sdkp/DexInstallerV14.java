/*
 * Adds dex files to a class loader by reflecting on the loader's pathList object. It builds new
 * dex elements with the path list's own factory method and puts them in front of its dexElements
 * array through DexReflectHelper.expandFieldArray. invokeMakeDexElements tries three factory
 * signatures in order and uses the first one it finds.
 */
package com.garvaren.sdkp;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

final class DexInstallerV14 {
    static void install(ClassLoader classLoader, List<File> files, File parentFile) throws IllegalAccessException, NoSuchFieldException, InvocationTargetException {
        // pathList is found on the loader's runtime class or any superclass, so a subclass of the
        // loader also works.
        Object pathList = DexReflectHelper.findField(classLoader, "pathList").get(classLoader);
        // The list is copied into an ArrayList so that it matches the first signature tried, which
        // takes ArrayList rather than List.
        DexReflectHelper.expandFieldArray(pathList, "dexElements", invokeMakeDexElements(pathList, new ArrayList<>(files), parentFile));
    }

    static Object[] invokeMakeDexElements(Object pathList, ArrayList<File> files, File parentFile) throws IllegalAccessException, InvocationTargetException {
        Method method;
        try {
            method = DexReflectHelper.findMethod(pathList, "makeDexElements", new Class[]{ArrayList.class, File.class});
        } catch (Exception e) {
            method = null;
        }
        // Each later lookup runs only if the one before it failed. This covers the factory taking
        // ArrayList, then List, then the makePathElements name.
        if (method == null) {
            try {
                method = DexReflectHelper.findMethod(pathList, "makeDexElements", new Class[]{List.class, File.class});
            } catch (Throwable th) {
                method = null;
            }
        }
        if (method == null) {
            try {
                method = DexReflectHelper.findMethod(pathList, "makePathElements", new Class[]{List.class, File.class});
            } catch (Throwable th) {
                method = null;
            }
        }
        // The Object[] returned here is the array that install prepends to dexElements.
        return (Object[]) method.invoke(pathList, files, parentFile);
    }
}
