/*
 * Adapts a list of card records for a spinner: the closed view shows one card number in a
 * single-text layout, and each drop-down row shows the number and the card's status with the
 * service-format field hidden. The constructor stores the context as the app-wide activity
 * reference, and both view methods inflate their layouts through that reference, so it must be set
 * before any view is built. Card numbers pass through StringUtil.addSpaceAndLeadingZeros before
 * they are shown.
 */
package lk.mazarin.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.List;

import lk.mazarin.R;
import lk.mazarin.RiksApp;
import lk.mazarin.RiksConstants;
import lk.mazarin.util.StringUtil;
import lk.mazarin.ws.model.SmartPhoneCardDataDTO;

public class CardDetailsArrayAdapter extends ArrayAdapter<SmartPhoneCardDataDTO> implements ListAdapter {
	
	private final Resources res;
	private final int resourceId;
	private final RiksConstants.CardDisplayType cardType;
	/**
	 * Changed and read only through its setter and getter; neither view method reads it.
	 */
	private boolean cardError = false;

	public CardDetailsArrayAdapter(Context context, List<SmartPhoneCardDataDTO> objects, RiksConstants.CardDisplayType cardType) {
		super(context, R.layout.card_details_adapter_view, R.id.cardId_text, objects);
		res = context.getResources();
		RiksApp.setTheActivityRef(context);
		this.resourceId = R.layout.card_details_adapter_view;
		this.cardType = cardType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A convertView handed back by the spinner is reused; otherwise the single-text layout is
		// inflated, which is not the layout the drop-down rows use.
		if (convertView == null) {
			LayoutInflater i = LayoutInflater.from(RiksApp.getTheactivityRef());
			convertView = i.inflate(R.layout.single_text_spinner_view, null);
		}
		
		SmartPhoneCardDataDTO detail = null;
		// A position past the end of the list makes getItem throw, and the first card is shown
		// instead; with an empty list the fallback call throws as well.
		try {
			detail = getItem(position);
		} catch (IndexOutOfBoundsException ioe) {
			// fall back to the first card
			detail = getItem(0);
		}

		TextView cardId = (TextView) convertView.findViewById(R.id.employer_name);
		// A card number equal to the invalid-value constant shows the localized no-valid-card
		// message; any other number is shown after three leading spaces.
		if(RiksConstants.ERROR_INVALID_VALUE.equals(detail.getCardNo())){
			cardId.setText(R.string.no_valid_card_err);
		}else{
			cardId.setText("   "+StringUtil.addSpaceAndLeadingZeros(detail.getCardNo().toString()));
		}
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater i = LayoutInflater.from(RiksApp.getTheactivityRef());
			convertView = i.inflate(this.resourceId, null);
		}
		
		SmartPhoneCardDataDTO detail = getItem(position);

		// The drop-down layout is the one passed to the superclass, so its cardId_text field is
		// also the one ArrayAdapter itself targets.
		TextView cardId = (TextView) convertView.findViewById(R.id.cardId_text);
		cardId.setText(StringUtil.addSpaceAndLeadingZeros(detail.getCardNo().toString()));

		TextView cardType = (TextView) convertView.findViewById(R.id.service_format_text);
		cardType.setVisibility(View.GONE);

		TextView cardStatus = (TextView) convertView.findViewById(R.id.status_text);
		// The status must be non-null, because its value() text is what the row shows.
		cardStatus.setText(detail.getStatus().value());

		return convertView;
	}

	public void setCardError(boolean cardError) {
		this.cardError = cardError;
	}
	public boolean isCardError() {
		return cardError;
	}

}
