// Stand-in for the toolkit runtime's SpinnerWrapper: a drop-down list of strings.
package anywheresoftware.b4a.objects;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class SpinnerWrapper extends ViewWrapper<Spinner> {
	private ArrayAdapter<String> adapter;

	@Override
	public void setObject(Spinner spinner) {
		super.setObject(spinner);
		adapter = new ArrayAdapter<String>(spinner.getContext(), android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	public void Add(String item) {
		adapter.add(item);
	}

	public String getSelectedItem() {
		Object item = getObject().getSelectedItem();
		return item == null ? "" : (String) item;
	}
}
