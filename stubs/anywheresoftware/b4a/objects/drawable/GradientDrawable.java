// Stand-in for the toolkit runtime's GradientDrawable wrapper.
package anywheresoftware.b4a.objects.drawable;

import anywheresoftware.b4a.objects.AbsObjectWrapper;

public class GradientDrawable extends AbsObjectWrapper<android.graphics.drawable.GradientDrawable> {
	public void Initialize(android.graphics.drawable.GradientDrawable.Orientation orientation, int[] colors) {
		setObject(new android.graphics.drawable.GradientDrawable(orientation, colors));
	}
}
