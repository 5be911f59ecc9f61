/*
 * Runs LZipFile inside a JUnit temporary folder: unzipFile takes a target directory path and an
 * archive path, and ZipFile packs one file into an archive. Each returns true on success, and the
 * tests read the unpacked files back from disk.
 */
package com.garvador.app.Utils.ZipFile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

/** Zips a file and unpacks archives into a folder. */
public class LZipFileTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void unpacksFilesInFoldersTheArchiveDoesNotList() throws Exception {
		// The target directory is passed with a trailing slash, in the same form in both tests.
		String base = folder.getRoot() + "/";
		// the sample lecture holds 2/cover.png and 2/Web/1.htm, with no entries for the folders
		assertTrue(new LZipFile().unzipFile(base, "stubs/server/data/ministudy/lecture/jc/2014/2/2.zip"));
		// The nested file exists although the archive holds no entries for its folders.
		assertTrue(new File(base + "2/Web/1.htm").isFile());
	}

	@Test
	public void aZippedFileUnpacksUnderItsName() throws Exception {
		File notes = folder.newFile("notes.txt");
		Files.write(notes.toPath(), "第一章".getBytes("UTF-8"));
		String zip = folder.getRoot() + "/notes.zip", out = folder.newFolder("out") + "/";
		assertTrue(new LZipFile().ZipFile(notes.getPath(), zip));
		assertTrue(new LZipFile().unzipFile(out, zip));
		// The bytes come back unchanged, UTF-8 text included, under the file's own name at the top
		// of the output folder.
		assertArrayEquals(Files.readAllBytes(notes.toPath()), Files.readAllBytes(new File(out + "notes.txt").toPath()));
	}
}
