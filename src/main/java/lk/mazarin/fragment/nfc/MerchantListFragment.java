/*
 * Lists merchants and, when one is tapped, leads the user toward NFC payment with the card chosen
 * on the employer screen. The merchant list is cached in RiksApp, and GetQREnabledRestListThread
 * fetches it only when that cache is empty. A tap stores the merchant id and name in tempBundle
 * and checks the selected card's status. It then either fetches the user's payment-enabled cards
 * first, when the feature flag in preferences is off, or goes straight to proceedToNFCScreen. That
 * method opens NFCNonFragment when the device has no NFC adapter and NFCPayFragment otherwise,
 * showing the terms dialog first until the terms-accepted flag is set.
 */
package lk.mazarin.fragment.nfc;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

import lk.mazarin.R;
import lk.mazarin.RiksApp;
import lk.mazarin.RiksConstants;
import lk.mazarin.activity.MainTabActivity;
import lk.mazarin.activity.nfc.MerchantListActivity;
import lk.mazarin.adapters.MerchantListAdapter;
import lk.mazarin.dao.NFCSettingsDataSource;
import lk.mazarin.task.AcceptTermsTask;
import lk.mazarin.util.MessageDialogs;
import lk.mazarin.util.StringUtil;
import lk.mazarin.ws.client.GeneralWS;
import lk.mazarin.ws.client.RestaurantWS;
import lk.mazarin.ws.model.BasicRestaurantDTO;
import lk.mazarin.ws.model.SmartPhoneCardDataDTO;
import lk.mazarin.ws.model.Status;

@SuppressLint("NewApi")
public class MerchantListFragment extends ListFragment {

	private static final String TAG = "MERCHANT_LISTER";
	MerchantListAdapter mrchntListAdapter;
	private ProgressDialog progressDialog;
	NFCSettingsDataSource NFCSettings;
	/**
	 * Arguments for whichever NFC fragment gets opened. They are filled on each tap and read later
	 * by proceedToNFCScreen and by the card retriever's callback, so those steps depend on a prior
	 * tap.
	 */
	Bundle tempBundle;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		RiksApp.setTheActivityRef(getActivity());
		
		
		
