/*
 * Shows user messages: toasts built on the application context, so they need no activity, and an
 * OK dialog that takes the caller's context. Once the user ticks the dialog's check box and
 * presses OK, a preference flag keeps the dialog from appearing on later calls.
 */
package lk.mazarin.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import lk.mazarin.R;
import lk.mazarin.RiksApp;
import lk.mazarin.RiksConstants;

public class MessageDialogs {

	public static void showToast(int messageId, int duration) {
		Toast.makeText(RiksApp.getAppContext(), messageId, duration).show();
	}

	public static void showCustomToast(int messageId, boolean success) {
		Context context = RiksApp.getAppContext();
		// Picks the success or error layout; this toast is always shown long, whatever the caller
		// wants.
		View toastView = LayoutInflater.from(context).inflate(
				success ? R.layout.custom_toast_success : R.layout.custom_toast_error, null);
		((TextView) toastView.findViewById(R.id.toast_text)).setText(messageId);
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(toastView);
		toast.show();
	}

	// an OK message with a check box to not show it again
	public static void showOKMessageWithOptionToDisable(int messageId, int titleId, Context context) {
		// A single preference key gates this dialog for every message and title passed in, so
		// opting out once silences all of them.
		final SharedPreferences sp = RiksApp.getTheSharedPreferences();
		if (!sp.getBoolean(RiksConstants.RIKS_ACCESS_RIGHTS_MESSAGE_SHOW_BOOL, true)) {
			return;
		}
		View checkBoxView = LayoutInflater.from(context).inflate(R.layout.dialog_check_box, null);
		final CheckBox doNotShow = (CheckBox) checkBoxView.findViewById(R.id.check_box);
		new AlertDialog.Builder(context, RiksApp.dialogBoxTheme)
				.setTitle(titleId)
				.setMessage(messageId)
				.setView(checkBoxView)
				.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (doNotShow.isChecked()) {
							// The flag is written only when OK is pressed with the box ticked;
							// commit() writes it at once.
							sp.edit().putBoolean(RiksConstants.RIKS_ACCESS_RIGHTS_MESSAGE_SHOW_BOOL, false).commit();
						}
					}
				})
				.show();
	}
}
