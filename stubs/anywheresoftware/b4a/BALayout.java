// Stand-in for the toolkit runtime's BALayout: the content view that an activity's layouts are loaded into.
package anywheresoftware.b4a;

import android.content.Context;
import android.widget.FrameLayout;

public class BALayout extends FrameLayout {
	public static float deviceScale = 1;

	public BALayout(Context context) {
		super(context);
	}

	public static void setDeviceScale(float scale) {
		deviceScale = scale;
	}
}
