// Stand-in for the toolkit runtime's RemoteViewsWrapper: a service's home-screen widget over
// android.widget.RemoteViews. Views are named by their lowercase id names. Each update sends the
// widget's whole state, and taps on views that have a <view>_click sub come back to the service,
// whose HandleWidgetEvents raises that sub.
package anywheresoftware.b4a.objects;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import java.util.LinkedHashMap;
import java.util.function.Consumer;

import anywheresoftware.b4a.BA;

public class RemoteViewsWrapper {
	private static final String EVENT = "b4a_widget_event";
	private final LinkedHashMap<String, Consumer<RemoteViews>> state = new LinkedHashMap<String, Consumer<RemoteViews>>();
	private int layoutId;

	public static RemoteViewsWrapper createRemoteViews(BA ba, int layoutId, String layoutName, String eventName) {
		RemoteViewsWrapper rv = new RemoteViewsWrapper();
		rv.layoutId = layoutId;
		for (String sub : ba.htSubs.keySet()) {
			final int viewId = sub.endsWith("_click") ? id(ba, sub.substring(0, sub.length() - "_click".length())) : 0;
			if (viewId == 0)
				continue;
			Intent tap = new Intent(ba.context, ba.context.getClass()).putExtra(EVENT, sub);
			final PendingIntent pi = PendingIntent.getService(ba.context, viewId, tap,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			rv.state.put("click" + viewId, r -> r.setOnClickPendingIntent(viewId, pi));
		}
		return rv;
	}

	private static int id(BA ba, String viewName) {
		return ba.context.getResources().getIdentifier(viewName.toLowerCase(BA.cul), "id", ba.context.getPackageName());
	}

	public void SetText(BA ba, String viewName, final CharSequence text) {
		final int id = id(ba, viewName);
		state.put("text" + id, r -> r.setTextViewText(id, text));
	}

	public void SetVisible(BA ba, String viewName, final boolean visible) {
		final int id = id(ba, viewName);
		state.put("visible" + id, r -> r.setViewVisibility(id, visible ? View.VISIBLE : View.GONE));
	}

	public void SetImage(BA ba, String viewName, final Bitmap bitmap) {
		final int id = id(ba, viewName);
		state.put("image" + id, r -> r.setImageViewBitmap(id, bitmap));
	}

	/** Sends the widget's state to every widget of the module's receiver. */
	public void UpdateWidget(BA ba) {
		Context context = ba.context;
		RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
		for (Consumer<RemoteViews> change : state.values())
			change.accept(views);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		String receiver = ba.className + "$" + ba.className.substring(ba.className.lastIndexOf('.') + 1) + "_BR";
		manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context.getPackageName(), receiver)), views);
	}

	/** Raises the tap's sub and returns true for a tap; any other intent is left to the caller. */
	public boolean HandleWidgetEvents(BA ba, Intent intent) {
		if (intent == null || !intent.hasExtra(EVENT))
			return false;
		ba.raiseEvent(this, intent.getStringExtra(EVENT));
		return true;
	}
}
