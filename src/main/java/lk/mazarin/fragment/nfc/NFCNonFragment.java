/*
 * Shows payment details on devices without NFC: a three-row list of merchant name, personal number
 * and card number, plus the nfc_not_on_device text and a hidden cancel button.
 * MerchantListFragment opens it when no NFC adapter is found and passes the merchant arguments.
 * Each display records a screen view through RiksAnalytics.
 */
package lk.mazarin.fragment.nfc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import java.util.List;

import lk.mazarin.R;
import lk.mazarin.RiksApp;
import lk.mazarin.RiksConstants;
import lk.mazarin.util.RiksAnalytics;

@SuppressLint("NewApi")
public class NFCNonFragment extends Fragment {

	/*
	 * The NFC listview displays the merchant name, the personal number and
	 * the card number
	 */
	private ListView nfcInformationList;
	private SimpleAdapter simpleAdapter;
	List<HashMap<String, String>> data;
	
	private Button cancelButton;
	

	String restName;
	String outletName;
	String merchantId;
	RiksApp app;

	private static final String TAG = "NFC_NON_FRAGMENT";
	

	private TextView mText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Log.d(TAG, "in fragment");
		app = (RiksApp) getActivity().getApplication();
		
		// Arguments must be set before display. MerchantListFragment puts only MERCHANT_ID and
		// MERCHANT_NAME, so outletName is null when the fragment is opened from there.
		Bundle tempBundle = this.getArguments();
		merchantId = tempBundle.getString(RiksConstants.MERCHANT_ID);
		restName = tempBundle.getString(RiksConstants.MERCHANT_NAME);
		outletName = tempBundle.getString(RiksConstants.MERCHANT_OUTLET_NAME);

		View tempView = inflater.inflate(R.layout.nfc_view, null);

		mText = (TextView) tempView.findViewById(R.id.nfc_beam_text);

		nfcInformationList =  (ListView) tempView.findViewById(R.id.nfc_info_list);
		nfcInformationList.setEnabled(true);
		
		data = new ArrayList<HashMap<String, String>>();
		// Each row map's label_one and label_two values go to the two text views of
		// two_column_list_view.
		simpleAdapter = new SimpleAdapter(getActivity(), data, R.layout.two_column_list_view, new String[]{"label_one","label_two"}, new int[]{R.id.label_one,R.id.label_two});
		
		nfcInformationList.setAdapter(simpleAdapter);
		
		// Runs only after data and simpleAdapter exist, since it refills data and then notifies
		// the adapter.
		fillList();
		
			mText.setText(getString(R.string.nfc_not_on_device));
		
		cancelButton = (Button) tempView.findViewById(R.id.nfc_cancel_voucher_button);
		// INVISIBLE rather than GONE, so the button still keeps its space in the layout.
		cancelButton.setVisibility(View.INVISIBLE);
		
		RiksAnalytics.sendScreenView(getString(R.string.google_analytics_NFCNonFragment_path),getActivity());
		return tempView;
	}

	/*
	 * Fill the list view
	 */
	private void fillList() {
		SharedPreferences sp = getActivity().getSharedPreferences(RiksConstants.PREFS_NAME, Context.MODE_PRIVATE);
		// The card number falls back to "Not Given" when no CARDID is stored.
		// RiksApp.loggedInCardId, when non-null, wins over both.
		String theCardID = sp.getString(RiksConstants.CARDID, "Not Given");
		
		if(RiksApp.loggedInCardId !=null){
			theCardID = RiksApp.loggedInCardId;
		}
		String pNum = RiksApp.getLoggedInUserName();

		// Clearing first keeps the list at exactly three rows if fillList runs again.
		data.clear();

		HashMap<String, String> row = new HashMap<String, String>();
		row.put("label_one", getString(R.string.nfc_rest_name_lbl));
		row.put("label_two", restName);
		data.add(row);		

		HashMap<String, String> row1 = new HashMap<String, String>();
		row1.put("label_one", getString(R.string.personal_number_lbl));
		row1.put("label_two", pNum);
		data.add(row1);

		HashMap<String, String> row2 = new HashMap<String, String>();
		row2.put("label_one", getString(R.string.card_number_lbl));
		row2.put("label_two", theCardID);
		data.add(row2);
		

		simpleAdapter.notifyDataSetChanged();
	}
}
