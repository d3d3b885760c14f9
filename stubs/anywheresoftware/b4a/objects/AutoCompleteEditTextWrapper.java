// Stand-in for the toolkit runtime's AutoCompleteEditTextWrapper: a edit field with suggestions.
package anywheresoftware.b4a.objects;

public class AutoCompleteEditTextWrapper extends TextViewWrapper<android.widget.AutoCompleteTextView> {
}
