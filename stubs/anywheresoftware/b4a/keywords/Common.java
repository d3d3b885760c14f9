// Stand-in for the toolkit runtime's Common keywords, written from this app's callers: files, dates,
// colours, dialogs, logging, and starting or stopping the app's activities and services.
package anywheresoftware.b4a.keywords;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Process;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.objects.drawable.BitmapWrapper;

public class Common {
	public static final boolean True = true;
	public static final boolean False = false;
	public static final Object Null = null;
	public static final anywheresoftware.b4a.objects.streams.File File = new anywheresoftware.b4a.objects.streams.File();

	public static class DialogResponse {
		public static final int POSITIVE = android.content.DialogInterface.BUTTON_POSITIVE;
		public static final int CANCEL = android.content.DialogInterface.BUTTON_NEUTRAL;
		public static final int NEGATIVE = android.content.DialogInterface.BUTTON_NEGATIVE;
	}

	public static class Colors {
		public static final int Red = android.graphics.Color.RED;
		public static final int Green = android.graphics.Color.GREEN;

		public static int RGB(int r, int g, int b) {
			return android.graphics.Color.rgb(r, g, b);
		}
	}

	/** Times are milliseconds of the real clock; days of the week count from 1 = Sunday. */
	public static class DateTime {
		public static final long TicksPerMinute = 60000L;

		public static long getNow() {
			return System.currentTimeMillis();
		}

		public static String Date(long ticks) {
			// The pattern is fixed in this stub, whereas B4A's DateTime.Date follows
			// DateTime.DateFormat, which can be changed and only starts out as MM/dd/yyyy.
			return new SimpleDateFormat("MM/dd/yyyy", BA.cul).format(new java.util.Date(ticks));
		}

		private static int field(long ticks, int field) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(ticks);
			return c.get(field);
		}

		public static int GetDayOfWeek(long ticks) {
			return field(ticks, Calendar.DAY_OF_WEEK);
		}

		public static int GetDayOfYear(long ticks) {
			return field(ticks, Calendar.DAY_OF_YEAR);
		}

		public static int GetHour(long ticks) {
			return field(ticks, Calendar.HOUR_OF_DAY);
		}

		public static int GetMinute(long ticks) {
			return field(ticks, Calendar.MINUTE);
		}
	}

	public static void Log(String message) {
		android.util.Log.i("B4A", message);
	}

	public static boolean Not(boolean value) {
		return !value;
	}

	public static double Abs(double value) {
		return Math.abs(value);
	}

	public static float PerXToCurrent(float percent, BA ba) {
		return ba.vg.getWidth() * percent / 100f;
	}

	public static float PerYToCurrent(float percent, BA ba) {
		return ba.vg.getHeight() * percent / 100f;
	}

	public static BitmapWrapper LoadBitmap(String dir, String fileName) throws java.io.IOException {
		BitmapWrapper b = new BitmapWrapper();
		InputStream in = File.OpenInput(dir, fileName).getObject();
		try {
			b.setObject(BitmapFactory.decodeStream(in));
		} finally {
			in.close();
		}
		return b;
	}

	public static void Msgbox(CharSequence message, CharSequence title, BA ba) {
		Msgbox2(message, title, "OK", "", "", null, ba);
	}

	/** Blocks until a button is pressed and returns it as a DialogResponse value. */
	public static int Msgbox2(CharSequence message, CharSequence title, String positive, String cancel, String negative, Bitmap icon, BA ba) {
		Msgbox.DialogListener listener = new Msgbox.DialogListener();
		AlertDialog.Builder b = new AlertDialog.Builder(ba.context).setTitle(title).setMessage(message);
		return Msgbox.showAndWait(Msgbox.create(b, listener, positive, cancel, negative, icon, ba), listener);
	}

	/** A module is named by its class; "" names the caller's own module. */
	private static Class<?> component(BA ba, Object module) throws ClassNotFoundException {
		// In this stub, anything that is not a Class resolves to the caller's own module: not only
		// "", but also another module's name given as a string, or an Intent. B4A's StartActivity
		// also accepts an activity's name as a string, or an Intent to send.
		return module instanceof Class ? (Class<?>) module : Class.forName(ba.className);
	}

	private static Intent intent(BA ba, Object module) throws ClassNotFoundException {
		return new Intent(ba.context, component(ba, module));
	}

	public static void StartActivity(BA ba, Object activity) throws ClassNotFoundException {
		Intent i = intent(ba, activity);
		if (ba.activity == null)
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ba.context.startActivity(i);
	}

	public static void StartService(BA ba, Object service) throws ClassNotFoundException {
		ba.context.startService(intent(ba, service));
	}

	public static void StopService(BA ba, Object service) throws ClassNotFoundException {
		ba.context.stopService(intent(ba, service));
	}

	private static PendingIntent scheduled(BA ba, Object service) throws ClassNotFoundException {
		return PendingIntent.getService(BA.applicationContext, 1, intent(ba, service),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public static void StartServiceAt(BA ba, Object service, long time, boolean duringSleep) throws ClassNotFoundException {
		AlarmManager am = (AlarmManager) BA.applicationContext.getSystemService(Context.ALARM_SERVICE);
		am.set(duringSleep ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC, time, scheduled(ba, service));
	}

	public static void CancelScheduledService(BA ba, Object service) throws ClassNotFoundException {
		AlarmManager am = (AlarmManager) BA.applicationContext.getSystemService(Context.ALARM_SERVICE);
		am.cancel(scheduled(ba, service));
	}

	/** A service is paused until it is created and again once it is destroyed. */
	public static boolean IsPaused(BA ba, Object module) throws Exception {
		BA moduleBA = (BA) component(ba, module).getField("processBA").get(null);
		return moduleBA == null || moduleBA.isActivityPaused();
	}

	/** Ends the app's process. */
	public static void ExitApplication() {
		Process.killProcess(Process.myPid());
	}
}
