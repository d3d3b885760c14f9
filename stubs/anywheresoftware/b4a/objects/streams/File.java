// Stand-in for the toolkit runtime's File object: the app's folders and plain file operations on them.
// The assets folder is read through the AssetManager.
package anywheresoftware.b4a.objects.streams;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.AbsObjectWrapper;
import anywheresoftware.b4a.objects.collections.List;

public class File {
	private static final String ASSETS = "AssetsDir";

	public String getDirInternal() {
		return BA.applicationContext.getFilesDir().getPath();
	}

	public String getDirAssets() {
		return ASSETS;
	}

	public String getDirDefaultExternal() {
		return BA.applicationContext.getExternalFilesDir(null).getPath();
	}

	public String getDirRootExternal() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * Names under the assets folder are looked up on disk here, so they usually give false, unlike
	 * the runtime's File.Exists, which checks the packaged assets.
	 */
	public boolean Exists(String dir, String fileName) {
		return new java.io.File(dir, fileName).exists();
	}

	public String ReadString(String dir, String fileName) throws IOException {
		InputStream in = OpenInput(dir, fileName).getObject();
		try {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	public void WriteString(String dir, String fileName, String text) throws IOException {
		OutputStream out = new FileOutputStream(new java.io.File(dir, fileName));
		try {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		} finally {
			out.close();
		}
	}

	/** Writes each item on a line of its own. */
	public void WriteList(String dir, String fileName, List list) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Object item : list.getObject())
			sb.append(item).append('\n');
		WriteString(dir, fileName, sb.toString());
	}

	/** The names of the folder's files and folders. */
	public List ListFiles(String dir) {
		List list = new List();
		list.Initialize();
		// A folder that cannot be read yields an initialized empty list in this stub, whereas the
		// runtime's ListFiles returns an uninitialized list.
		String[] names = new java.io.File(dir).list();
		if (names != null) {
			for (String name : names)
				list.Add(name);
		}
		return list;
	}

	public void Copy(String dirSource, String fileSource, String dirTarget, String fileTarget) throws IOException {
		InputStream in = OpenInput(dirSource, fileSource).getObject();
		try {
			Files.copy(in, new java.io.File(dirTarget, fileTarget).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			in.close();
		}
	}

	public boolean Delete(String dir, String fileName) {
		return new java.io.File(dir, fileName).delete();
	}

	public void MakeDir(String parent, String dir) {
		new java.io.File(parent, dir).mkdirs();
	}

	public InputStreamWrapper OpenInput(String dir, String fileName) throws IOException {
		InputStreamWrapper in = new InputStreamWrapper();
		if (dir.equals(ASSETS))
			in.setObject(BA.applicationContext.getAssets().open(fileName));
		else
			in.setObject(new FileInputStream(new java.io.File(dir, fileName)));
		return in;
	}

	/**
	 * Has no methods, unlike the runtime's InputStream, which offers Close and ReadBytes; code
	 * here closes it through getObject().
	 */
	public static class InputStreamWrapper extends AbsObjectWrapper<InputStream> {
	}

	public static class TextReaderWrapper extends AbsObjectWrapper<BufferedReader> {
		public void Initialize(InputStream in) {
			setObject(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
		}

		/** The next line, or null at the end. */
		public String ReadLine() throws IOException {
			return getObject().readLine();
		}

		public void Close() throws IOException {
			getObject().close();
		}
	}

	/** Declared by main, which never writes through it. */
	public static class TextWriterWrapper {
	}
}