		// The adapter is bound to the list RiksApp holds at this moment.
		mrchntListAdapter = new MerchantListAdapter(getActivity(), R.layout.merchant_cell_view, R.id.text_1, RiksApp.getTheMerchantList(),null);
		setListAdapter(mrchntListAdapter);
		
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.nfc_loading_rests));
		
		
		// An empty cache triggers a network fetch; otherwise the cached merchants are shown
		// without one.
		if(RiksApp.getTheMerchantList().isEmpty()){
		   new GetQREnabledRestListThread().execute();
		}
		else{
			mrchntListAdapter.notifyDataSetChanged();
		}
		
		return inflater.inflate(R.layout.general_list_view, null);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
	
		super.onListItemClick(l, v, position, id);
		
		SharedPreferences sp = RiksApp.getTheactivityRef().getSharedPreferences(RiksConstants.PREFS_NAME, Context.MODE_PRIVATE);
		
		//checks if the user has cards with mobile payment enabled
		//if not, the click is ignored
		boolean hasMobilePaymentEnabledCard = true;
		// A NoClassDefFoundError while reading the shared card list ends the tap with the
		// nfc_not_on_device toast.
		try {
			if(RiksApp.MOBILE_PAYMENT_ENABLED_CARDS == null || RiksApp.MOBILE_PAYMENT_ENABLED_CARDS.isEmpty()){
				hasMobilePaymentEnabledCard = false;
			}
		} catch (NoClassDefFoundError e) {
			MessageDialogs.showToast(R.string.nfc_not_on_device, Toast.LENGTH_LONG);
			return ;
		}
		
		if(!hasMobilePaymentEnabledCard){
			return;
		}
		
		// Tells whether the payment-enabled card list has already been confirmed. The card
		// retriever's callback sets this flag; when it is off, the cards are fetched from the
		// server before going on.
		boolean feature = sp.getBoolean(RiksConstants.RIKS_NFC_FEATURE_ENABLED, false);

		BasicRestaurantDTO tempMerchant = (BasicRestaurantDTO) this
				.getListView().getItemAtPosition(position);
		Log.i(TAG, "merchant list name:" + tempMerchant.getName());
		Log.i(TAG, "merchant list ID:" + tempMerchant.getId().toString());

		tempBundle = new Bundle();
		tempBundle.putString(RiksConstants.MERCHANT_ID, tempMerchant.getId().toString());
		tempBundle.putString(RiksConstants.MERCHANT_NAME, tempMerchant.getName());
		
		String pNum = RiksApp.getLoggedInUserName();
		// The card comes from the employer screen's card spinner. A card whose status does not
		// accept payment stops the flow with an alert.
		Status cardStatus = RiksApp.spinnerSelectedCardDTO.getStatus(); 
		if (!Status.paymentAcceptedStatus(cardStatus)) {
			
			showErrorMessage(R.string.invalid_card_for_voucher);

		} 
		else {
			
			// Both branches return, so the toast below is reached only when a NoClassDefFoundError
			// is caught here.
			try {
				NfcAdapter nfcAdapterThisDevice = NfcAdapter.getDefaultAdapter(getActivity());
				

				if(!feature) {
					
					// pNum, the logged-in user name, is passed as the person number whose
					// payment-enabled cards are fetched. The task's callback then continues to the
					// terms dialog or to proceedToNFCScreen.
					MobilePaymentEnableCardRetrieverThread getCardThread = new MobilePaymentEnableCardRetrieverThread();
					getCardThread.execute(pNum);					
					return;
				} 
				else
				{
					proceedToNFCScreen(sp);					
					return;
				}		
				
				
			} catch (NoClassDefFoundError e) {
				
			}

			MessageDialogs.showToast(R.string.nfc_not_on_device, Toast.LENGTH_LONG);
			
		}

	}

	private void proceedToNFCScreen(SharedPreferences sp)
	{
		try {
			
			NfcAdapter nfcAdapterDevice = NfcAdapter.getDefaultAdapter(getActivity());
			
			// A null default adapter means the device has no NFC hardware, so the no-NFC screen
			// opens with the same merchant arguments.
			if(nfcAdapterDevice == null){
				
				Fragment nfcFragment = new NFCNonFragment();
				nfcFragment.setArguments(tempBundle);
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				MerchantListActivity.currentMerchantDisplayFragmentId = MerchantListActivity.NFC_FRAGMENT_ID;
				ft.replace(R.id.NFC_frame, nfcFragment,"nfc");
				ft.addToBackStack("nfc");   	
				ft.commit();
			}
			
			else{
				// Until the flag is set, the terms dialog opens instead. Its OK button sets the
				// flag and opens NFCPayFragment itself.
				boolean termsAccepted = sp.getBoolean(RiksConstants.RIKS_NFC_TERMS_ACCEPTED, false);
				if (!termsAccepted) {
					
					showTermsAndConditions(tempBundle);
				}else { 
					Fragment nfcFragment = new NFCPayFragment();
					
					
					nfcFragment.setArguments(tempBundle);
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					// Set before the commit. EmployerBreakdownFragment.onResume compares this id
					// with NFC_DATA_SENT to decide whether to rebuild the merchant list.
					MerchantListActivity.currentMerchantDisplayFragmentId = MerchantListActivity.NFC_FRAGMENT_ID;
					ft.replace(R.id.NFC_frame, nfcFragment,"nfc");
					ft.addToBackStack("nfc");   	
					ft.commit();
					
				}
	
			}
		} 
		
		catch (NoClassDefFoundError e) {
			// A missing NFC class also falls back to the no-NFC screen, with the same arguments
			// and display id.
			Fragment nfcFragment = new NFCNonFragment();
			nfcFragment.setArguments(tempBundle);
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			MerchantListActivity.currentMerchantDisplayFragmentId = MerchantListActivity.NFC_FRAGMENT_ID;
			ft.replace(R.id.NFC_frame, nfcFragment,"nfc");
			ft.addToBackStack("nfc");   	
			ft.commit();
								
		}
		
	}
	/**
	 * Loads merchants off the UI thread while the progress dialog is shown.
	 */
	private class GetQREnabledRestListThread extends
			AsyncTask<Void, Void, List<BasicRestaurantDTO>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected List<BasicRestaurantDTO> doInBackground(Void... params) {
			List<BasicRestaurantDTO> list = null;
			// Any exception is printed and yields null, which onPostExecute reports as a load
			// failure. On success the list is also kept in RiksApp.qrRests.
			try {
				list = RestaurantWS.callGetAllQRRestaurantsWS();
				RiksApp.qrRests = list;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<BasicRestaurantDTO> result) {

			// A non-null list, even an empty one, replaces the cached merchant list. A null list
			// shows the unload toast and clears MainTabActivity.nfcActive. The dialog is dismissed
			// in both cases.
			if (result != null) {
				if (!result.isEmpty()) {
					Log.i(TAG, "get restaurant thread:"
							+ result.get(0).getId().toString());
				}

				RiksApp.setTheMerchantList(result);

				mrchntListAdapter.notifyDataSetChanged();
			} else {
				MessageDialogs.showToast(R.string.nfc_restaurent_unload, Toast.LENGTH_LONG);
				MainTabActivity.nfcActive = false;

			}

			progressDialog.dismiss();
		}

	}
	
	/**
	 * Shows a single-button alert whose button only closes it.
	 */
	private void showErrorMessage(int errMessage) {
		AlertDialog.Builder alertbox = null;

		// The AlertDialog.Builder constructor that takes a theme exists only from API level 11, so
		// older devices get the default style.
		if (android.os.Build.VERSION.SDK_INT < 11) {
			alertbox = new AlertDialog.Builder(getActivity());
		} else {
			alertbox = new AlertDialog.Builder(getActivity(), RiksApp.dialogBoxTheme);
		}

		alertbox.setMessage(errMessage);
		alertbox.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});

		alertbox.show();
		

	}
	
	/**
	 * Shows the terms with only an OK button. OK records acceptance in preferences, starts
	 * AcceptTermsTask with the user name, and opens NFCPayFragment with the given arguments.
	 */
	private void showTermsAndConditions(final Bundle tempBundle) {
		
		AlertDialog.Builder alertbox = null;
		if (android.os.Build.VERSION.SDK_INT < 11) {
			alertbox = new AlertDialog.Builder(getActivity());
		} else {
			alertbox = new AlertDialog.Builder(getActivity(), RiksApp.dialogBoxTheme);
		}
		
		alertbox.setMessage(R.string.nfc_terms_conditions);
		alertbox.setTitle(R.string.information_title);
		
		
		alertbox.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
			
			Fragment nfcFragment;  
	
			public void onClick(DialogInterface arg0, int arg1) {
				nfcFragment = new NFCPayFragment();
				nfcFragment.setArguments(tempBundle);
				SharedPreferences sp = RiksApp.getTheactivityRef().getSharedPreferences(RiksConstants.PREFS_NAME, Context.MODE_PRIVATE);
				sp.edit().putBoolean(RiksConstants.RIKS_NFC_TERMS_ACCEPTED, true).commit();
				
				// The task is started only when the user name is non-null and non-empty.
				if(RiksApp.getLoggedInUserName()!=null && RiksApp.getLoggedInUserName().length()>0) {
					AcceptTermsTask acceptTermsTask = new AcceptTermsTask();
					acceptTermsTask.execute(new String[]{RiksApp.getLoggedInUserName()});
				}
				
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				MerchantListActivity.currentMerchantDisplayFragmentId = MerchantListActivity.NFC_FRAGMENT_ID;
				ft.replace(R.id.NFC_frame, nfcFragment,"nfc");
				ft.addToBackStack("nfc");   	
				ft.commit();
				
			}
		});
		
		
		alertbox.show();
	}
	
