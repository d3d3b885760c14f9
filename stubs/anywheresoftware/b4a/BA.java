// Stand-in for the toolkit runtime's BA class (anywheresoftware.b4a), written from this app's callers:
// a module's event table and the shared process state of its activities and services.
package anywheresoftware.b4a;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Locale;

public class BA {
	public static final Handler handler = new Handler(Looper.getMainLooper());
	public static Context applicationContext;
	public static final Locale cul = Locale.US;
	public final Context context;
	public final Activity activity;
	public final BALayout vg;
	public final String className;
	public final SharedProcessBA sharedProcessBA;
	public Service service;
	public HashMap<String, Method> htSubs;
	private final BA processBA;

	public static class SharedProcessBA {
		public WeakReference<BA> activityBA;
		boolean paused = true;
		Exception lastException;
	}

	public BA(Context context, BALayout vg, BA processBA, String packageName, String className) {
		this.context = context;
		this.activity = context instanceof Activity ? (Activity) context : null;
		this.vg = vg;
		this.processBA = processBA;
		this.className = className;
		this.sharedProcessBA = processBA == null ? new SharedProcessBA() : processBA.sharedProcessBA;
		applicationContext = context.getApplicationContext();
	}

	/** The module's subs are its public static methods whose names start with "_". */
	public void loadHtSubs(Class<?> module) {
		htSubs = new HashMap<String, Method>();
		for (Method m : module.getDeclaredMethods()) {
			if (m.getName().startsWith("_") && Modifier.isStatic(m.getModifiers()) && Modifier.isPublic(m.getModifiers()))
				htSubs.put(m.getName().substring(1).toLowerCase(cul), m);
		}
	}

	private HashMap<String, Method> subs() {
		return processBA != null ? processBA.htSubs : htSubs;
	}

	public boolean subExists(String sub) {
		return subs().containsKey(sub.toLowerCase(cul));
	}

	public Object raiseEvent(Object sender, String event, Object... params) {
		return raiseEvent2(sender, false, event, false, params);
	}

	/** Calls the sub named after the event. An error inside it is passed on to the caller. */
	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub, Object... params) {
		Method m = subs().get(event.toLowerCase(cul));
		if (m == null) {
			if (throwErrorIfMissingSub)
				throw new RuntimeException("Sub " + event + " was not found.");
			return null;
		}
		try {
			return m.invoke(null, params);
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void setActivityPaused(boolean value) {
		sharedProcessBA.paused = value;
	}

	public boolean isActivityPaused() {
		return sharedProcessBA.paused;
	}

	public void setLastException(Exception e) {
		sharedProcessBA.lastException = e;
	}

	/** No module of this app starts an activity for a result, so there is nothing to hand on. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** Whole numbers are written without a fraction. */
	public static String NumberToString(double value) {
		if (value == Math.rint(value) && !Double.isInfinite(value))
			return Long.toString((long) value);
		return BigDecimal.valueOf(value).toPlainString();
	}

	public static String NumberToString(long value) {
		return Long.toString(value);
	}

	public static double ObjectToNumber(Object o) {
		if (o instanceof Number)
			return ((Number) o).doubleValue();
		return Double.parseDouble(String.valueOf(o).trim());
	}

	public static CharSequence ObjectToCharSequence(Object o) {
		if (o instanceof CharSequence)
			return (CharSequence) o;
		if (o instanceof Number)
			return NumberToString(((Number) o).doubleValue());
		return String.valueOf(o);
	}

	/** The index of the first value that equals the tested one, or -1. */
	public static int switchObjectToInt(Object test, Object... values) {
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(test))
				return i;
		}
		return -1;
	}

	public static <T extends Enum<T>> T getEnumFromString(Class<T> type, String name) {
		return Enum.valueOf(type, name);
	}
}
