/*
 * Runs the tap-to-pay screen: a tag scan gives a merchant ID and name, and the screen then pushes
 * a voucher to the other device over Android Beam. First it checks that the user is logged in, has
 * access rights, has a payment card and has accepted the terms. onCreate and the card retriever
 * task choose between a dialog and proceedNfcTransmission, which parses the tag intent, loads or
 * generates a voucher, checks it against the merchant and registers the beam callbacks.
 * createNdefMessage supplies the voucher record, and a completed push goes through mHandler to
 * close the screen and start the transaction check. State is shared through shared preferences and
 * the static RiksApp fields nfcVoucher and the current activity reference.
 */
package lk.mazarin.activity.nfc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import lk.mazarin.R;
import lk.mazarin.RiksApp;
import lk.mazarin.RiksConstants;
import lk.mazarin.activity.MainTabActivity;
import lk.mazarin.dao.NFCSettingsDataSource;
import lk.mazarin.model.NFCVoucherModel;
import lk.mazarin.task.AcceptTermsTask;
import lk.mazarin.task.NFCTransactionCheckTask;
import lk.mazarin.task.VoucherGenerationTask;
import lk.mazarin.util.MessageDialogs;
import lk.mazarin.util.RiksAnalytics;
import lk.mazarin.util.StringUtil;
import lk.mazarin.ws.client.GeneralWS;
import lk.mazarin.ws.model.SmartPhoneCardDataDTO;
import lk.mazarin.ws.model.Status;

