/*
 * Checks that ZipUtils.zip stores a directory's files by their relative path: a file two levels
 * down must come out as the first entry, named sub/a.txt, without the directory's own name or a
 * separate directory entry before it.
 */
package com.brivofen.core.util;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipFile;

public class ZipUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A directory's files are stored under their path below it, as zip tools read them. */
    @Test
    public void aDirectorysFilesAreNamedByTheirPathBelowIt() throws IOException {
        File dir = folder.newFolder("logs");
        new File(dir, "sub").mkdir();
        Files.write(new File(dir, "sub/a.txt").toPath(), "a".getBytes());
        File zip = folder.newFile("logs.zip");
        ZipUtils.zip(dir, zip);
        try (ZipFile archive = new ZipFile(zip)) {
            assertEquals("sub/a.txt", archive.entries().nextElement().getName());
        }
    }
}
