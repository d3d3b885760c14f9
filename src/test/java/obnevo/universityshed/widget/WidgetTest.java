/*
 * Exercises the three widget services. Bell times are written relative to the current clock into
 * the bells table, and lessons into today's day table. A widget broadcast then goes to the
 * service's nested _BR receiver, and the service it starts is run. The resulting views are read
 * back from the shadow AppWidgetManager for widget id 1. The fields service and widget carry state
 * across calls in one test: the first show binds the id and creates the service, and later calls
 * reuse that controller. Because slots follow the real clock, Sunday runs only check the day-off
 * text.
 */
package obnevo.universityshed.widget;

import android.app.AlarmManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WidgetTest extends AppTest {
	/**
	 * Calendar counts Sunday as 1 and Monday as 2, so TODAY maps 2 to mon and 7 to sat. Sunday
	 * maps to "" and slot then writes no day table.
	 */
	static final int DAY = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	static final String TODAY = new String[] {"", "", "mon", "tue", "wed", "thu", "fri", "sat"}[DAY];
	ServiceController<? extends Service> service;
	View widget;

	/**
	 * ExecNonQuery2 takes its arguments as a B4A List, so the varargs are copied into one.
	 */
	static void exec(String statement, Object... args) {
		List list = new List();
		list.Initialize();
		for (Object a : args)
			list.Add(a);
		main._sql.ExecNonQuery2(statement, list);
	}

	/** Puts lesson slot id in today's table, starting the given minutes from now, 80 minutes long; returns its time. */
	static String slot(int id, int fromNow, String column, String lesson, String room) {
		Calendar now = Calendar.getInstance();
		// Minutes since midnight, clamped at 0. At 10:15 with fromNow -60, start is 555 (9:15) and
		// end is 635 (10:35), returned as "9:15 - 10:35". Nothing wraps at midnight, so a late
		// start gives hours past 23.
		int start = Math.max(0, now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + fromNow);
		int end = start + 80;
		exec("UPDATE bells SET nc = ?, nm = ?, ec = ?, em = ? WHERE Id = ?", start / 60, start % 60, end / 60, end % 60, id);
		if (DAY != Calendar.SUNDAY)
			exec("UPDATE " + TODAY + " SET " + column + " = ?, " + column.replace("Lesson", "Aud") + " = ? WHERE Id = ?", lesson, room, id);
		// Set after every write so that the services read the changed tables.
		main._reloadrequested = true;
		return start / 60 + ":" + start % 60 + " - " + end / 60 + ":" + end % 60;
	}

	/** Sends the widget broadcast to the receiver and runs the service that it starts. */
	View show(Class<? extends Service> type, String action) {
		// The receiver is the class nested in the service and named after it with "_BR", e.g.
		// nowlesson$nowlesson_BR.
		ComponentName provider = new ComponentName(app, type.getName() + "$" + type.getSimpleName() + "_BR");
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		// The id is bound only on the first show of a test, or after a test resets service to
		// null.
		if (service == null)
			shadowOf(manager).bindAppWidgetId(1, provider);
		app.sendBroadcast(new Intent(action).setComponent(provider));
		// Idling lets the receiver run and start the service, which run then picks up.
		idle(10);
		run(type, shadowOf(app).getNextStartedService());
		return widget = shadowOf(manager).getViewFor(1);
	}

	void run(Class<? extends Service> type, Intent start) {
		if (service == null)
			service = Robolectric.buildService(type, start).create();
		service.withIntent(start).startCommand(0, 1);
	}

	View update(Class<? extends Service> type) {
		return show(type, AppWidgetManager.ACTION_APPWIDGET_UPDATE);
	}

	String text(int id) {
		TextView t = widget.findViewById(id);
		// An invisible TextView counts as empty text, so expected "" matches a hidden field.
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
	}

	/** Checks pairs of view id and text; on Sunday the first text of each widget is the day off. */
	void expect(Object... idsAndTexts) {
		if (DAY == Calendar.SUNDAY) {
			// On Sunday only the day-off text is checked, in pred if the layout has it, else in
			// predm.
			assertEquals("Выходной", text(widget.findViewById(R.id.pred) != null ? R.id.pred : R.id.predm));
			return;
		}
		for (int i = 0; i < idsAndTexts.length; i += 2)
			assertEquals(idsAndTexts[i + 1], text((Integer) idsAndTexts[i]));
	}

	@Test
	public void nextLessonShowsTheComingLessonThemeAndNextRun() {
		editor();
		slot(1, -60, "LessonC", "Математика", "101");
		String time = slot(2, 60, "LessonC", "Физика", "202");
		long before = System.currentTimeMillis();
		update(nextlesson.class);
		// The lesson name is shown in upper case, and the coming slot is the one starting in 60
		// minutes.
		expect(R.id.predm, "ФИЗИКА", R.id.timen, time, R.id.aud, "202");
		assertTrue(((ImageView) widget.findViewById(R.id.imageview1)).getDrawable() instanceof BitmapDrawable);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		long next = shadowOf(alarms).getNextScheduledAlarm().triggerAtTime - before;
		// The next update is expected 15 to 16 minutes after the service ran.
		assertTrue(next >= 15 * 60000 && next < 16 * 60000);
	}

	@Test
	public void nowLessonShowsTheLessonUnderWay() {
		editor();
		String time = slot(1, -60, "LessonC", "Математика", "101");
		slot(2, 60, "LessonC", "Физика", "202");
		update(nowlesson.class);
		expect(R.id.predm, "МАТЕМАТИКА", R.id.timen, time, R.id.aud, "101");
	}

	@Test
	public void doubleLessonShowsTheLessonUnderWayAndTheNext() {
		editor();
		String now = slot(1, -60, "LessonC", "Математика", "101");
		String next = slot(2, 60, "LessonC", "Физика", "202");
		update(doublelesson.class);
		expect(R.id.predm, "МАТЕМАТИКА", R.id.timen, now, R.id.audn, "101", R.id.pred, "ФИЗИКА", R.id.timen2, next, R.id.aud, "202");
	}

	@Test
	public void slotSearchFindsTheFirstSlotAndNothingAfterTheLast() {
		editor();
		slot(1, 60, "LessonC", "Математика", "101");
		slot(2, 200, "LessonC", "Физика", "202");
		update(nextlesson.class);
		// With two future slots, the first one is shown.
		expect(R.id.predm, "МАТЕМАТИКА");
		slot(1, -200, "LessonC", "Математика", "101");
		slot(2, -100, "LessonC", "Физика", "202");
		update(nextlesson.class);
		expect(R.id.predm, "Занятий нет");
		// With fewer bells rows, a search past the last slot must still end in the no-lessons
		// text.
		exec("DELETE FROM bells WHERE Id > 2");
		main._reloadrequested = true;
		update(nextlesson.class);
		expect(R.id.predm, "Занятий нет");
	}

	@Test
	public void nothingIsUnderWayBeforeTheFirstSlotOrInANullSlot() {
		editor();
		slot(1, 60, "LessonC", "Математика", "101");
		update(nowlesson.class);
		expect(R.id.predm, "Занятий нет");
		// A slot under way whose lesson is NULL counts as nothing under way.
		slot(1, -60, "LessonC", null, null);
		slot(2, 60, "LessonC", "Физика", "202");
		update(nowlesson.class);
		expect(R.id.predm, "Занятий нет");
	}

	@Test
	public void lessonUnderWayBeforeAnEmptySlotStillShows() {
		editor();
		slot(1, -60, "LessonC", "Математика", "101");
		slot(2, 60, "LessonC", " ", " ");
		update(doublelesson.class);
		// A blank next slot shows "Занятий нет". When no slot is under way and the next is blank,
		// the text is "Нет занятий" instead.
		expect(R.id.predm, "МАТЕМАТИКА", R.id.pred, "Занятий нет");
		slot(1, -200, "LessonC", " ", " ");
		update(doublelesson.class);
		expect(R.id.pred, "Нет занятий");
		slot(1, -60, "LessonC", null, null);
		slot(2, 60, "LessonC", "Физика", "202");
		update(doublelesson.class);
		expect(R.id.pred, "ФИЗИКА");
		slot(1, -60, "LessonC", "Математика", "101");
		slot(2, 60, "LessonC", null, null);
		update(doublelesson.class);
		expect(R.id.predm, "МАТЕМАТИКА", R.id.pred, "Занятий нет");
	}

	@Test
	public void failedLookupShowsNoOldLessonsAndIsTriedAgain() {
		editor();
		String start = q("SELECT start FROM extra");
		for (Class<? extends Service> type : java.util.List.of(nowlesson.class, doublelesson.class)) {
			// Reset per type so each service gets its own controller and widget binding.
			service = null;
			slot(1, -60, "LessonC", "Математика", "101");
			slot(2, 60, "LessonC", "Химия", "303");
			update(type);
			// A start value that is not a number makes the lookup fail. nowlesson then shows the
			// no-lessons text and doublelesson leaves predm empty rather than the old lesson.
			exec("UPDATE extra SET start = 'x'");
			main._reloadrequested = true;
			update(type);
			expect(R.id.predm, type == nowlesson.class ? "Занятий нет" : "");
			exec("UPDATE extra SET start = ?", start);
			// Only start is restored and _reloadrequested is not set again, so the lesson showing
			// proves the failed lookup is retried on the next update.
			update(type);
			expect(R.id.predm, "МАТЕМАТИКА");
		}
	}

	@Test
	public void doubleLessonLeavesNowLessonsNewDayReloadAlone() throws Exception {
		editor();
		slot(1, -60, "LessonC", "Математика", "101");
		slot(2, 60, "LessonC", "Химия", "303");
		update(nowlesson.class);
		// Backdating the day file marks a new day. doublelesson then runs in its own controller,
		// and nowlesson must still notice the new day and reload by itself, since _reloadrequested
		// is cleared before its update.
		Common.File.WriteString(app.getFilesDir().getPath(), "day", "01/01/2000");
		Robolectric.buildService(doublelesson.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)).create().startCommand(0, 1);
		slot(1, -60, "LessonC", "Физика", "202");
		main._reloadrequested = false;
		update(nowlesson.class);
		expect(R.id.predm, "ФИЗИКА");
	}

	@Test
	public void weekColumnFollowsTheFirstStartsAnswer() {
		editor();
		slot(1, 60, "LessonC", "Чет", "1");
		slot(1, 60, "LessonN", "Нечет", "2");
		update(nextlesson.class);
		// init 1, the positive first-start answer, makes the widgets read the C columns; init 0
		// switches them to the N columns.
		expect(R.id.predm, "ЧЕТ");
		exec("UPDATE extra SET init = 0");
		main._reloadrequested = true;
		update(nextlesson.class);
		expect(R.id.predm, "НЕЧЕТ");
	}

	@Test
	public void tapOpensScheduleAndDisablingStopsTheWidget() {
		editor();
		update(nowlesson.class);
		shadowOf(app).clearStartedServices();
		// Tapping the image sends an intent that starts the service, and running it with that
		// intent opens rasp.
		widget.findViewById(R.id.imageview1).performClick();
		run(nowlesson.class, shadowOf(app).getNextStartedService());
		assertEquals(rasp.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The disable broadcast must cancel the pending alarm and stop the service.
		show(nowlesson.class, AppWidgetManager.ACTION_APPWIDGET_DISABLED);
		assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
		assertEquals(nowlesson.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}
}
