/*
 * Hosts the NFC payment screens. It sets up NFC foreground dispatch when the device has an
 * adapter, loads the user's mobile-payment cards in a background task, and then shows
 * EmployerBreakdownFragment in R.id.NFC_frame. Menu items replace that frame with
 * NFCSettingsFragment or NFCPayFragment, and every transaction goes on the back stack. The static
 * currentMerchantDisplayFragmentId records which fragment is visible: the task and
 * onOptionsItemSelected set it, and onBackPressed reads it to decide whether to pop one fragment,
 * finish, or fall back to default handling. Card data and feature flags reach the rest of the app
 * through RiksApp statics and its shared preferences.
 */
package lk.mazarin.activity.nfc;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

import lk.mazarin.R;
import lk.mazarin.RiksApp;
import lk.mazarin.RiksConstants;
import lk.mazarin.activity.MainTabActivity;
import lk.mazarin.fragment.nfc.EmployerBreakdownFragment;
import lk.mazarin.fragment.nfc.NFCPayFragment;
import lk.mazarin.fragment.nfc.NFCSettingsFragment;
import lk.mazarin.util.MessageDialogs;
import lk.mazarin.util.StringUtil;
import lk.mazarin.ws.client.GeneralWS;
import lk.mazarin.ws.model.BasicRestaurantDTO;
import lk.mazarin.ws.model.SmartPhoneCardDataDTO;

@SuppressLint("NewApi")

public class MerchantListActivity extends FragmentActivity
{

