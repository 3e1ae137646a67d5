/*
 * Lets the user pick an employer and then one of that employer's mobile-payment-enabled cards, and
 * hosts the merchant list below the two spinners. Cards come from
 * RiksApp.MOBILE_PAYMENT_ENABLED_CARDS, grouped per employer by CardUtil.breakDownCardList.
 * Choosing an employer rebuilds the card spinner and preselects the first of its cards whose
 * status accepts payment. Choosing a card publishes it through RiksApp.nfcSchedulerCardID and
 * RiksApp.spinnerSelectedCardDTO, which MerchantListFragment reads when a merchant is tapped. A
 * card whose status accepts payment is also saved, zero-padded, in shared preferences under
 * MOBILECARDID.
 */
package lk.mazarin.fragment.nfc;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import lk.mazarin.R;
import lk.mazarin.RiksApp;
import lk.mazarin.RiksConstants;
import lk.mazarin.activity.MainTabActivity;
import lk.mazarin.activity.nfc.MerchantListActivity;
import lk.mazarin.adapters.CardDetailsArrayAdapter;
import lk.mazarin.adapters.EmployerListAdapter;
import lk.mazarin.util.CardUtil;
import lk.mazarin.util.MessageDialogs;
import lk.mazarin.util.StringUtil;
import lk.mazarin.ws.model.Employer;
import lk.mazarin.ws.model.SmartPhoneCardDataDTO;
import lk.mazarin.ws.model.Status;

public class EmployerBreakdownFragment extends Fragment{ 
	ProgressDialog progress;
	public static final String TAG = "EMPLOYER_BREAKDOWN_FRAGMENT";
	
	EmployerListAdapter employerListAdapter ;
	Spinner cardIdSpinner;
	View breakDownView;
	/**
	 * Index of the card to show in the card spinner. Both spinner listeners write it: the employer
	 * listener resets it, and the card listener sets it to the chosen card.
	 */
	int cardIdSelectedPosition = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//inflating the view
		breakDownView = inflater.inflate(R.layout.card_list_breakdown,null,false);
		
		// Stores the host activity in RiksApp. The card listener below builds its adapter from
		// that stored reference, not from getActivity().
		RiksApp.setTheActivityRef(getActivity());	
		
		progress = new ProgressDialog(getActivity());
		

		
		Spinner employerSpinner = (Spinner) breakDownView.findViewById(R.id.emp_spinner);
		cardIdSpinner = (Spinner) breakDownView.findViewById(R.id.cardId_spinner);
	
		TextView employerText = (TextView) breakDownView.findViewById(R.id.nfc_employer_display);
		TextView cardIdText = (TextView) breakDownView.findViewById(R.id.nfc_card_display);
		employerText.setVisibility(View.GONE);
		cardIdText.setVisibility(View.GONE);
		
		List<Employer> employers = CardUtil.breakDownCardList(RiksApp.MOBILE_PAYMENT_ENABLED_CARDS);
		
		// With no payment-enabled cards, both spinners are hidden and the no-cards message shows
		// in both text views. MainTabActivity.nfcActive is also cleared. The employer adapter
		// below is still created with the returned list.
		if(employers == null || employers.isEmpty()){
			MessageDialogs.showToast(R.string.no_mobile_payment_enabled_cards, Toast.LENGTH_LONG);
			employerSpinner.setVisibility(View.GONE);
			cardIdSpinner.setVisibility(View.GONE);
			employerText.setText(getString(R.string.no_mobile_payment_enabled_cards));
			employerText.setVisibility(View.VISIBLE);
			cardIdText.setText(getString(R.string.no_mobile_payment_enabled_cards));
			cardIdText.setVisibility(View.VISIBLE);
			MainTabActivity.nfcActive = false;
		}
		
		
		employerListAdapter = new EmployerListAdapter(getActivity(), R.layout.single_text_spinner_view, R.id.employer_name, employers);
		employerSpinner.setAdapter(employerListAdapter);
		
