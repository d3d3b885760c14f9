/*
 * Prints the app's first screen and asserts nothing, so it fails only on an exception. It resolves
 * the launcher activity from the package's manifest and starts it with the launcher intent. After
 * half a second of main looper time, it prints the question of any showing alert and presses its
 * positive button. print then walks the window's view tree depth first and writes each shown
 * TextView's text, or its hint in brackets when the text is blank.
 */
package obnevo.universityshed.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app under Robolectric as Android does and prints its first screen. */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// resolveActivity returns null when no launcher activity is declared, and the next line
		// would then throw NullPointerException.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		// Posted before setup because a first-start question can block inside setup; the delayed
		// post is what answers it.
		new android.os.Handler(Looper.getMainLooper()).postDelayed(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			if (d instanceof AlertDialog && d.isShowing()) {
				System.out.println("Question: " + shadowOf((AlertDialog) d).getMessage() + " -> "
						+ ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).getText());
				((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			}
		}, 500);
		Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
		// One second of looper time lets the 500 ms post run and the activity finish its startup.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		System.out.println("Screen of " + info.activityInfo.name + ":");
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// isShown is false when the view or any ancestor is hidden, so a hidden group skips its
		// whole subtree.
		if (!view.isShown())
			return;
		if (view instanceof TextView) {
			TextView t = (TextView) view;
			// The text is trimmed only to test for blankness; it is printed as it is.
			String text = t.getText().toString().trim().length() > 0 ? t.getText().toString() : t.getHint() == null ? "" : "[" + t.getHint() + "]";
			if (text.length() > 0)
				System.out.println("  " + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
		}
	}
}
