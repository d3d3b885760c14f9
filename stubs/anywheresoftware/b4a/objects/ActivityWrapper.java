// Stand-in for the toolkit runtime's ActivityWrapper: menu items, layouts and finishing of an activity.
// LoadLayout inflates res/layout/<name>.xml, binds each view whose id name is n to the module's field
// _n and wires the events that the module has subs for.
package anywheresoftware.b4a.objects;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;

public class ActivityWrapper extends AbsObjectWrapper<android.app.Activity> {
	private final BA ba;

	public ActivityWrapper(BA ba, String eventName) {
		this.ba = ba;
		setObject(ba.activity);
	}

	public void AddMenuItem(String title, String eventName) {
		((B4AActivity) ba.activity).addMenuItem(new B4AMenuItem(title, null, eventName, false));
	}

	public void Finish() {
		ba.activity.finish();
	}

	public void LoadLayout(String layout, BA ba) throws Exception {
		// This stub inflates an Android XML layout from res/layout, whereas B4A's LoadLayout reads
		// a layout file made with its designer (.bal) from the app's assets.
		int id = ba.context.getResources().getIdentifier(layout, "layout", ba.context.getPackageName());
		View root = LayoutInflater.from(ba.context).inflate(id, ba.vg, false);
		ba.vg.addView(root);
		bind(root, ba);
	}

	@SuppressWarnings("unchecked")
	private void bind(View view, final BA ba) throws Exception {
		if (view.getId() != View.NO_ID) {
			final String name = ba.context.getResources().getResourceEntryName(view.getId()).toLowerCase(BA.cul);
			Field field = fieldOf("_" + name);
			if (field != null)
				((AbsObjectWrapper<View>) field.get(ba.activity)).setObject(view);
			wireEvents(view, name, ba);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				bind(group.getChildAt(i), ba);
		}
	}

	private Field fieldOf(String name) {
		for (Field f : ba.activity.getClass().getFields()) {
			if (f.getName().equals(name))
				return f;
		}
		return null;
	}

	private static void wireEvents(View view, final String name, final BA ba) {
		if (ba.subExists(name + "_click") && !(view instanceof Spinner))
			view.setOnClickListener(v -> ba.raiseEvent(v, name + "_click"));
		if (ba.subExists(name + "_touch"))
			view.setOnTouchListener((v, e) -> {
				ba.raiseEvent(v, name + "_touch", e.getAction(), e.getX(), e.getY());
				return true;
			});
		if (view instanceof TextView && ba.subExists(name + "_textchanged"))
			((TextView) view).addTextChangedListener(new TextWatcher() {
				private String old = "";

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					old = s.toString();
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void afterTextChanged(Editable s) {
					ba.raiseEvent(view, name + "_textchanged", old, s.toString());
				}
			});
		if (view instanceof Spinner && ba.subExists(name + "_itemclick"))
			((Spinner) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				// The spinner first selects its item 0 by itself: only a change after that is a choice.
				private int last = 0;

				public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
					if (position == last)
						return;
					last = position;
					ba.raiseEvent(parent, name + "_itemclick", position, parent.getItemAtPosition(position));
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
	}
}
