/*
 * Round-trips one file through LZipFile: ZipFile packs notes.txt into notes.zip, unzipFile unpacks
 * it into out/, and the unpacked file must equal the original byte for byte, non-ASCII UTF-8
 * content included.
 */
package com.garvador.demo.JavaFTPDemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

/** The download services' zip helper. */
public class LZipFileTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aZippedFileUnpacksUnderItsName() throws Exception {
		File notes = folder.newFile("notes.txt");
		Files.write(notes.toPath(), "第一章".getBytes("UTF-8"));
		String zip = folder.getRoot() + "/notes.zip", out = folder.newFolder("out") + "/";
		assertTrue(new LZipFile().ZipFile(notes.getPath(), zip));
		assertTrue(new LZipFile().unzipFile(out, zip));
		assertArrayEquals(Files.readAllBytes(notes.toPath()), Files.readAllBytes(new File(out + "notes.txt").toPath()));
	}
}
