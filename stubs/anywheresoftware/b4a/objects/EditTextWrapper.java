// Stand-in for the toolkit runtime's EditTextWrapper: an edit field.
package anywheresoftware.b4a.objects;

public class EditTextWrapper extends TextViewWrapper<android.widget.EditText> {
}