/**
 * Fetches the user's payment-enabled cards and then resumes the interrupted tap. A non-empty
 * result turns the feature flag on and leads to the terms dialog or to proceedToNFCScreen.
 */
public class MobilePaymentEnableCardRetrieverThread extends
			AsyncTask<Object, Void, List<SmartPhoneCardDataDTO>> {

		boolean serverDown = false;

		
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			
		}

		@Override
		protected List<SmartPhoneCardDataDTO> doInBackground(Object... params) {
			List<SmartPhoneCardDataDTO> list = null;
			// params[0] must be the person number as a String.
			String personNumber = (String) params[0];
		
			try{
				list = GeneralWS.callGetMobilePaymentEnableCardList(personNumber);
				SharedPreferences sp = getActivity().getSharedPreferences(RiksConstants.PREFS_NAME, Context.MODE_PRIVATE);
				// The first card's number, with spaces removed and zero-padded, becomes
				// MOBILECARDID. A null list resets MOBILECARDID to an empty string.
				if(list!= null)
					sp.edit().putString(RiksConstants.MOBILECARDID, StringUtil.addLeadingZeros(list.get(0).getCardNo().toString().replace(" ", ""))).commit();
				else
					sp.edit().putString(RiksConstants.MOBILECARDID, "").commit();
			}catch(Exception ex){
				// Any failure marks the server as down and returns null, so onPostExecute shows
				// server_down instead of the feature message.
				Log.e(TAG, "Exception occurred calling NewWSMain.getMobilePaymentEnableCardList() " + ex.getMessage());
				serverDown = true;
				list = null;
			}
			
			
			return list;
		}
		
		@Override
		protected void onPostExecute(List<SmartPhoneCardDataDTO> result) {
			
			// The result, even null, replaces the shared card list that onListItemClick and the
			// employer screen read.
			RiksApp.MOBILE_PAYMENT_ENABLED_CARDS = result;
			SharedPreferences sp = RiksApp.getTheactivityRef().getSharedPreferences(RiksConstants.PREFS_NAME, Context.MODE_PRIVATE);
			
			if(result!=null && !result.isEmpty()){
				sp.edit().putBoolean(RiksConstants.RIKS_NFC_FEATURE_ENABLED, true).commit();
				boolean termsAccepted = sp.getBoolean(RiksConstants.RIKS_NFC_TERMS_ACCEPTED, false);
				
				if (!termsAccepted) {
					
					showTermsAndConditions(tempBundle);
				}
				else{
					proceedToNFCScreen(sp);
				}

			}
			else if (serverDown) {
				showErrorMessage(R.string.server_down);
			}
			else {
				// Only a result that arrives without error but holds no cards turns the feature
				// flag off and shows the nfc_feature_enable alert.
				sp.edit().putBoolean(RiksConstants.RIKS_NFC_FEATURE_ENABLED, false).commit();
				showErrorMessage(R.string.nfc_feature_enable);

			}
			super.onPostExecute(result);
		}

	}


}
