/*
 * Tests two AppFileUtil helpers. The unzip test writes a four-entry archive whose entries hold
 * their own names and extracts it into tmp/out. It checks that the two plain entries, one of them
 * in a subdirectory, are written, while the two starting with ../ leave nothing beside out. It
 * then scans this process's open descriptors for anything under the temp folder. getFileName is
 * checked on a URL, on null and on a string with no slash.
 */
package com.melvenia.flytone.common.image2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppFileUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unzipKeepsEntriesInsideAndLeavesOutEscapingOnes() throws Exception {
        File zip = tmp.newFile("pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Each entry's content is its own name, so reading sucai.cfg back also shows the bytes
            // went to the matching file.
            for (String name : new String[] {"sucai.cfg", "img/a.png", "../evil.txt", "../out2/x.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        File dir = new File(tmp.getRoot(), "out");

        AppFileUtil.unzip(zip.getPath(), dir.getPath());

        assertEquals("sucai.cfg", new String(Files.readAllBytes(new File(dir, "sucai.cfg").toPath()), "UTF-8"));
        // The test never creates img, so extraction has to make the subdirectory itself.
        assertTrue(new File(dir, "img/a.png").isFile());
        // ../evil.txt resolved against out would land in the temp root, and ../out2/x.txt in a
        // sibling folder; neither may exist.
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
        assertFalse(new File(tmp.getRoot(), "out2/x.txt").exists());
        // the archive and the written files are closed again
        Path root = tmp.getRoot().getCanonicalFile().toPath();
        // /proc/self/fd holds one symlink per open descriptor of this JVM, so the check only works
        // on Linux; any link into the temp folder means a stream was left open.
        try (Stream<Path> open = Files.list(Paths.get("/proc/self/fd"))) {
            assertFalse(open.anyMatch(fd -> {
                try {
                    return Files.readSymbolicLink(fd).startsWith(root);
                } catch (Exception gone) {
                    // A descriptor can close between listing and reading its link; such entries
                    // count as not open.
                    return false;
                }
            }));
        }
    }

    @Test
    public void fileNameComesFromTheUrlOrTheDefault() {
        assertEquals("p1.zip", AppFileUtil.getFileName("http://127.0.0.1:8082/ClientAvatar/p1.zip"));
        assertEquals("素材包.zip", AppFileUtil.getFileName(null));
        // A string with no slash gets the same default name as null.
        assertEquals("素材包.zip", AppFileUtil.getFileName("nopath"));
    }
}
