// Stand-in for the toolkit runtime's IntentWrapper.
package anywheresoftware.b4a.objects;

import android.content.Intent;

public class IntentWrapper extends AbsObjectWrapper<Intent> {
	/** An intent without an action gives "". */
	public String getAction() {
		String action = getObject().getAction();
		return action == null ? "" : action;
	}
}
