/*
 * Keeps two static progress-dialog slots, one with a message and one bare. Each create call first
 * dismisses its own slot's dialog, so at most one dialog per slot is showing.
 */
package pelmera.android.tsou.tuils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public final class Utils {

	private static ProgressDialog dialog;
	private static ProgressDialog actionDialog;

	private Utils() {
	}

	public static void onCreateDialog(Context ctx, String msg) {
		onfinishDialog();
		dialog = show(ctx, msg);
	}

	public static void onfinishDialog() {
		dismiss(dialog);
		dialog = null;
	}

	public static void onCreateActionDialog(Context ctx) {
		onfinishActionDialog();
		actionDialog = show(ctx, null);
	}

	public static void onfinishActionDialog() {
		dismiss(actionDialog);
		actionDialog = null;
	}

	private static ProgressDialog show(Context ctx, String msg) {
		// No dialog for a non-Activity or finishing context; the slot then holds null and
		// finishing it does nothing.
		if (!(ctx instanceof Activity) || ((Activity) ctx).isFinishing()) {
			return null;
		}
		ProgressDialog d = new ProgressDialog(ctx);
		if (msg != null) {
			d.setMessage(msg);
		}
		// Outside touches don't close it, though back can still cancel it.
		d.setCanceledOnTouchOutside(false);
		d.show();
		return d;
	}

	private static void dismiss(ProgressDialog d) {
		if (d != null && d.isShowing()) {
			d.dismiss();
		}
	}
}
