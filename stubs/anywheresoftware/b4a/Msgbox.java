// Stand-in for the toolkit runtime's Msgbox: modal dialogs that block their caller until answered,
// while the main thread's messages go on being dispatched.
package anywheresoftware.b4a;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import java.lang.reflect.Method;

import anywheresoftware.b4a.keywords.Common;

public class Msgbox {
	public static boolean isDismissing = false;
	private static Dialog visibleDialog;

	/** Records the pressed button; a dialog closed in any other way answers CANCEL. */
	public static class DialogListener implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
		public int result = Common.DialogResponse.CANCEL;
		boolean done;

		@Override
		public void onClick(DialogInterface dialog, int which) {
			result = which;
			done = true;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			done = true;
		}
	}

	/** Adds the buttons whose texts are not empty, and the icon, and creates the dialog. */
	public static AlertDialog create(AlertDialog.Builder b, DialogListener listener, String positive, String cancel, String negative, Bitmap icon, BA ba) {
		if (positive.length() > 0)
			b.setPositiveButton(positive, listener);
		if (cancel.length() > 0)
			b.setNeutralButton(cancel, listener);
		if (negative.length() > 0)
			b.setNegativeButton(negative, listener);
		if (icon != null)
			b.setIcon(new BitmapDrawable(ba.context.getResources(), icon));
		return b.create();
	}

	/** Shows the dialog and returns only when it is answered or the activity is paused. */
	public static int showAndWait(Dialog dialog, DialogListener listener) {
		dialog.setOnDismissListener(listener);
		dialog.show();
		visibleDialog = dialog;
		try {
			MessageQueue queue = Looper.myQueue();
			Method next = MessageQueue.class.getDeclaredMethod("next");
			next.setAccessible(true);
			while (!listener.done && !isDismissing) {
				if (queue.isIdle()) {
					SystemClock.sleep(5);
					continue;
				}
				Message msg = (Message) next.invoke(queue);
				if (msg == null)
					break;
				msg.getTarget().dispatchMessage(msg);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			visibleDialog = null;
		}
		return listener.result;
	}

	/** Closes the showing dialog, as when its activity is paused. */
	public static void dismiss(boolean closeDialog) {
		isDismissing = true;
		if (closeDialog && visibleDialog != null)
			visibleDialog.dismiss();
	}
}
