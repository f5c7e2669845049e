/*
 * Tests AppCache on real files created in a JUnit TemporaryFolder, which is removed after each
 * test. The file helper writes a file of the given byte count and wraps it in a TrashFile whose
 * size matches. The app helper builds an AppInfo carrying only a package name. Entries are added
 * per app with addApp, and the checks read back getFiles, getSize and the disk.
 */
package com.syvitia.android.iggim.clean.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The scanned app-cache result: picked paths leave it, and cleaning it deletes exactly its files. */
@RunWith(RobolectricTestRunner.class)
public class AppCacheTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private TrashFile file(String name, int bytes) throws IOException {
        File f = storage.newFile(name);
        Files.write(f.toPath(), new byte[bytes]);
        TrashFile trash = new TrashFile();
        trash.path = f.getPath();
        // The recorded size equals the bytes written, so getSize can be checked against sums of
        // the sizes passed in.
        trash.size = bytes;
        return trash;
    }

    private static AppInfo app(String pkg) {
        AppInfo app = new AppInfo();
        app.packageName = pkg;
        return app;
    }

    @Test
    public void removingPickedPathsDropsExactlyThemAndTheirSize() throws IOException {
        TrashFile a = file("a.cache", 100), b = file("b.cache", 250), c = file("c.cache", 40);
        AppCache cache = new AppCache();
        cache.addApp(app("com.example.one"), new ArrayList<>(Arrays.asList(a, b)));
        cache.addApp(app("com.example.two"), new ArrayList<>(Arrays.asList(c)));

        // The files total 100 + 250 + 40 = 390; removing a (100) and c (40), which belong to two
        // different apps, leaves b alone at 250.
        cache.removeByPaths(Arrays.asList(a.path, c.path));

        List<TrashFile> left = cache.getFiles();
        assertEquals(1, left.size());
        assertEquals(b.path, left.get(0).path);
        assertEquals(250, cache.getSize());
    }

    @Test
    public void clearDeletesTheListedFilesOnly() throws IOException {
        TrashFile a = file("a.cache", 100);
        // kept lies in the same folder but is never added, so its survival shows clear deletes by
        // listed path and not by folder.
        File kept = storage.newFile("kept.cache");
        AppCache cache = new AppCache();
        cache.addApp(app("com.example.one"), new ArrayList<>(Arrays.asList(a)));

        cache.clear();

        assertFalse(new File(a.path).exists());
        assertTrue(kept.exists());
    }
}
