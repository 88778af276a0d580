/*
 * Adds code files to an old-style PathClassLoader by rewriting its private class-path fields
 * through reflection, using DexReflectHelper to find the fields and grow the arrays.
 */
package com.garvaren.sdkp;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.zip.ZipFile;

import dalvik.system.DexFile;

final class DexInstallerLegacy {
    /**
     * Below API 14 the PathClassLoader keeps its class path itself: the joined path string and
     * the arrays mPaths, mFiles, mZips and mDexs, one entry per path. The files are added to each,
     * ahead of the existing entries in the arrays.
     */
    static void install(ClassLoader classLoader, List<File> files) throws IllegalAccessException, NoSuchFieldException, IOException {
        int size = files.size();
        Field pathField = DexReflectHelper.findField(classLoader, "path");
        // Paths are joined with ':', so a loader path /a plus files at /d/x.apk and /d/y.apk gives
        // /a:/d/x.apk:/d/y.apk.
        StringBuilder path = new StringBuilder((String) pathField.get(classLoader));
        String[] extraPaths = new String[size];
        File[] extraFiles = new File[size];
        ZipFile[] extraZips = new ZipFile[size];
        DexFile[] extraDexs = new DexFile[size];
        // The four arrays stay index-aligned: entry i of each describes files.get(i).
        for (int i = 0; i < size; i++) {
            File file = files.get(i);
            String filePath = file.getAbsolutePath();
            path.append(':').append(filePath);
            extraPaths[i] = filePath;
            extraFiles[i] = file;
            extraZips[i] = new ZipFile(file);
            // loadDex writes its optimized output next to the file, at the file's path plus
            // ".dex".
            extraDexs[i] = DexFile.loadDex(filePath, filePath + ".dex", 0);
        }
        // Every file is opened and loaded before any field changes, so a failure above throws with
        // the loader's fields still as they were.
        pathField.set(classLoader, path.toString());
        DexReflectHelper.expandFieldArray(classLoader, "mPaths", extraPaths);
        DexReflectHelper.expandFieldArray(classLoader, "mFiles", extraFiles);
        DexReflectHelper.expandFieldArray(classLoader, "mZips", extraZips);
        DexReflectHelper.expandFieldArray(classLoader, "mDexs", extraDexs);
    }
}
