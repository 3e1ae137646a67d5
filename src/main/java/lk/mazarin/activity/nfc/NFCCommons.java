/*
 * Holds the dialogs, list filling and NDEF text record used by the NFC payment screen, all built
 * on the activity passed to the constructor. The blocked-voucher and cancel-voucher dialogs open
 * each other, and cancelling clears voucher state held in RiksApp and NFCVoucherModel.
 */
package lk.mazarin.activity.nfc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.nfc.NdefRecord;
import android.os.Build;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import lk.mazarin.R;
import lk.mazarin.RiksApp;
import lk.mazarin.RiksConstants;
import lk.mazarin.model.NFCVoucherModel;
import lk.mazarin.util.StringUtil;

@SuppressLint("NewApi")
public class NFCCommons {

	/**
	 * Must be an Activity, because the cancel handler casts it back to reach the application's
	 * tracker.
	 */
	Context ctx;

	public NFCCommons(Activity context) {
		ctx = context;
	}

	// Shows the voucher blocked message
	public void showVoucherBlocked(String cardID, String rest) {

		AlertDialog.Builder alertbox;

		if (android.os.Build.VERSION.SDK_INT < 11) {
			alertbox = new AlertDialog.Builder(ctx);
		} else {
			alertbox = new AlertDialog.Builder(ctx, RiksApp.dialogBoxTheme);
		}
		alertbox.setMessage(ctx.getString(R.string.nfc_voucher_blocked));

		alertbox.setCancelable(false);

		// OK backs out of whatever activity RiksApp currently holds.
		alertbox.setPositiveButton(R.string.ok,

		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				Activity act= (Activity)RiksApp.getTheactivityRef();
				act.onBackPressed();
			}
		});

		// Opens the cancel confirmation flagged as cancelling a different voucher, so answering no
		// comes back to this dialog.
		alertbox.setNeutralButton(R.string.nfc_cancel_existing_voucher,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						showCancelVoucherMessage(
								R.string.nfc_cancel_voucher_warning,
								R.string.information_title, true);
					}
				});
		alertbox.show();
	}

	// Shows the cancel voucher message
	public void showCancelVoucherMessage(int messageStringRsrcID,
			int titleRsrcID, final boolean cancelDifferentVoucher) {

		AlertDialog.Builder alertbox;

		if (android.os.Build.VERSION.SDK_INT < 11) {
			alertbox = new AlertDialog.Builder(ctx);
		} else {
			alertbox = new AlertDialog.Builder(ctx, RiksApp.dialogBoxTheme);
		}
		alertbox.setMessage(messageStringRsrcID);

		alertbox.setCancelable(false);

		alertbox.setTitle(titleRsrcID);

		// Yes drops both the in-memory voucher and the saved one, so the next transmission attempt
		// has to load or generate a new voucher.
		alertbox.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {

						
						// Delete the voucher now
						RiksApp.nfcVoucher = null;
						NFCVoucherModel.deleteVoucher();

						String toastMessage;

						// The toast wording depends on whether the cancel came from the blocked
						// dialog or from the cancel button.
						if (cancelDifferentVoucher) {
							toastMessage = ctx
									.getString(R.string.nfc_voucher_removed_existing);
						} else {
							toastMessage = ctx
									.getString(R.string.nfc_voucher_removed);
						}

						Toast.makeText(RiksApp.getTheactivityRef(),
								toastMessage, Toast.LENGTH_SHORT).show();
						
						// Send an event to analytics
						Tracker t = ((RiksApp)((Activity)ctx).getApplication()).getTracker(RiksApp.TrackerName.APP_TRACKER);
			            t.send(new HitBuilders.EventBuilder()
							    .setCategory("NFC")
							    .setAction("GET_MOB_CARDS_TASK")
							    .setLabel("get Mobile cards")
							    .build()
							);
						
					}
				});

		alertbox.setNegativeButton(R.string.no,

		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				// Only the blocked-dialog path returns to the blocked dialog; when the cancel
				// button opened this dialog, no just closes it.
				if (cancelDifferentVoucher) {
					showVoucherBlocked("", "");
				}
			}
		});
		alertbox.show();
	}

	public void fillList(String theCardID, String merchantName,
			SimpleAdapter adapter, ArrayList<HashMap<String, String>> data) {

		
		SharedPreferences sp  = RiksApp.getTheSharedPreferences();
		
		// The card saved with the current voucher wins; the caller's card ID is only the default.
		String voucherCardID= sp.getString(RiksConstants.RIKS_NFC_CURRENT_VOUCHER_CARDID, theCardID);
		
		String s = StringUtil.addSpaceAndLeadingZeros(voucherCardID);
		String pNum=sp.getString(RiksConstants.RIKS_USER_NAME, "");

		// Make the list empty.
		data.clear();
		// Rest name
		HashMap<String, String> row = new HashMap<String, String>();
		// Adds three rows in fixed order: merchant, personal number and formatted card number. The
		// keys match the from-array given to the adapter.
		row.put("label_one", ctx.getString(R.string.nfc_rest_name_lbl));
		row.put("label_two", merchantName);
		data.add(row);

		HashMap<String, String> row1 = new HashMap<String, String>();
		row1.put("label_one", ctx.getString(R.string.personal_number_lbl));
		row1.put("label_two", pNum);
		data.add(row1);

		HashMap<String, String> row2 = new HashMap<String, String>();
		row2.put("label_one", ctx.getString(R.string.card_number_lbl));
		row2.put("label_two", s);
		data.add(row2);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Builds an NFC Forum text record: a status byte holding the language code length, then the
	 * language code and the text. Locale.ENGLISH with voucher code ABC gives text enABC and
	 * payload [2, e, n, A, B, C], six bytes. With no voucher, or an empty code, the fallback text
	 * is sent instead.
	 */
	public NdefRecord newTextRecord(Locale locale, boolean encodeInUtf8) {

		String sentText = "voucher not recieved";
		
		if (RiksApp.nfcVoucher != null) {
			if (RiksApp.nfcVoucher.getVoucherCode().length() >= 1) {
				sentText = RiksApp.nfcVoucher.getVoucherCode();
			}
		}
		sentText = locale.getLanguage() + sentText;

		byte[] langBytes = locale.getLanguage().getBytes(
				Charset.forName("US-ASCII"));

		byte[] textBytes = sentText.getBytes(Charset.forName("UTF-8"));

		// The text is always UTF-8 encoded, so the UTF-16 bit stays clear
		int utfBit = 0;
		char status = (char) (utfBit + langBytes.length);
		byte[] data = new byte[1 + textBytes.length];

		data[0] = (byte) status;
		System.arraycopy(textBytes, 0, data, 1, textBytes.length);

		NdefRecord record = new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
				NdefRecord.RTD_TEXT, new byte[0], data);

		return record;
	}


}
