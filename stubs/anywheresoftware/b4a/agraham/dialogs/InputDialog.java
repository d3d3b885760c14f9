// Stand-in for the dialogs library's InputDialog, of which this app uses only FileDialog: a modal list
// of the files in FilePath whose names end with FileFilter.
package anywheresoftware.b4a.agraham.dialogs;

import android.app.AlertDialog;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;

public class InputDialog {
	public static class FileDialog {
		private String filePath = "";
		private String fileFilter = "";
		private String chosenName = "";
		private boolean fastScroll;

		public void setFilePath(String path) {
			filePath = path;
		}

		public String getFilePath() {
			return filePath;
		}

		public void setFileFilter(String filter) {
			fileFilter = filter;
		}

		public void setFastScroll(boolean enabled) {
			fastScroll = enabled;
		}

		/** The chosen file, or "" when none was chosen or the dialog was not confirmed. */
		public String getChosenName() {
			return chosenName;
		}

		public int Show(String title, String positive, String cancel, String negative, BA ba, Bitmap icon) {
			final ArrayList<String> names = new ArrayList<String>();
			String[] all = new java.io.File(filePath).list();
			if (all != null) {
				for (String name : all) {
					if (name.toLowerCase(BA.cul).endsWith(fileFilter.toLowerCase(BA.cul)) && new java.io.File(filePath, name).isFile())
						names.add(name);
				}
			}
			Collections.sort(names);
			final String[] picked = {""};
			Msgbox.DialogListener listener = new Msgbox.DialogListener();
			AlertDialog.Builder b = new AlertDialog.Builder(ba.context).setTitle(title)
					.setSingleChoiceItems(names.toArray(new String[0]), -1, (d, which) -> picked[0] = names.get(which));
			AlertDialog dialog = Msgbox.create(b, listener, positive, cancel, negative, icon, ba);
			dialog.getListView().setFastScrollEnabled(fastScroll);
			int result = Msgbox.showAndWait(dialog, listener);
			chosenName = result == Common.DialogResponse.POSITIVE ? picked[0] : "";
			return result;
		}
	}
}
