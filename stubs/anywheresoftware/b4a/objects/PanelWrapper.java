// Stand-in for the toolkit runtime's PanelWrapper: a view group.
package anywheresoftware.b4a.objects;

public class PanelWrapper extends ViewWrapper<android.view.ViewGroup> {
}
