/*
 * Covers the editor's swipe paging, the rasp schedule text, the theme picker and the restart
 * service. swipe feeds a down and an up touch straight to panel1's touch listener, then idles a
 * second so the page change completes. page reports which of the three page views is visible,
 * failing if more than one is.
 */
package obnevo.universityshed.widget;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import anywheresoftware.b4a.keywords.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTest {
	private static int page(main m) {
		// Stays -1 if no page is visible.
		int shown = -1;
		View[] pages = {m._ur1.getObject(), m._ur2.getObject(), m._ur3.getObject()};
		for (int i = 0; i < pages.length; i++) {
			if (pages[i].getVisibility() == View.VISIBLE) {
				assertEquals(-1, shown);
				shown = i;
			}
		}
		return shown;
	}

	private static void swipe(main m, float fromX, float toX) {
		View panel = m._panel1.getObject();
		long t = SystemClock.uptimeMillis();
		View.OnTouchListener touch = shadowOf(panel).getOnTouchListener();
		// The up event comes 100 ms after the down and 10 pixels lower; only the horizontal
		// distance differs between the swipes below.
		touch.onTouch(panel, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		touch.onTouch(panel, MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 110, 0));
		idle(1000);
	}

	@Test
	public void swipesMoveBetweenTheThreePages() {
		main m = editor();
		int w = m._panel1.getObject().getWidth();
		assertEquals(0, page(m));
		// A right-to-left swipe over 80% of the width moves forward a page, and the reverse moves
		// back.
		swipe(m, w * 0.9f, w * 0.1f);
		assertEquals(1, page(m));
		swipe(m, w * 0.1f, w * 0.9f);
		assertEquals(0, page(m));
		// Swiping back on the first page stays on page 0, and three forward swipes from page 0
		// stop at page 2.
		swipe(m, w * 0.1f, w * 0.9f);
		assertEquals(0, page(m));
		swipe(m, w * 0.9f, w * 0.1f);
		swipe(m, w * 0.9f, w * 0.1f);
		swipe(m, w * 0.9f, w * 0.1f);
		assertEquals(2, page(m));
		// A swipe of a tenth of the width does not change the page.
		swipe(m, w * 0.5f, w * 0.4f);
		assertEquals(2, page(m));
	}

	@Test
	public void scheduleListsTheWeeksLessonsWithTimesAndRooms() {
		main m = editor();
		saveBells(m);
		m._les1.setText("Математика");
		m._au1.setText("101");
		m._zam1.setText("тест");
		m._les3.setText("Физика");
		m._au3.setText("202");
		answer(AlertDialog.BUTTON_POSITIVE);
		m.findViewById(R.id.button1).performClick();
		menu(m, "К расписанию");
		Robolectric.buildActivity(rasp.class, shadowOf(app).getNextStartedActivity()).setup();
		idle(500);
		String text = rasp.mostCurrent._lbl.getText();
		// Expected layout: the week heading, then each day's name and one line per filled slot as
		// "n. start - end  lesson, ауд. room". The note is added in brackets only when set. Slot 2
		// is blank and is skipped, and minutes are not padded ("10:0").
		assertTrue(text, text.startsWith("Четная неделя\n\nПонедельник\n1. 8:30 - 10:0  Математика, ауд. 101 (тест)\n3. 11:50 - 13:20  Физика, ауд. 202\n\nВторник\n"));
		menu(rasp.mostCurrent, "Редактировать");
		assertEquals(main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void themeImageIsWrittenForTheWidgets() throws Exception {
		Robolectric.buildService(doublelesson.class).create();
		Robolectric.buildActivity(theme.class).setup();
		idle(100);
		answer(AlertDialog.BUTTON_POSITIVE);
		// Picking t2 writes "t2.png" to the theme file, starts doublelesson again because it was
		// running, and closes the theme screen.
		theme.mostCurrent._t2.getObject().performClick();
		assertEquals("t2.png", Common.File.ReadString(Common.File.getDirInternal(), "theme"));
		assertEquals(doublelesson.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(theme.mostCurrent == null || theme.mostCurrent.isFinishing());
	}

	@Test
	public void restartBringsTheAppBack() {
		// The restart service is expected to open main and then stop itself.
		Robolectric.buildService(restart.class).create().startCommand(0, 1);
		assertEquals(main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(restart.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}
}
