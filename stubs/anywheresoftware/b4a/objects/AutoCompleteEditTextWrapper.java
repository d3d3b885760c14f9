// Stand-in for the toolkit runtime's AutoCompleteEditTextWrapper: an edit field with suggestions.
package anywheresoftware.b4a.objects;

public class AutoCompleteEditTextWrapper extends TextViewWrapper<android.widget.AutoCompleteTextView> {
}
