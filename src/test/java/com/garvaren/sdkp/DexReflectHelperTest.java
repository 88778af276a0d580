/*
 * Checks that DexReflectHelper.installDex puts a path in front of a PathClassLoader's own entries,
 * so that its resources become reachable.
 */
package com.garvaren.sdkp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.ContextWrapper;

import dalvik.system.PathClassLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DexReflectHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void installDexPutsTheFileAheadOfTheLoadersOwnElements() throws Exception {
        // Directories serve as class path entries, so no dex file needs to be built.
        File own = folder.newFolder("own");
        File added = folder.newFolder("added");
        Files.writeString(new File(added, "only-added.txt").toPath(), "added");
        // With a null parent, only the loader's own path can hold the resource.
        final PathClassLoader loader = new PathClassLoader(own.getPath(), null);
        // The file can't be reached before install, so the final lookup proves that the new entry
        // works.
        assertNull(loader.getResource("only-added.txt"));
        // The wrapper hands installDex this loader in place of the app's own.
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public ClassLoader getClassLoader() {
                return loader;
            }
        };
        DexReflectHelper.installDex(context, added);
        Object[] elements = ReflectionHelpers.getField(ReflectionHelpers.getField(loader, "pathList"), "dexElements");
        assertEquals(2, elements.length);
        // The added folder comes first in dexElements, so it is searched before the loader's own.
        assertEquals("directory \"" + added + "\"", elements[0].toString());
        assertEquals("directory \"" + own + "\"", elements[1].toString());
        assertNotNull(loader.getResource("only-added.txt"));
    }
}