	public final static String TAG = "MERCHANT_LIST_ACTIVITY";
	/**
	 * Static, so the value is shared by all instances of this activity and outlives any one of
	 * them; the int constants below are the values it takes.
	 */
	public static int currentMerchantDisplayFragmentId;
	public static int CARD_LIST_BREAKDOWN_FRAGMENT = 0;
	public static int NFC_SETTINGS_FRAGMENT_ID = 1;
	public static int NFC_FRAGMENT_ID = 3;
	public static int NFC_SETTINGS_AFTER_FRAGMENT = 4;
	public static int NFC_DATA_SENT = 5;
	SharedPreferences sp;
	String merchantId, restName;
	private ProgressDialog progressDialog;
	/**
	 * Becomes false when there is no adapter or the NFC classes cannot be loaded; onResume then
	 * reports that NFC is missing.
	 */
	private boolean nfcDevice = true;
	private NfcAdapter mAdapter;
	private PendingIntent pendingIntent;
	private IntentFilter[] intentFiltersArray;
	private String[][] techListsArray;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		RiksApp.setTheActivityRef(this);
		setContentView(R.layout.mrchant_listing_view);
		RiksApp applicationContext = (RiksApp)getApplicationContext();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.loading_message));
		Log.d("MERCHANT_LIST_ACTIVITY onCreate","new MerchantLister();");
		// NoClassDefFoundError is caught so that NFC classes that cannot be loaded count as no NFC
		// device instead of crashing onCreate.
		try {
			nfcDevice = true;
			mAdapter = android.nfc.NfcAdapter.getDefaultAdapter(this);

			if (mAdapter == null)
			{
				nfcDevice = false;
				MainTabActivity.nfcActive = false;
			}
			else if(mAdapter!=null)
			{
				// FLAG_ACTIVITY_SINGLE_TOP sends dispatched tag intents to this running instance
				// instead of creating a new one.
				pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MerchantListActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

				IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);

				intentFiltersArray = new IntentFilter[] { tech };
				// Each inner array names one technology, so a tag offering any one of these five
				// is dispatched here.
				techListsArray = new String[][] { new String[] { MifareUltralight.class.getName() }, new String[] { MifareClassic.class.getName() }, new String[] { NfcF.class.getName() }, new String[] { IsoDep.class.getName() }, new String[] { Ndef.class.getName() } };

			}
		} catch (NoClassDefFoundError e)
		{
			nfcDevice = false;
		}
        // The task runs on every onCreate, so a recreated activity loads the cards again and adds
        // another breakdown fragment.
        MobilePaymentEnableCardRetrieverThread getCardThread = new MobilePaymentEnableCardRetrieverThread();
        getCardThread.execute(RiksApp.getLoggedInUserName());
	}

	@Override
	public void onPause()
	{
		if (mAdapter != null)
		{
			// Foreground dispatch has to be turned off while the activity is still resumed, which
			// is why this runs before super.onPause.
			mAdapter.disableForegroundDispatch(this);
		}
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		Log.d("MERCHANT_LIST_ACTIVITY", "on resume");
		// Set to true on every resume, then reset to false just below when the device lacks NFC.
		MainTabActivity.nfcActive = true;
		if (mAdapter != null)
		{
			mAdapter.enableForegroundDispatch(this, pendingIntent, intentFiltersArray, techListsArray);
		}
		if (nfcDevice == false)
		{
			Tracker t = ((RiksApp)getApplication()).getTracker(RiksApp.TrackerName.APP_TRACKER);
			t.send(new HitBuilders.EventBuilder().setCategory("NFC").setAction("MERCHANTLIST").setLabel("No NFC device").build());
			MainTabActivity.nfcActive = false;
			MessageDialogs.showToast(R.string.nfc_not_on_device, Toast.LENGTH_LONG);
		}
		super.onResume();

	}

	@Override
	public void onBackPressed()
	{
		// Example: with settings opened over the pay screen (state 4), back pops to the pay screen
		// and sets state 3; a second back pops again and sets state 0, the breakdown.
		if(currentMerchantDisplayFragmentId == NFC_DATA_SENT)
			finish();
		else
		{
			if( currentMerchantDisplayFragmentId == NFC_SETTINGS_FRAGMENT_ID || currentMerchantDisplayFragmentId == NFC_FRAGMENT_ID)
			{
				currentMerchantDisplayFragmentId  = CARD_LIST_BREAKDOWN_FRAGMENT;
				getSupportFragmentManager().popBackStack();
			}
			else if( currentMerchantDisplayFragmentId == NFC_SETTINGS_AFTER_FRAGMENT)
			{
				currentMerchantDisplayFragmentId  = NFC_FRAGMENT_ID;
				getSupportFragmentManager().popBackStack();
			}
			else
			{
				// Default case: pops the back stack, including the breakdown fragment the task
				// added, before handing over to the default back handling.
				for(int i=0; i< getSupportFragmentManager().getBackStackEntryCount(); i++)
				{
					getSupportFragmentManager().popBackStack();
				}
				super.onBackPressed();
			}
			// On Honeycomb and later the options menu is rebuilt so its items match the new state.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				invalidateOptionsMenu();
			}
		}
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean bool = false;
		Log.d("MERCHANT_LIST_ACTIVITY", "inside optionselcted in nfc_settings" + item.getItemId());

		switch (item.getItemId())
		{
		case R.id.nfc_settings_item:
			// Opening settings from the pay screen uses the AFTER state, so back returns to the
			// pay screen rather than the breakdown.
			if(currentMerchantDisplayFragmentId == NFC_FRAGMENT_ID)
				currentMerchantDisplayFragmentId = NFC_SETTINGS_AFTER_FRAGMENT;
			else
				currentMerchantDisplayFragmentId = NFC_SETTINGS_FRAGMENT_ID;
			// Create new fragment and transaction
			FragmentTransaction frnTrn = getSupportFragmentManager().beginTransaction();
			frnTrn.replace(R.id.NFC_frame, new NFCSettingsFragment(), "nfcsettings");
			// Commit the transaction
			frnTrn.addToBackStack(null);
			frnTrn.commit();
			break;
		case R.id.nfc_go_voucher_item:
			// Create new fragment and transaction
			sp = RiksApp.getTheSharedPreferences();
			Bundle bundle = new Bundle();			
			// The voucher restaurant id defaults to 0 when none is stored.
			Long id = sp.getLong(RiksConstants.RIKS_NFC_CURRENT_VOUCHER_REST, 0);
			bundle.putString(RiksConstants.MERCHANT_ID, String.valueOf(id));
			
			String restName = getRestNameFromId(id);
			
			bundle.putString(RiksConstants.MERCHANT_NAME, restName);
			
			boolean termsAccepted = sp.getBoolean(RiksConstants.RIKS_NFC_TERMS_ACCEPTED, false);
			// Without accepted terms nothing is shown. In both cases control falls through and the
			// default handling's result is returned, while the settings case returns false.
			if (termsAccepted)
			{
				Fragment nfcFragment = new NFCPayFragment();
                nfcFragment.setArguments(bundle);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				currentMerchantDisplayFragmentId = NFC_FRAGMENT_ID;
				ft.replace(R.id.NFC_frame, nfcFragment, "nfc");
				ft.addToBackStack("nfc");
				
				ft.commit();
			}
			// falls through to the default handling
		default:
			bool = super.onOptionsItemSelected(item);
			break;
		}
		return bool;
	}

	/**
	 * Looks the name up first in RiksApp.qrRests, then in the preferences saved for the last
	 * detected tag, and uses that name only when its stored id (default -1) equals id. Example: if
	 * id 12 is not in qrRests and the stored tag id is 12, the stored name is returned; if the
	 * stored id is 7, an empty string is returned.
	 */
	private String getRestNameFromId(Long id)
	{
		List<BasicRestaurantDTO> rests = RiksApp.qrRests;
		String detectedrestName = null;
		if(rests!=null)
		{
			for(BasicRestaurantDTO rest: rests)
			{
				if(rest.getId().equals(id))
				{
					detectedrestName = rest.getName();
					return detectedrestName;
				}
			}
		}
		sp = RiksApp.getTheSharedPreferences();
		Long detectedID = sp.getLong(RiksConstants.RIKS_NFC_TAG_DETECTED_REST_ID, -1);
		 detectedrestName = sp.getString(RiksConstants.RIKS_NFC_TAG_DETECTED_REST_NAME, "");
		 if(!id.equals(detectedID))
			 detectedrestName = "";
		return detectedrestName;
	}


	public class MobilePaymentEnableCardRetrieverThread extends AsyncTask<Object,Void,List<SmartPhoneCardDataDTO>>
	{
	    @Override
	    protected void onPreExecute()
	    {
	        super.onPreExecute();
	        progressDialog.show();
			Tracker t = ((RiksApp)getApplication()).getTracker(RiksApp.TrackerName.APP_TRACKER);
			t.send(new HitBuilders.EventBuilder().setCategory("NFC").setAction("GET_MOB_CARDS_TASK").setLabel("get Mobile cards").build());
	    }

	    @Override
	    protected List<SmartPhoneCardDataDTO> doInBackground(Object... params)
	    {	
	    	// params[0] must be the user name string that onCreate passes in.
	    	String personNumber = (String)params[0];	    	
	        List<SmartPhoneCardDataDTO> list;
	        try
	        {	    	        	
	            list = GeneralWS.callGetMobilePaymentEnableCardList(personNumber);
	            sp = RiksApp.getTheSharedPreferences();
	            if (list != null)
	            {
	            	// Only the first card's number is stored, with spaces removed and padded by
	            	// StringUtil.addLeadingZeros. An empty list throws here, the exception is
	            	// caught below, and null is returned without writing the feature flag.
	            	sp.edit().putString(RiksConstants.MOBILECARDID, StringUtil.addLeadingZeros(list.get(0).getCardNo().toString().replace(" ", ""))).commit();
	                sp.edit().putBoolean(RiksConstants.RIKS_NFC_FEATURE_ENABLED, true).commit();
	            }
	            else
	            	sp.edit().putBoolean(RiksConstants.RIKS_NFC_FEATURE_ENABLED, false).commit();
	        }
	        catch (Exception ex)
	        {
	            Log.e(TAG, "Exception occurred calling NewWSMain.getMobilePaymentEnableCardList() " + ex.getMessage());
	            list = null;
	        }
	        return list;
	    }

	    @Override
	    protected void onPostExecute(List<SmartPhoneCardDataDTO> result)
	    {
	    	// The result, which is null after a failure, is published to RiksApp before the
	    	// breakdown fragment is added.
	    	RiksApp.MOBILE_PAYMENT_ENABLED_CARDS = result;
			// Create new fragment and transaction
			FragmentTransaction frnTrn = getSupportFragmentManager()
					.beginTransaction();
			// add the employer breakdown view
			EmployerBreakdownFragment breakDownFragment = new EmployerBreakdownFragment();
			frnTrn.add(R.id.NFC_frame, breakDownFragment, "breakdown");
			// Commit the transaction
			currentMerchantDisplayFragmentId = CARD_LIST_BREAKDOWN_FRAGMENT;
			frnTrn.addToBackStack("breakdown");
			frnTrn.commit();
	    	progressDialog.dismiss();
	        super.onPostExecute(result);
	    }

	}
	
	
}
