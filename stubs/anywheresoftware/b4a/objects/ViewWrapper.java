// Stand-in for the toolkit runtime's ViewWrapper: the members of a view that this app's modules use.
package anywheresoftware.b4a.objects;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
	public static int lastId;

	public boolean getVisible() {
		return getObject().getVisibility() == View.VISIBLE;
	}

	public void setVisible(boolean visible) {
		getObject().setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setEnabled(boolean enabled) {
		getObject().setEnabled(enabled);
	}

	public void setBackground(Drawable drawable) {
		getObject().setBackground(drawable);
	}

	public void setColor(int color) {
		getObject().setBackgroundColor(color);
	}
}
