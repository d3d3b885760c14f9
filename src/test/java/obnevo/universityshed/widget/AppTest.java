package obnevo.universityshed.widget;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test as a new process of the app: Robolectric keeps the app's static fields between tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Shared between the static helpers below; each test sets it again in newProcess.
	 */
	static Application app;

	@Before
	public void newProcess() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Closes the database a previous test left open, so this test's files open afresh.
		if (main._sql != null)
			main._sql.Close();
		// These screens keep first-start flags in static fields; resetting them makes each screen
		// take its first-create path again.
		for (Class<?> c : new Class<?>[] {main.class, rasp.class, theme.class, backup.class}) {
			set(c, "isFirst", true);
			set(c, "afterFirstLayout", false);
			set(c, "previousOne", null);
		}
		// Cleared so the next launch builds a new activity or service instead of reusing the
		// previous test's instance.
		for (Class<?> c : new Class<?>[] {main.class, rasp.class, theme.class, backup.class, nextlesson.class, nowlesson.class, doublelesson.class, restart.class}) {
			set(c, "mostCurrent", null);
			set(c, "processBA", null);
		}
		set(main.class, "processGlobalsRun", false);
		// Cleared so a dialog dismissal left over from the previous test cannot carry into this
		// one.
		Msgbox.isDismissing = false;
	}

	/**
	 * Sets a static field, private or not, by reflection; a missing field name throws
	 * NoSuchFieldException.
	 */
	static void set(Class<?> c, String field, Object value) throws Exception {
		java.lang.reflect.Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Presses a button of the blocking dialog that the next step shows. */
	static void answer(int button) {
		// The dialog blocks the step that shows it, so the click must be queued before that step
		// runs.
		BA.handler.postDelayed(() -> dialog().getButton(button).performClick(), 100);
	}

	static AlertDialog dialog() {
		// Fails here if the latest dialog is already dismissed.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return d;
	}

	static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	/** Starts main as the launcher does, answering the first start's question when it is asked. */
	static main startMain(int button) {
		answer(button);
		return launch();
	}

	static main launch() {
		Robolectric.buildActivity(main.class).setup();
		// Lets the queued answer and the delayed layout run.
		idle(500);
		// Null if main has already handed over to another screen.
		return main.mostCurrent;
	}

	/** First start, answered "Да", then the editor. */
	static main editor() {
		return startMain(AlertDialog.BUTTON_POSITIVE);
	}

	/** Bells for all lessons: first at 8:30, 90 minutes each, 10 minute breaks. */
	static void saveBells(main m) {
		m._c1.setText("8");
		m._c2.setText("30");
		m._c3.setText("90");
		m._c4.setText("10");
		// The save shows a blocking confirmation, so its answer is queued before the click.
		answer(AlertDialog.BUTTON_POSITIVE);
		m.findViewById(R.id.savu).performClick();
	}

	static String q(String sql, String... args) {
		return main._sql.ExecQuerySingleResult2(sql, args);
	}

	/** Clicks a menu item of the activity, as a user does. */
	static void menu(android.app.Activity activity, String title) {
		Menu menu = shadowOf(activity).getOptionsMenu();
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getTitle().toString().equals(title)) {
				((com.android.internal.view.menu.MenuBuilder) menu).performItemAction(item, 0);
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}
}
