package lk.mazarin.fragment.nfc;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import lk.mazarin.R;
import lk.mazarin.RiksApp;
import lk.mazarin.RiksConstants;
import lk.mazarin.activity.MainTabActivity;
import lk.mazarin.activity.nfc.MerchantListActivity;
import lk.mazarin.activity.nfc.NFCCommons;
import lk.mazarin.model.NFCVoucherModel;
import lk.mazarin.task.NFCTransactionCheckTask;
import lk.mazarin.task.VoucherGenerationTask;
import lk.mazarin.util.MessageDialogs;
import lk.mazarin.util.RiksAnalytics;
import lk.mazarin.util.StringUtil;

/**
 * The Class NFCPayFragment.
 */
@SuppressLint("NewApi")
public class NFCPayFragment extends Fragment implements NfcAdapter.CreateNdefMessageCallback,
		NfcAdapter.OnNdefPushCompleteCallback {

	/** The Constant TAG. */
	private final static String TAG = "NFC_PAY_FRAGMENT";

	/** The n adapter. */
	private NfcAdapter mAdapter;

	/** The pending intent. */
	PendingIntent pendingIntent;

	/** The intent filters array. */
	IntentFilter[] intentFiltersArray;

	/** The tech lists array. */
	String[][] techListsArray;

	/** The sent. */
	private static String sentText;

	/** The Constant MESSAGE_SENT. */
	private static final int MESSAGE_SENT = 1;

	/** The temp bundle. */
	Bundle tempBundle;

	/** The adapt. */
	static RiksApp app;

	/** The commons. */
	NFCCommons commons;

	/** The m text. */
	private TextView mText;

	/** The m handler. */
	private final Handler mHandler = new Handler() {
		// The Handler is built without a Looper, so it binds to the thread that constructs the
		// fragment, normally the UI thread, and messages from the NFC binder thread are handled
		// there.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_SENT:

					// Runs once the beam has gone through: cancelling is blocked and the status
					// check for the sent voucher starts.
					MainTabActivity.nfcPushCompleted = true;
					cancelButton.setEnabled(false);

					mText.setText(getString(R.string.nfc_information_text));
					mText.postInvalidate();

					MessageDialogs.showCustomToast(R.string.nfc_information_toast, true);

					NFCTransactionCheckTask checkStatus = new NFCTransactionCheckTask(countDownText);
					checkStatus.execute(RiksApp.nfcVoucher);

					// Let the background screen know that fragment changed
					MerchantListActivity.currentMerchantDisplayFragmentId = MerchantListActivity.NFC_DATA_SENT;

					break;
			}
		}
	};

	/** The push complete. */
	public static boolean pushComplete = false;

	/** The merchant id. */
	String merchantId;

	/** The rest name. */
	String restName;

	/** The outlet name. */
	String outletName;

	/** The count down text. */
	private TextView countDownText;

	/** The cancel button. */
	private Button cancelButton;

	/** The nfc information list. */
	private ListView nfcInformationList;

	/** The simple adapter. */
	private SimpleAdapter simpleAdapter;

	/** The data. */
	ArrayList<HashMap<String, String>> data;

	/**
	 * On create view.
	 * 
	 * @param inflater
	 *            the inflater
	 * @param container
	 *            the container
	 * @param savedInstanceState
	 *            the saved instance state
	 * @return the view
	 */
	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Log.d(TAG, "in fragment");
		RiksApp.setTheActivityRef(getActivity());

		commons = new NFCCommons(getActivity());
		tempBundle = getArguments();
		// The fragment's arguments must carry the merchant id, name and outlet name;
		// getArguments() returns null if none were set, and the next line then throws.
		merchantId = tempBundle.getString(RiksConstants.MERCHANT_ID);
		restName = tempBundle.getString(RiksConstants.MERCHANT_NAME);
		outletName = tempBundle.getString(RiksConstants.MERCHANT_OUTLET_NAME);
		app = (RiksApp) getActivity().getApplication();
		// With a null parent, the layout params of the layout's root element are ignored.
		View tempView = inflater.inflate(R.layout.nfc_view, null);
		mAdapter = NfcAdapter.getDefaultAdapter(getActivity());

		RiksApp.onNFCuseScreen = true;

		cancelButton = (Button) tempView.findViewById(R.id.nfc_cancel_voucher_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commons.showCancelVoucherMessage(R.string.nfc_cancel_voucher_warning, R.string.information_title, false);
			}
		});

		mText = (TextView) tempView.findViewById(R.id.nfc_beam_text);
		countDownText = (TextView) tempView.findViewById(R.id.nfc_voucher_countdown1);
		RiksApp.setTheActivityRef(getActivity());

		// Show voucher information to the user
		nfcInformationList = (ListView) tempView.findViewById(R.id.nfc_info_list);
		nfcInformationList.setEnabled(true);

		data = new ArrayList<HashMap<String, String>>();

		simpleAdapter = new SimpleAdapter(getActivity(), data, R.layout.two_column_list_view, new String[] {
				"label_one", "label_two" }, new int[] { R.id.label_one, R.id.label_two });

		nfcInformationList.setAdapter(simpleAdapter);

		// Card id
		String theCardID = getActivity().getSharedPreferences(RiksConstants.PREFS_NAME, Context.MODE_PRIVATE).getString(
				RiksConstants.CARDID, "Not Given");

		// A card id picked for the scheduler takes precedence over the stored card id.
		if (RiksApp.nfcSchedulerCardID != null) {
			theCardID = RiksApp.nfcSchedulerCardID;
		}

		// The "Not Given" placeholder is shown as it is; only real ids get padded and spaced.
		if (!theCardID.equals("Not Given")) {
			theCardID = StringUtil.addSpaceAndLeadingZeros(theCardID);
		}

		commons.fillList(theCardID, restName, simpleAdapter, data);

		// Create a PendingIntent object so the Android system can populate it with the details of the tag when it is
		// scanned.
		pendingIntent = PendingIntent.getActivity(getActivity(), 0, new Intent(getActivity(), NFCPayFragment.class)
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

		// Declare intent filters to handle the intents that the application cares about.
		IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);

		// A tag is dispatched here when it matches every tech in any one of the inner arrays; each
		// inner array holds a single tech, so any one of them is enough.
		intentFiltersArray = new IntentFilter[] { tech };
		techListsArray = new String[][] { new String[] { MifareUltralight.class.getName() },
				new String[] { MifareClassic.class.getName() }, new String[] { NfcF.class.getName() },
				new String[] { IsoDep.class.getName() }, new String[] { Ndef.class.getName() } };

		// Initializations been done

		if (mAdapter == null) {
			mText.setText(getString(R.string.nfc_not_on_device));
			// The device does not have NFC hardware
		}
		else if (!mAdapter.isEnabled()) {
			// Android beam is disabled in the device
			mText.setText(getString(R.string.nfc_enable));
			// The dialog's buttons both pop this fragment, so the screen closes whether or not NFC
			// gets enabled.
			showDialog();
		}
		else {
			// Register callback to set NDEF message

			RiksApp.getTheSharedPreferences();
			// The voucher is matched against this zero-padded id without spaces, not against the
			// spaced display value built above.
			theCardID = StringUtil.addLeadingZeros(RiksApp.nfcSchedulerCardID);

			// If there is a nfc voucher saved in application object then show the voucher
			// else generate a voucher and show
			if (RiksApp.nfcVoucher == null && NFCVoucherModel.voucherAvailable()) {
				// A persisted voucher is restored only when none is held in memory.
				RiksApp.nfcVoucher = NFCVoucherModel.loadTheSavedVoucher();
			}
			if (RiksApp.nfcVoucher == null) {
				// Generate a new voucher
				mText.setText(R.string.loading_message);
				VoucherGenerationTask voucherTask = new VoucherGenerationTask();
				// merchantId must parse as a long; a null or non-numeric value throws
				// NumberFormatException here.
				voucherTask.execute(theCardID, Long.parseLong(merchantId), mText, getActivity(), this, countDownText);

			}
			// If the voucher is found
			else {
				// A voucher can only be beamed to the restaurant and with the card it was issued
				// for; in any other case the callbacks are not registered and the voucher is shown
				// as blocked.
				if (RiksApp.nfcVoucher.getRestId() == Long.parseLong(merchantId)
						&& RiksApp.nfcVoucher.getCardId().equals(theCardID)) {
					mText.setText(R.string.nfc_place_phone);
					mAdapter.setNdefPushMessageCallback(this, getActivity());
					mAdapter.setOnNdefPushCompleteCallback(this, getActivity());
				}
				else {
					commons.showVoucherBlocked(RiksApp.nfcVoucher.getCardId(), String.valueOf(RiksApp.nfcVoucher.getRestId()));
				}
			}
		}

		// Track the fragment view using google analytics
		RiksAnalytics.sendScreenView(getString(R.string.google_analytics_NFCPayFragment_path), getActivity());

		return tempView;

	}

	/**
	 * Call back method to get called when the fragment is destroyed.
	 */
	public void onDestroy() {
		super.onDestroy();
		// When destroying this fragment it means the nfc usage has finished
		RiksApp.onNFCuseScreen = false;
	}

	/**
	 * Show dialog.
	 */
	private void showDialog() {
		AlertDialog.Builder alertbox;
		// The constructor that takes a theme needs API 11.
		if (Build.VERSION.SDK_INT < 11)
			alertbox = new AlertDialog.Builder(getActivity());
		else
			alertbox = new AlertDialog.Builder(getActivity(), RiksApp.dialogBoxTheme);
		alertbox.setMessage(R.string.nfc_enable);
		// Not cancelable, so the user has to leave through one of the two buttons.
		alertbox.setCancelable(false);

		alertbox.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The fragment is popped before Settings opens, so coming back does not land on a
				// screen that was set up while NFC was off.
				getFragmentManager().popBackStack();
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
		});

		alertbox.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				getFragmentManager().popBackStack();
			}
		});
		alertbox.show();
	}

	/**
	 * On push complete.
	 * 
	 * @param event
	 *            the event
	 * @see android.nfc.NfcAdapter.OnNdefPushCompleteCallback#onNdefPushComplete(android.nfc.NfcEvent)
	 */
	@Override
	public void onNdefPushComplete(NfcEvent event) {
		// A handler is needed to send messages to the activity when this
		// callback occurs, because it happens from a binder thread
		if (!pushComplete) {
			mHandler.obtainMessage(MESSAGE_SENT).sendToTarget();
		}
		// Posting to the view runs this on the UI thread, and it runs even when the handler
		// message is skipped.
		mText.post(new Runnable() {
			public void run() {
				mText.setText(getString(R.string.nfc_information_text));
			}
		});

	}

	/**
	 * If this is being brought to the foreground and if the intent was previously received
	 */
	public void onResume() {
		super.onResume();
		MerchantListActivity.currentMerchantDisplayFragmentId = MerchantListActivity.NFC_FRAGMENT_ID;
		RiksApp.setTheActivityRef(getActivity());
		if (mAdapter != null) {
			// Foreground dispatch may only be enabled while the activity is in the foreground, so
			// it is paired with the disable call in onPause.
			mAdapter.enableForegroundDispatch(getActivity(), pendingIntent, intentFiltersArray, techListsArray);
		}
		// Only the hosting activity's intent is checked, and only for ACTION_TAG_DISCOVERED.
		if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(getActivity().getIntent().getAction())) {
			Tag tag = getActivity().getIntent().getParcelableExtra(NfcAdapter.EXTRA_TAG);
			Parcelable[] rawMsgs = getActivity().getIntent().getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
			if (rawMsgs != null) {
				NdefMessage msgs[] = new NdefMessage[rawMsgs.length];
				String text = "";
				// Each message overwrites text, so the last message wins.
				for (int i = 0; i < rawMsgs.length; i++) {
					msgs[i] = (NdefMessage) rawMsgs[i];
					// Only the first record of each message is read. Example: a status byte of
					// 0x02 followed by "en" means the text starts at offset 3 and is
					// payload.length - 3 bytes long; it is decoded with the default charset.
					byte[] payload = msgs[i].getRecords()[0].getPayload();
					// a text record's status byte and language code come before its text
					text = new String(payload, 1 + (payload[0] & 0x3F), payload.length - 1 - (payload[0] & 0x3F));
				}
				mText.setText(text);
				return;
			}
		}
	}

	/**
	 * Invoked when the current activity is no longer in the foreground.
	 */
	@Override
	public void onPause() {
		if (mAdapter != null) {
			// Must happen before the activity leaves the foreground, so it comes before
			// super.onPause().
			mAdapter.disableForegroundDispatch(getActivity());
		}
		if (Build.VERSION.SDK_INT >= 11) {
			// invalidateOptionsMenu needs API 11.
			getActivity().invalidateOptionsMenu();
		}
		super.onPause();
	}

	/**
	 * Creates the ndef message.
	 * 
	 * @param event
	 *            the event
	 * @return the ndef message
	 * @see android.nfc.NfcAdapter.CreateNdefMessageCallback#createNdefMessage(android.nfc.NfcEvent)
	 */
	@Override
	public NdefMessage createNdefMessage(NfcEvent event) {
		// Called each time Beam asks for a message; it always holds a single English text record.
		NdefMessage msg = new NdefMessage(new NdefRecord[] { commons.newTextRecord(Locale.ENGLISH, true) });
		return msg;
	}

}
