/*
 * installDex wraps one file in a list and picks an installer by SDK level: API 19 and up, API 14
 * and up, or the legacy one. It prints any exception instead of throwing it. findField and
 * findMethod walk up from the instance's runtime class and make the member they find accessible.
 * expandFieldArray uses findField to rebuild an array field with new entries at the front.
 */
package com.garvaren.sdkp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

public final class DexReflectHelper {
    /**
     * Returns null when the manager or package name is null, or when reading them throws a
     * RuntimeException. Otherwise it asks for the info with meta-data included, and a missing
     * package surfaces as NameNotFoundException.
     */
    private static ApplicationInfo getApplicationInfo(Context context) throws PackageManager.NameNotFoundException {
        PackageManager packageManager;
        String packageName;
        try {
            packageManager = context.getPackageManager();
            packageName = context.getPackageName();
            if (packageManager == null || packageName == null) {
                return null;
            }
        } catch (RuntimeException e) {
            return null;
        }
        return packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
    }

    // Prepends the given dex file to the dex elements of the context's class loader
    public static void installDex(Context context, File file) {
        try {
            getApplicationInfo(context);
            ClassLoader classLoader;
            try {
                classLoader = context.getClassLoader();
            } catch (RuntimeException e) {
                return;
            }
            ArrayList<File> files = new ArrayList<>();
            files.add(file);
            File parentFile = file.getParentFile();
            if (!files.isEmpty()) {
                // Levels 19 and up use the factory with an exception list, and levels 14–18 use
                // the two-argument one. Below 14 the legacy installer is given no parent
                // directory.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    DexInstallerV19.install(classLoader, files, parentFile);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    DexInstallerV14.install(classLoader, files, parentFile);
                } else {
                    DexInstallerLegacy.install(classLoader, files);
                }
            }
        } catch (Exception e) {
            // Any failure along the way is only printed to stdout, so the caller cannot tell
            // whether the dex was installed.
            e.printStackTrace(System.out);
        }
    }

    // Replaces the array field with a new array holding the extra elements first, then the old ones
    static void expandFieldArray(Object instance, String fieldName, Object[] extraElements) throws IllegalAccessException, NoSuchFieldException {
        Field field = findField(instance, fieldName);
        Object[] original = (Object[]) field.get(instance);
        // The new array is created with the original's component type, so it has the same runtime
        // array type as the field and field.set accepts it.
        Object[] combined = (Object[]) Array.newInstance(original.getClass().getComponentType(), original.length + extraElements.length);
        // Extras are copied first. With 3 originals and 1 extra, the extra lands at index 0 and
        // the originals at 1–3, so the loader searches the new dex before the old ones.
        System.arraycopy(extraElements, 0, combined, 0, extraElements.length);
        System.arraycopy(original, 0, combined, extraElements.length, original.length);
        field.set(instance, combined);
    }

    static Field findField(Object instance, String name) throws NoSuchFieldException {
        Class<?> cls = instance.getClass();
        while (cls != null) {
            try {
                // getDeclaredField sees only fields declared on that class, so any failure moves
                // the search one superclass up.
                Field field = cls.getDeclaredField(name);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field;
            } catch (Throwable th) {
                cls = cls.getSuperclass();
            }
        }
        // Reached once the walk passes the top of the hierarchy, where getSuperclass returns null.
        throw new NoSuchFieldException("Field " + name + " not found in " + instance.getClass());
    }

    static Method findMethod(Object instance, String name, Class<?>[] parameterTypes) throws NoSuchMethodException {
        Method method;
        Class<?> cls = instance.getClass();
        while (true) {
            if (cls == null) {
                method = null;
                break;
            }
            try {
                // The exact parameter types must match the declaration, so a List parameter is not
                // found when searching with ArrayList.
                method = cls.getDeclaredMethod(name, parameterTypes);
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                break;
            } catch (Throwable th) {
                // Every class that lacks the method prints a stack trace, so a search that falls
                // back logs one trace per class it visits.
                th.printStackTrace();
                cls = cls.getSuperclass();
            }
        }
        if (method != null) {
            return method;
        }
        throw new NoSuchMethodException("Method " + name + " with parameters " + Arrays.asList(parameterTypes) + " not found in " + instance.getClass());
    }
}
