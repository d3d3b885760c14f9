// Stand-in for the toolkit runtime's bitmap wrapper, as LoadBitmap returns it.
package anywheresoftware.b4a.objects.drawable;

import anywheresoftware.b4a.objects.AbsObjectWrapper;

public class BitmapWrapper extends AbsObjectWrapper<android.graphics.Bitmap> {
}
