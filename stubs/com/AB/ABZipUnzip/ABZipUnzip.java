// Stand-in for the ABZipUnzip library, over java.util.zip.
package com.AB.ABZipUnzip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ABZipUnzip {
	/** Writes the folder's files, and those of its subfolders under their relative paths, into a zip. */
	public void ABZipDirectory(String dir, String zipFile) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			add(out, new File(dir), "");
		} finally {
			out.close();
		}
	}

	private void add(ZipOutputStream out, File dir, String prefix) throws IOException {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory()) {
				add(out, f, prefix + f.getName() + "/");
				continue;
			}
			out.putNextEntry(new ZipEntry(prefix + f.getName()));
			Files.copy(f.toPath(), out);
			out.closeEntry();
		}
	}

	/** Unpacks every entry of the zip into the folder, which is made when missing. */
	public void ABUnzip(String zipFile, String dir) throws IOException {
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
		try {
			for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
				File target = new File(dir, e.getName());
				if (e.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				Files.copy((InputStream) in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		} finally {
			in.close();
		}
	}
}
