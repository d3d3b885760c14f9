/*
 * Drives the backup screen end to end. Each test opens the screen from the editor with one saved
 * lesson. It then either writes an archive to the external storage root through the save flow, or
 * hands an archive to the restore flow through the file dialog. Dialog answers are posted on
 * BA.handler before the click that shows the blocking dialog, so they land while the app waits.
 * The tests then read the zip entries, the internal files folder, the database, alarms and
 * services to check what a full backup, a schedule-only backup and a restore leave behind.
 */
package obnevo.universityshed.widget;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Process;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class BackupTest extends AppTest {
	/**
	 * Both save and zip use this folder, and the file dialog in choose lists the archives found
	 * here.
	 */
	static File root() {
		return Environment.getExternalStorageDirectory();
	}

	/** The editor with a saved lesson, then the backup screen from its menu. */
	static backup backupScreen() {
		main m = editor();
		m._les1.setText("Математика");
		// The answer is queued before the click because the lesson save waits in a blocking
		// confirmation dialog until a button is pressed.
		answer(AlertDialog.BUTTON_POSITIVE);
		m.findViewById(R.id.button1).performClick();
		menu(m, "Бекап");
		// The menu only records the intent it started, so the backup activity is built from that
		// same intent to run as the app launched it.
		Robolectric.buildActivity(backup.class, shadowOf(app).getNextStartedActivity()).setup();
		idle(500);
		return backup.mostCurrent;
	}

	/**
	 * Picks the backup kind by radio-button id, types the name, confirms and checks the success
	 * text. The archive is "MPUB+" plus the name plus ".zip" in the storage root, so "lab" gives
	 * MPUB+lab.zip.
	 */
	static File save(backup b, int button, String name) {
		b.findViewById(button).performClick();
		b._et.setText(name);
		answer(AlertDialog.BUTTON_POSITIVE);
		b._button2.getObject().performClick();
		assertEquals("Копия создана. Вы можете найти ее в корне карты памяти  (MPUB+" + name + ".zip)", message(dialog()));
		return new File(root(), "MPUB+" + name + ".zip");
	}

	static ArrayList<String> entries(File zip) throws Exception {
		ArrayList<String> names = new ArrayList<String>();
		try (ZipFile z = new ZipFile(zip)) {
			z.stream().forEach(e -> names.add(e.getName()));
		}
		// Sorting makes the result comparable with an alphabetical list whatever order the zip
		// stores its entries in.
		Collections.sort(names);
		return names;
	}

	/** Picks the file in the file dialog that the next step shows and confirms it. */
	static void choose(String name) {
		BA.handler.postDelayed(() -> {
			AlertDialog d = dialog();
			ListView list = d.getListView();
			// Every row equal to the name is clicked; if none matches, the positive button is
			// still pressed with nothing picked.
			for (int i = 0; i < list.getCount(); i++) {
				if (list.getItemAtPosition(i).equals(name))
					list.performItemClick(null, i, i);
			}
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}, 100);
	}

	/**
	 * The varargs alternate an entry name and its UTF-8 text: ("a", "x", "b", "y") makes two
	 * entries. An odd count throws ArrayIndexOutOfBoundsException at i + 1.
	 */
	static File zip(String name, String... entriesAndTexts) throws Exception {
		File f = new File(root(), name);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
			for (int i = 0; i < entriesAndTexts.length; i += 2) {
				out.putNextEntry(new ZipEntry(entriesAndTexts[i]));
				out.write(entriesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
			}
		}
		return f;
	}

	@Test
	public void fullBackupZipsTheInternalFolder() throws Exception {
		backup b = backupScreen();
		File zip = save(b, R.id.n1, "lab");
		assertTrue(entries(zip).containsAll(java.util.List.of("backinfo", "main.db", "theme", "upd", "yep")));
		try (ZipFile z = new ZipFile(zip)) {
			String info = new String(z.getInputStream(z.getEntry("backinfo")).readAllBytes(), StandardCharsets.UTF_8);
			// backinfo holds three lines: the format tag "USW A2", today's date as
			// Common.DateTime.Date formats it, and the kind marker "T1".
			assertEquals("USW A2\n" + Common.DateTime.Date(System.currentTimeMillis()) + "\nT1\n", info);
		}
		// backinfo is expected in the archive but not left behind in the internal files folder.
		assertFalse(new File(app.getFilesDir(), "backinfo").exists());
	}

	@Test
	public void scheduleBackupHoldsOnlyTheDatabaseAndCancelResets() throws Exception {
		backup b = backupScreen();
		// n2 selects the schedule-only kind, which shows the name field and disables n1. button3
		// cancels and must re-enable all three choices.
		b._n2.getObject().performClick();
		assertTrue(b._nameb.getVisible() && !b._n1.getObject().isEnabled());
		b._button3.getObject().performClick();
		assertTrue(!b._nameb.getVisible() && b._n1.getObject().isEnabled() && b._n2.getObject().isEnabled() && b._n3.getObject().isEnabled());
		File zip = save(b, R.id.n2, "sched");
		// Exact equality, not containsAll: a schedule backup may hold nothing beyond backinfo and
		// main.db.
		assertEquals(java.util.List.of("backinfo", "main.db"), entries(zip));
		assertFalse(new File(app.getFilesDir(), "temp").exists());
	}

	@Test
	public void restoreBringsBackTheSavedLessonsAndRestartsTheApp() throws Exception {
		backup b = backupScreen();
		save(b, R.id.n1, "lab");
		// Changing the theme and adding a stray file after the backup shows whether a full restore
		// replaces the folder's contents rather than merging into it.
		Common.File.WriteString(app.getFilesDir().getPath(), "theme", "t3.png");
		new File(app.getFilesDir(), "extra.txt").createNewFile();
		choose("MPUB+lab.zip");
		// n3 reads the chosen archive and fills the check panel: fit, date and kind ("полная" for
		// a full backup).
		b._n3.getObject().performClick();
		assertTrue(b._rest.getVisible() && b._oke.getObject().isEnabled());
		assertEquals("подходит|" + Common.DateTime.Date(System.currentTimeMillis()) + "|полная", b._okne.getText() + "|" + b._dat.getText() + "|" + b._tipp.getText());
		// A running nowlesson gives the restore a widget service to stop and to record in the rest
		// file.
		Robolectric.buildService(nowlesson.class).create();
		answer(AlertDialog.BUTTON_POSITIVE);
		b._oke.getObject().performClick();
		assertTrue(message(dialog()).startsWith("Данные восстановлены"));
		assertEquals(nowlesson.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertFalse(main._sql.IsInitialized());
		assertEquals("t1.png", Common.File.ReadString(app.getFilesDir().getPath(), "theme"));
		assertFalse(new File(app.getFilesDir(), "extra.txt").exists());
		// One line per widget service, in the order the launch test reads it (nextlesson,
		// nowlesson, doublelesson), so only nowlesson is marked to start again.
		assertEquals("0\n1\n0\n", Common.File.ReadString(app.getFilesDir().getPath(), "rest"));
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(app.getFilesDir(), "main.db").getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
			assertEquals("Математика", android.database.DatabaseUtils.stringForQuery(db, "SELECT LessonC FROM mon WHERE Id = 1", null));
		}
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The restore schedules the restart service through AlarmManager and then kills its own
		// process; the main database must already be closed by then.
		assertEquals(restart.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void scheduleRestoreReplacesOnlyTheDatabaseAndNoDiscards() throws Exception {
		backup b = backupScreen();
		save(b, R.id.n2, "sched");
		// Restore unpacks into "temp" under the external files dir; the test expects it empty
		// after both cancel and restore.
		File temp = new File(app.getExternalFilesDir(null), "temp");
		choose("MPUB+sched.zip");
		b._n3.getObject().performClick();
		assertEquals("расписание", b._tipp.getText());
		// nono cancels the check: the panel hides and the unpacked files are removed.
		b._nono.getObject().performClick();
		assertFalse(b._rest.getVisible());
		assertEquals(0, temp.list().length);
		Common.File.WriteString(app.getFilesDir().getPath(), "theme", "t3.png");
		choose("MPUB+sched.zip");
		b._n3.getObject().performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		b._oke.getObject().performClick();
		// A schedule restore swaps only main.db, so the theme changed after the backup stays
		// "t3.png".
		assertEquals("t3.png", Common.File.ReadString(app.getFilesDir().getPath(), "theme"));
		assertTrue(new File(app.getFilesDir(), "main.db").exists());
		assertEquals(0, temp.list().length);
	}

	@Test
	public void foreignArchivesAreRefused() throws Exception {
		backup b = backupScreen();
		// Wrong format tag "USW A1": marked "не подходит" and the restore button stays disabled.
		zip("other.zip", "backinfo", "USW A1\n01/01/2026\nT1\n", "main.db", "x");
		choose("other.zip");
		b._n3.getObject().performClick();
		assertEquals("не подходит", b._okne.getText());
		assertFalse(b._oke.getObject().isEnabled());
		b._nono.getObject().performClick();
		// backinfo with no kind line is still accepted and read as a schedule backup.
		zip("short.zip", "backinfo", "USW A2\n01/01/2026\n", "main.db", "x");
		choose("short.zip");
		b._n3.getObject().performClick();
		assertEquals("подходит|расписание", b._okne.getText() + "|" + b._tipp.getText());
		b._nono.getObject().performClick();
		// The entry name "../x" points outside the unpack folder. Reading the archive must fail
		// with a RuntimeException that wraps an IOException, writing neither x beside temp nor a
		// partial temp/backinfo.
		zip("evil.zip", "backinfo", "USW A2\n", "../x", "x");
		choose("evil.zip");
		try {
			b._n3.getObject().performClick();
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getCause() instanceof java.io.IOException);
		}
		assertFalse(new File(app.getExternalFilesDir(null), "x").exists());
		assertFalse(new File(app.getExternalFilesDir(null), "temp/backinfo").exists());
	}
}