		// Private preferences used by both listeners, which store the chosen card number under
		// MOBILECARDID.
		final SharedPreferences sp = getActivity().getSharedPreferences(RiksConstants.PREFS_NAME, Context.MODE_PRIVATE);
		
		
		employerSpinner.setPrompt(getString(R.string.merchant_list_emplyer_spinner_title));
		employerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
					int position, long id) {
				//reset the default selected card for the new employer list
				cardIdSelectedPosition = 0;
				
				final Employer selectedEmployer = employerListAdapter.getItem(position);
				final CardDetailsArrayAdapter cardListAdapter = new CardDetailsArrayAdapter(RiksApp.getTheactivityRef(), selectedEmployer.getCardNoList(),RiksConstants.CardDisplayType.MOBILE_PAYMENT_ENABLED);
				cardIdSpinner.setAdapter(cardListAdapter);
				
				// Scans the employer's cards in order, preselects the first whose status accepts
				// payment and saves its number. If no card qualifies, the toast fires when the
				// scan reaches the last card, and the selection stays at 0. For example, statuses
				// [not accepted, accepted, accepted] select index 1. With an empty card list the
				// loop does not run, so no toast appears.
				for(int i =0;i < selectedEmployer.getCardNoList().size();i++){
					Status cardStatus = selectedEmployer.getCardNoList().get(i).getStatus();
					if(Status.paymentAcceptedStatus(cardStatus)){
						cardIdSelectedPosition = i;
						
						 sp.edit().putString(RiksConstants.MOBILECARDID,  StringUtil.addLeadingZeros(selectedEmployer.getCardNoList().get(i).getCardNo().toString())).commit();

						break;
					}
					else if(i == selectedEmployer.getCardNoList().size()-1){
						MessageDialogs.showToast(R.string.no_active_cards_toast, Toast.LENGTH_LONG);
					}
				}
				
				
				// Shows the preselected card, or position 0 when no card accepts payment.
				cardIdSpinner.setSelection(cardIdSelectedPosition);
				
				cardIdSpinner.setPromptId(R.string.merchant_list_card_spinner_title);
				cardIdSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
							int position, long id) {
					
						// Each card choice becomes the app-wide current card: its number goes to
						// nfcSchedulerCardID and its DTO to spinnerSelectedCardDTO. The stored
						// MOBILECARDID is replaced only when the card's status accepts payment.
						String selectedCardID = cardListAdapter.getItem(position).getCardNo().toString();
						cardIdSelectedPosition = position;
						 RiksApp.nfcSchedulerCardID = selectedCardID;
						RiksApp.spinnerSelectedCardDTO = cardListAdapter.getItem(position);
						
						if (Status.paymentAcceptedStatus(RiksApp.spinnerSelectedCardDTO.getStatus())) {
							sp.edit().putString(RiksConstants.MOBILECARDID,  StringUtil.addLeadingZeros(selectedCardID)).commit();
							
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parentView) {
						
					}

				});
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
				
			}

		});
		
		
		
		// The merchant list fills restaurant_list_frame, and the transaction is pushed onto the
		// back stack under "mrchnt".
		final MerchantListFragment merchantListFragment = new MerchantListFragment();
		
		final FragmentTransaction frnTrn = getFragmentManager().beginTransaction();
		
		frnTrn.replace(R.id.restaurant_list_frame, merchantListFragment,"mrchnt");
		frnTrn.addToBackStack("mrchnt");
		frnTrn.commit();

		
		
	
		return breakDownView;
	}
	@Override
	public void onResume() {
		
		super.onResume();
		// When MerchantListActivity reports NFC_DATA_SENT, a fresh MerchantListFragment replaces
		// the one in restaurant_list_frame. This pushes another "mrchnt" back-stack entry.
		if(MerchantListActivity.currentMerchantDisplayFragmentId == MerchantListActivity.NFC_DATA_SENT){  
				MerchantListFragment merchantListFragment = new MerchantListFragment();
				FragmentTransaction frnTrn = getFragmentManager().beginTransaction();
				frnTrn.replace(R.id.restaurant_list_frame, merchantListFragment,"mrchnt");
				frnTrn.addToBackStack("mrchnt");
				frnTrn.commit();
		}
		
	}	
}
