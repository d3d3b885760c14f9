/*
 * Checks the schedule editor that main shows. It covers first-start database setup and the even or
 * odd week question, loading and saving lessons per day and week, and bells for all lessons or for
 * one. It also covers the limits of the time fields, the tab panels, the menu, and how a later
 * start consumes the rest file. Each test begins as a fresh process through AppTest. Every save
 * waits on a blocking confirmation dialog, so its answer is queued with answer before the click.
 */
package obnevo.universityshed.widget;

import android.app.AlertDialog;
import android.content.Intent;

import java.io.File;

import org.junit.Test;

import anywheresoftware.b4a.keywords.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditorTest extends AppTest {
	@Test
	public void firstStartBuildsDatabaseAsksWeekAndShowsEditor() {
		main m = editor();
		assertTrue(new File(app.getFilesDir(), "main.db").exists());
		for (String day : new String[] {"mon", "tue", "wed", "thu", "fri", "sat"})
			assertEquals("8", q("SELECT count(*) FROM " + day + " WHERE LessonC = ' ' AND NoteN = ' '"));
		assertEquals("8", q("SELECT count(*) FROM bells WHERE nc = 0 AND em = 0"));
		// The positive answer to the first-start question stores 1 in both init and chet.
		assertEquals("1|1", q("SELECT init || '|' || chet FROM extra"));
		// start is the day of the year divided by 7 plus 1, kept as a fraction: day 15 gives 15 /
		// 7.0 + 1 = 3.142857. The 1e-3 tolerance absorbs how the database prints it.
		double week = Common.DateTime.GetDayOfYear(System.currentTimeMillis()) / 7.0 + 1;
		assertEquals(week, Double.parseDouble(q("SELECT start FROM extra")), 1e-3);
		assertEquals(" ", m._les1.getText());
		assertEquals("0", m._c3.getText());
		assertEquals("Понедельник", m._spinner1.getSelectedItem());
	}

	@Test
	public void answerNoStoresOddWeek() {
		startMain(AlertDialog.BUTTON_NEGATIVE);
		// The negative answer stores 0 in both init and chet instead of 1.
		assertEquals("0|0", q("SELECT init || '|' || chet FROM extra"));
	}

	@Test
	public void laterStartRestartsServicesFromRestThenOpensSchedule() throws Exception {
		editor();
		// newProcess is called directly to act as a second process, while the files written by the
		// first start stay on disk.
		newProcess();
		Common.File.WriteString(app.getFilesDir().getPath(), "rest", "1\n0\n1\n");
		shadowOf(app).clearStartedServices();
		main first = launch();
		assertEquals(nextlesson.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(doublelesson.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertFalse(new File(app.getFilesDir(), "rest").exists());
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(rasp.class.getName(), next.getComponent().getClassName());
		// main may hand over to rasp before it becomes mostCurrent, so a null or a finishing
		// activity both count.
		assertTrue(first == null || first.isFinishing());
		main later = launch();
		assertEquals(" ", later._les1.getText());
	}

	@Test
	public void dayAndWeekLoadAndSaveTheirColumns() throws Exception {
		main m = editor();
		// Index 1 of the day spinner is Tuesday, so every save below lands in the tue table.
		m._spinner1.getObject().setSelection(1);
		idle(100);
		m._les1.setText("Физика");
		m._au1.setText("101");
		m._zam1.setText("лаб.");
		answer(AlertDialog.BUTTON_POSITIVE);
		m.findViewById(R.id.button1).performClick();
		assertEquals("Расписание успешно изменено!", message(dialog()));
		// With week index 0 only the C columns are written; LessonN keeps its single space.
		assertEquals("Физика|101|лаб.| ", q("SELECT LessonC || '|' || AudC || '|' || NoteC || '|' || LessonN FROM tue WHERE Id = 1"));
		m._spinner2.getObject().setSelection(1);
		idle(100);
		assertEquals(" ", m._les1.getText());
		m._les2.setText("Химия");
		answer(AlertDialog.BUTTON_POSITIVE);
		m.findViewById(R.id.button1).performClick();
		// Week index 1 writes only the N columns, leaving LessonC of row 2 blank.
		assertEquals(" |Химия", q("SELECT LessonC || '|' || LessonN FROM tue WHERE Id = 2"));
		m._spinner2.getObject().setSelection(2);
		idle(100);
		m._les3.setText("История");
		answer(AlertDialog.BUTTON_POSITIVE);
		m.findViewById(R.id.button1).performClick();
		// Week index 2 copies each field into both the C and the N column.
		assertEquals("История|История", q("SELECT LessonC || '|' || LessonN FROM tue WHERE Id = 3"));
		m._spinner2.getObject().setSelection(0);
		idle(100);
		// After switching back to index 0, both values are still expected in the fields.
		assertEquals("Химия", m._les2.getText());
		assertEquals("История", m._les3.getText());
	}

	@Test
	public void savingRestartsOnlyRunningWidgetServices() throws Exception {
		main m = editor();
		org.robolectric.Robolectric.buildService(nowlesson.class).create();
		shadowOf(app).clearStartedServices();
		answer(AlertDialog.BUTTON_POSITIVE);
		m.findViewById(R.id.button1).performClick();
		// The running nowlesson is stopped and started again. No service that was not running is
		// started, which the null from getNextStartedService proves.
		assertEquals(nowlesson.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(nowlesson.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(null, shadowOf(app).getNextStartedService());
	}

	@Test
	public void tabsShowTheirPanels() {
		main m = editor();
		// im1 to im3 each show one of panel1 to panel3 and set the title. next and nexto switch
		// between panel2 and panel4.
		m._im2.getObject().performClick();
		assertEquals("Звонки", m._wht.getText());
		assertTrue(m._panel2.getVisible() && !m._panel1.getVisible());
		m.findViewById(R.id.next).performClick();
		assertTrue(m._panel4.getVisible() && !m._panel2.getVisible());
		m.findViewById(R.id.nexto).performClick();
		assertTrue(m._panel2.getVisible() && !m._panel4.getVisible());
		m._im3.getObject().performClick();
		assertEquals("Автор", m._wht.getText());
		assertTrue(m._panel3.getVisible() && !m._panel2.getVisible());
		m._im1.getObject().performClick();
		assertEquals("Расписание", m._wht.getText());
		assertTrue(m._panel1.getVisible() && !m._panel3.getVisible());
	}

	@Test
	public void bellsForAllLessonsCarryMinutesIntoHours() {
		main m = editor();
		saveBells(m);
		assertEquals("Звонки успешно изменены!", message(dialog()));
		// Row i starts at 8:30 plus (i - 1) × 100 minutes; row 2 is 8:30 + 100 = 10:10, ending 90
		// minutes later at 11:40. Minutes carry into hours and are not zero-padded (8:30 + 90 =
		// 10:0). Only seven rows are filled; row 8 stays 0:0-0:0.
		String[] expected = {"8:30-10:0", "10:10-11:40", "11:50-13:20", "13:30-15:0", "15:10-16:40", "16:50-18:20", "18:30-20:0", "0:0-0:0"};
		for (int i = 1; i <= 8; i++)
			assertEquals(expected[i - 1], q("SELECT nc || ':' || nm || '-' || ec || ':' || em FROM bells WHERE Id = ?", "" + i));
		assertEquals("90|10", q("SELECT urok || '|' || perem FROM extra"));
	}

	@Test
	public void emptyOrSpacedBellFieldWarnsAndWritesNothing() {
		main m = editor();
		m._c1.setText("8");
		m._c2.setText("30");
		m._c4.setText("10");
		// Both an empty field and one with an inner space must be refused before any bells row
		// changes.
		for (String c3 : new String[] {"", "9 0"}) {
			m._c3.setText(c3);
			answer(AlertDialog.BUTTON_POSITIVE);
			m.findViewById(R.id.savu).performClick();
			assertEquals("Не заполнено одно из полей", message(dialog()));
			assertEquals("0", q("SELECT count(*) FROM bells WHERE nc <> 0"));
		}
	}

	@Test
	public void timeFieldsKeepTheirLimits() {
		main m = editor();
		// The hour field clamps to 23 and the minute fields to 59, even for three digits. r1 given
		// "123" is expected to read "0", and changing r1 leaves c2 alone.
		m._c1.setText("30");
		assertEquals("23", m._c1.getText());
		m._c2.setText("75");
		assertEquals("59", m._c2.getText());
		m._c2.setText("123");
		assertEquals("59", m._c2.getText());
		m._r4.setText("45");
		m._r4.setText("99");
		assertEquals("59", m._r4.getText());
		m._r1.setText("123");
		assertEquals("0", m._r1.getText());
		assertEquals("59", m._c2.getText());
	}

	@Test
	public void oneLessonBellLoadsAndSavesItsRow() {
		main m = editor();
		saveBells(m);
		// Index 2 of the lesson spinner loads bells row 3 (11:50-13:20) into r1 to r4.
		m._urok.getObject().setSelection(2);
		idle(100);
		assertEquals("11|50|13|20", m._r1.getText() + "|" + m._r2.getText() + "|" + m._r3.getText() + "|" + m._r4.getText());
		m._r2.setText("55");
		m._r4.setText("25");
		answer(AlertDialog.BUTTON_POSITIVE);
		m.findViewById(R.id.savu2).performClick();
		assertEquals("11:55-13:25", q("SELECT nc || ':' || nm || '-' || ec || ':' || em FROM bells WHERE Id = 3"));
		// Saving one lesson's bell must leave the neighbouring row unchanged.
		assertEquals("10:10-11:40", q("SELECT nc || ':' || nm || '-' || ec || ':' || em FROM bells WHERE Id = 2"));
	}

	@Test
	public void menuOpensScheduleThemeAndBackup() {
		main m = editor();
		String[][] items = {{"Смена темы", "theme"}, {"Бекап", "backup"}, {"К расписанию", "rasp"}};
		for (String[] item : items) {
			menu(m, item[0]);
			assertEquals("obnevo.universityshed.widget." + item[1], shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
		// Any of the three menu items also finishes the editor.
		assertTrue(m.isFinishing());
	}
}