@SuppressLint("NewApi")
public class NFCActivity extends Activity implements
		NfcAdapter.CreateNdefMessageCallback, NfcAdapter.OnNdefPushCompleteCallback {

	private static final String TAG = "RIKS_NFCACTIVITY";
	private NfcAdapter mAdapter;
	private Activity theActivity;

	private TextView mText;
	private static final int MESSAGE_SENT = 1;
	private IntentFilter[] intentFiltersArray;
	SharedPreferences sp;
	private PendingIntent pendingIntent;
	private String[][] techListsArray;
	NdefMessage msg;
	String theCardID;
	boolean featureEnabled;
	boolean haveAccessRights;
	private ArrayList<HashMap<String, String>> data;
	private SimpleAdapter simpleAdapter;
	private String merchantName = "unknown";
	private long merchantId = 0;
	NFCCommons common;
	NFCSettingsDataSource nfcSettings;
	private ListView nfcInformationList;
	String categoryID = "NFC";
	private Button cancelButton;
	private TextView countdownText;

	/**
	 * Receives the push-complete signal on the main thread. It finishes whatever activity RiksApp
	 * holds as current, which onResume sets to this screen, then polls the transaction status for
	 * the voucher that was just beamed.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_SENT:
				
				MessageDialogs.showCustomToast(R.string.nfc_information_toast,true);
				MessageDialogs.showCustomToast(R.string.nfc_information_toast,true);
				
				((Activity)RiksApp.getTheactivityRef()).finish();
				
				
				// Start the transaction status check task
				NFCTransactionCheckTask checkTrnStatus=new NFCTransactionCheckTask(countdownText);
				checkTrnStatus.execute(RiksApp.nfcVoucher);
				
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);
		setContentView(R.layout.nfc_view);

		common = new NFCCommons(this);

		// Raised here and cleared in onDestroy, so it marks the lifetime of this screen.
		RiksApp.onNFCuseScreen = true;

		theActivity = this;
		nfcInformationList = (ListView) findViewById(R.id.nfc_info_list);
		nfcInformationList.setEnabled(true);

		// Backing rows for the two-column list; NFCCommons.fillList rewrites them using the keys
		// label_one and label_two, which are mapped here to the two text views.
		data = new ArrayList<HashMap<String, String>>();
		simpleAdapter = new SimpleAdapter(this, data,
				R.layout.two_column_list_view, new String[] { "label_one",
						"label_two" }, new int[] { R.id.label_one,
						R.id.label_two });

		nfcInformationList.setAdapter(simpleAdapter);

		cancelButton = (Button) findViewById(R.id.nfc_cancel_voucher_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				common.showCancelVoucherMessage(R.string.nfc_cancel_voucher_warning, R.string.information_title, false);
				
				// Send an event to Google analytics
				Tracker t = ((RiksApp)getApplication()).getTracker(RiksApp.TrackerName.APP_TRACKER);
	            t.send(new HitBuilders.EventBuilder()
					    .setCategory(categoryID)
					    .setAction("CANCEL")
					    .setLabel("Cancel Voucher")
					    .build()
					);
				
			}
		});
		// Stays hidden until proceedNfcTransmission has read a merchant from a tag.
		cancelButton.setVisibility(View.INVISIBLE);

		mAdapter = NfcAdapter.getDefaultAdapter(this);
		// SINGLE_TOP makes tag dispatches reach onNewIntent of this instance instead of stacking a
		// new screen.
		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
				NFCActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
		intentFiltersArray = new IntentFilter[] { tech };
		// Each inner array is one alternative, so a tag supporting any one of these five
		// technologies matches the foreground dispatch.
		techListsArray = new String[][] { new String[] { MifareUltralight.class
				.getName() }, new String[] { MifareClassic.class.getName() },
				new String[] { NfcF.class.getName() },
				new String[] { IsoDep.class.getName() },
				new String[] { Ndef.class.getName() } };

		mText = (TextView) findViewById(R.id.nfc_beam_text);
		countdownText = (TextView) findViewById(R.id.nfc_voucher_countdown1);

		// Figure out if the payment NFC is enabled
		sp = RiksApp.getTheSharedPreferences();

		// If the user is not logged in
		String pNum = sp.getString(RiksConstants.RIKS_USER_NAME, "");
		// An empty stored user name means no login, so the screen hands over to the main tabs and
		// closes itself.
		if (pNum.isEmpty()) {
			// Take the user back to the login tab
			startActivity(new Intent(this, MainTabActivity.class));

			MessageDialogs.showToast(R.string.nfc_Login, Toast.LENGTH_LONG);
			finish();
		} else {	// the user is logged in

			boolean accessRitesfromSP = sp.getBoolean(RiksConstants.RIKS_ACCESS_RIGHTS, false);

			if (accessRitesfromSP) {
				// Figure out if this feature is already enabled
				boolean feature = sp.getBoolean(RiksConstants.RIKS_NFC_FEATURE_ENABLED, false);

				// Without the feature flag the card list must be fetched first; the task's
				// onPostExecute then takes the same terms or transmission path as the branch
				// below.
				if (!feature) {
					// Let the task handle this
					MobilePaymentEnableCardRetrieverThread getCardThread = new MobilePaymentEnableCardRetrieverThread();
					getCardThread.execute(pNum );

				} else {
					
					// Set this feature globally
					sp.edit().putBoolean(RiksConstants.RIKS_NFC_FEATURE_ENABLED, true).commit();
					
					// see if the terms and conditions is agreed
					boolean termsAccepted = sp.getBoolean(RiksConstants.RIKS_NFC_TERMS_ACCEPTED, false);

					if (!termsAccepted) {
						showMessage(R.string.nfc_terms_conditions, true, R.string.information_title);
					} else {
						proceedNfcTransmission();
					}
				}
			} else {
				showMessage(R.string.nfc_no_access_rights, false,
						R.string.nfc_access_rights_title);
			}
		}
		RiksAnalytics.sendScreenView(getString(R.string.google_analytics_NFCActivity_path),this);
	}

	@Override
	protected void onStart() {
		super.onStart();

		EasyTracker.getInstance(this).activityStart(this);

	}

	@Override
	protected void onStop() {
		super.onStop();

		EasyTracker.getInstance(this).activityStop(this);

	}

	/**
	 * Called only once a voucher for the tapped merchant is in memory. With no adapter the user
	 * just sees a message and no beam callbacks are registered.
	 */
	private void enableNFC() {
		// check if NFC is available on this device
		mAdapter = NfcAdapter.getDefaultAdapter(this);
		if (mAdapter == null) {
			mText.setText(getString(R.string.nfc_not_on_device));
		} else {
			// Register callback to set NDEF message
			mAdapter.setNdefPushMessageCallback(this, this);

			// Register callback to listen for message-sent success
			mAdapter.setOnNdefPushCompleteCallback(this, this);
			mText.setText(getString(R.string.nfc_place_phone));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		RiksApp.setTheActivityRef(this);

		// mAdapter is null on devices without NFC. Foreground dispatch sends tag taps to this
		// screen while it is in front, and onPause turns it off again.
		if (mAdapter != null) {
			mAdapter.enableForegroundDispatch(this, pendingIntent,
					intentFiltersArray, techListsArray);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// a tag tapped while this screen shows comes here through the foreground dispatch
		setIntent(intent);
		proceedNfcTransmission();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		RiksApp.onNFCuseScreen = false;
	}

	/**
	 * Shows a non-cancelable dialog with one OK button. For the terms dialog, OK records
	 * acceptance locally, reports it to the server when a user name is known, and continues to
	 * proceedNfcTransmission; for any other message, OK closes the current activity.
	 */
	private void showMessage(int messageStringRsrcID, final boolean isForTnC,
			int titleRsrcID) {

		AlertDialog.Builder alertbox;

		// The themed builder constructor exists only from API 11, so older devices get the default
		// look.
		if (android.os.Build.VERSION.SDK_INT < 11) {
			alertbox = new AlertDialog.Builder(NFCActivity.this);
		} else {
			alertbox = new AlertDialog.Builder(NFCActivity.this,
					RiksApp.dialogBoxTheme);
		}
		alertbox.setMessage(messageStringRsrcID);

		alertbox.setCancelable(false);

		alertbox.setTitle(titleRsrcID);

		alertbox.setNeutralButton(R.string.ok,

		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				if (isForTnC) {

					sp = RiksApp.getTheSharedPreferences();

					sp.edit().putBoolean(RiksConstants.RIKS_NFC_TERMS_ACCEPTED, true)
							.commit();

					// Reverse update the terms agreed
					if (RiksApp.getLoggedInUserName() != null
							&& RiksApp.getLoggedInUserName().length() > 0) {
						AcceptTermsTask acceptTermsTask = new AcceptTermsTask();
						acceptTermsTask.execute(RiksApp.getLoggedInUserName());
					}

					proceedNfcTransmission();
				} else {
					((Activity) RiksApp.getTheactivityRef()).finish();
				}
			}
		});
		alertbox.show();
	}

	/**
	 * Reads the stored card ID, then needs a merchant from the tag intent or closes the screen.
	 * With an eight-digit card ID it reuses the in-memory or saved voucher, or starts
	 * VoucherGenerationTask to make one. A voucher bound to a different merchant ID raises the
	 * blocked dialog instead of enabling the beam.
	 */
	private void proceedNfcTransmission() {
		// Get the card ID of the user
		sp = RiksApp.getTheSharedPreferences();
		theCardID = sp.getString(RiksConstants.MOBILECARDID, "");
		
		// getNDEFData also fills the info list, using theCardID as stored, before padding.
		if (getNDEFData()) 
		{
			// Pad the card ID to its full length
			theCardID = StringUtil.addLeadingZeros(theCardID);

			// only if we have a full eight-digit card ID
			if (theCardID.length() == 8) 
			{
				// Get a voucher
				if (RiksApp.nfcVoucher == null
						&& NFCVoucherModel.voucherAvailable()) {
					RiksApp.nfcVoucher = NFCVoucherModel
							.loadTheSavedVoucher();
				}

				if (RiksApp.nfcVoucher != null) {
					// check if this Voucher is valid for the detected merchant
					if (RiksApp.nfcVoucher.getRestId() != merchantId) {
						
						common.showVoucherBlocked(RiksApp.nfcVoucher.getCardId(), String.valueOf(RiksApp.nfcVoucher.getRestId()));

					} else {
						mText.setText(R.string.nfc_place_phone);
						enableNFC();
					}
				} else {
					mText.setText(R.string.loading_message);
					VoucherGenerationTask voucherTask = new VoucherGenerationTask();
					voucherTask.execute(theCardID, merchantId, mText, this,
							this, countdownText);

				}
			}
			// The cancel button appears whenever a merchant was read, even if the card ID is not
			// eight digits long.
			cancelButton.setVisibility(View.VISIBLE);
		} else {
			// Without a parsable tech-discovered intent there is no merchant to pay, so the screen
			// closes.
			finish();
		}
	}

	@Override
	public void onNdefPushComplete(NfcEvent arg0) {
		// A handler is needed to send messages to the activity when this
		// callback occurs, because it happens from a binder thread
		mHandler.obtainMessage(MESSAGE_SENT).sendToTarget();
	}

	@Override
	public NdefMessage createNdefMessage(NfcEvent event) {
		Log.d(TAG, "On create NDEF message");

		// Android Beam calls this when a peer device comes in range; the record carries the
		// current voucher code, or a fallback text when none is loaded.
		NdefMessage msg = new NdefMessage(new NdefRecord[] { common.newTextRecord(
				Locale.ENGLISH, true) });
		return msg;
	}

	@Override
	public void onPause() {
		if (mAdapter != null) {
			mAdapter.disableForegroundDispatch(this);
		}
		Log.i(TAG, "on pause");
		super.onPause();
	}

	/**
	 * Parses only the first record of the first NDEF message of a tech-discovered intent. The
	 * merchant name is the text between the last '&' and the last '%', and the ID is everything
	 * after the last '#'; a payload ending in &Cafe%x#42 gives name Cafe and ID 42. Any parse
	 * error, such as a missing separator or a non-numeric ID, shows an incompatible-tag toast and
	 * returns false.
	 */
	public boolean getNDEFData() {
		if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(getIntent().getAction())) {

			Parcelable[] rawMsgs = getIntent().getParcelableArrayExtra(
					NfcAdapter.EXTRA_NDEF_MESSAGES);

			if (rawMsgs == null) {
				return false;
			}

			NdefMessage[] msgs;

			msgs = new NdefMessage[rawMsgs.length];
			// Only the first message is read
			if (rawMsgs.length > 0) {
				msgs[0] = (NdefMessage) rawMsgs[0];
				String setText = new String(msgs[0].getRecords()[0]
						.getPayload());
				try {
					merchantName = setText.substring(setText.lastIndexOf('&') + 1,
							setText.lastIndexOf('%'));
					merchantId = Long.parseLong(setText.substring(setText
							.lastIndexOf('#') + 1));
					
					
					sp= RiksApp.getTheSharedPreferences();
					sp.edit().putLong(RiksConstants.RIKS_NFC_TAG_DETECTED_REST_ID,merchantId).
							  	putString(RiksConstants.RIKS_NFC_TAG_DETECTED_REST_NAME, merchantName).commit();
					

					Log.d(TAG, "mapped ID: " + merchantId);

					// theCardID here is the raw stored value; fillList prefers the card ID saved
					// with a current voucher.
					common.fillList(theCardID, merchantName, simpleAdapter, data);

					return true;

				} catch (Exception e) {
					MessageDialogs.showCustomToast(R.string.nfc_non_compatible_tag,false);
					MessageDialogs.showCustomToast(R.string.nfc_non_compatible_tag,false);
					return false;
				}
			}
			return false;
		} else {
			return false;
		}
	}
	
	/**
	 * Fetches the user's mobile payment cards off the UI thread and stores the first card whose
	 * status accepts payment as MOBILECARDID. The two flags tell onPostExecute which dialog to
	 * show.
	 */
	public class MobilePaymentEnableCardRetrieverThread
	extends
	AsyncTask<Object, Void, List<SmartPhoneCardDataDTO>> {
		
		boolean novalidcards = false;
		boolean serverDown = false;
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	
	
		@Override
		protected List<SmartPhoneCardDataDTO> doInBackground(Object... params) {
			String personNumber = (String) params[0];
	
			try {
				List<SmartPhoneCardDataDTO> list = GeneralWS.callGetMobilePaymentEnableCardList(
						personNumber);
				sp = RiksApp.getTheSharedPreferences();
	
				if (list != null) {
					
					// Set the default mobile payment card
					 String                                  saveCardID="";
					 int i;
					// Stops at the first accepted card; novalidcards is set only when the last
					// card is reached without a match. Statuses [rejected, accepted] store the
					// second card, while [rejected, rejected] set the flag and store an empty ID.
					// An empty list skips the loop, leaving the flag false and the ID empty.
					for (i = 0; i < list.size(); i++) {
	
						// Get the status of this card
						lk.mazarin.ws.model.Status cardStatus = list.get(i).getStatus();
	
						// If it is in the right status, set this card as the mobile payment card
						if (lk.mazarin.ws.model.Status.paymentAcceptedStatus(cardStatus)) {
	
							saveCardID = list.get(i).getCardNo().toString();
						    break;
						}
						
						if (i == list.size()-1)
						{
							novalidcards = true;
						}
					}
					
	
					// Spaces are removed before padding, so the stored value has no spaces when
					// proceedNfcTransmission checks its length.
					sp.edit().putString(RiksConstants.MOBILECARDID, StringUtil.addLeadingZeros(saveCardID.replace(" ", ""))).commit();
	
					return list;
				} else {
					// A null list clears the stored card so an earlier card ID is not reused.
					sp.edit().putString(RiksConstants.MOBILECARDID, "").commit();
				}
			} catch (Exception ex) {
				Log.e(TAG,
						"Exception occurred calling NewWSMain.getMobilePaymentEnableCardList() "
								+ ex.getMessage());
				// A failed call counts as server down, which onPostExecute checks before anything
				// else.
				serverDown = true;
				return null;
			}
	
			return null;
		}
	
	
		@Override
		protected void onPostExecute(List<SmartPhoneCardDataDTO> result) {
			// Runs on the UI thread and publishes the fetched list, null on failure, on RiksApp.
			// The checks below go from server failure to no valid card to an empty or missing
			// list; only a non-empty list with an accepted card enables the feature.
			RiksApp.MOBILE_PAYMENT_ENABLED_CARDS = result;
			simpleAdapter.notifyDataSetChanged();
	
			sp = RiksApp.getTheSharedPreferences();
			
			if (serverDown)
			{
				NFCActivity.this.showMessage(R.string.server_down, false, R.string.nfc_feature_enable_title);
			}
			else if (novalidcards)
			{
				// None of the cards can be used for a voucher
				NFCActivity.this.showMessage(R.string.invalid_card_for_voucher, false, R.string.invalid_card_title);
			}
			else if ( result == null || result.isEmpty() ) {
				
				// Set the feature to be not enabled
				sp.edit().putBoolean(RiksConstants.RIKS_NFC_FEATURE_ENABLED, false).commit();
				
				NFCActivity.this.showMessage(R.string.nfc_feature_enable, false, R.string.nfc_feature_enable_title);
			} else {
				sp.edit().putBoolean(RiksConstants.RIKS_NFC_FEATURE_ENABLED, true).commit();
				
				// see if the terms and conditions is agreed
				boolean termsAccepted = sp.getBoolean(RiksConstants.RIKS_NFC_TERMS_ACCEPTED, false);

				if (!termsAccepted) 
				{
					NFCActivity.this.showMessage(R.string.nfc_terms_conditions, true, R.string.information_title);
				} 
				else 
				{
					proceedNfcTransmission();
				}
				
			}
			super.onPostExecute(result);
		}
	}

}
