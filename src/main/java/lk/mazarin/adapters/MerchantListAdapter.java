/*
 * Lists merchants with name and address, either as rows of the layout given to the constructor or
 * as drop-down rows of a fixed selector layout. The id passed at construction decides which
 * merchant's row the main view marks as selected.
 */
package lk.mazarin.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.List;

import lk.mazarin.R;
import lk.mazarin.ws.model.BasicRestaurantDTO;

public class MerchantListAdapter extends ArrayAdapter<BasicRestaurantDTO> implements ListAdapter {

	private static final String TAG = "MERCHANT_LIST_ADAPTER";
	Context theContext;
	int cellViewResourceId;
	/**
	 * Matched against each item's id with equals, so a null value matches no row.
	 */
	Long selectedRstId;
	public MerchantListAdapter(Context context, 
			int resource, 
			int textViewResourceId, 
			List<BasicRestaurantDTO> objects, Long selectedRstId) {
		
	   super(context, resource, textViewResourceId, objects);
	   this.theContext = context;
	   this.cellViewResourceId = resource;
	   this.selectedRstId = selectedRstId;
	   Log.i("MechntListAdap", "constructor");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Log.d(TAG, "getView");
		if (convertView == null) {
			LayoutInflater i = LayoutInflater.from(theContext);
			convertView = i.inflate(cellViewResourceId, null);
		}
		
		// The constructor's layout must provide both the text_1 and the text_2 fields, which get
		// the name and the address.
		TextView textView1 = (TextView) convertView.findViewById(R.id.text_1);
		TextView textView2 = (TextView) convertView.findViewById(R.id.text_2);
		BasicRestaurantDTO theMrchantDets = getItem(position);
		textView1.setText(theMrchantDets.getName());
		textView2.setText(theMrchantDets.getAddress());
		//set the view as selected
		if(theMrchantDets.getId().equals(selectedRstId)){
			// Reached only when the item's id equals selectedRstId; the item's id must not be
			// null, because equals is called on it.
			convertView.setSelected(true);
		}
		
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
	  if (convertView == null) {
	    LayoutInflater li = LayoutInflater.from(theContext);
	    convertView = li.inflate(R.layout.rst_selector_cell_view, null);
	  }
	  // Drop-down rows fill the selector layout's own name and address fields, not the ones used
	  // in getView.
	  TextView textView1 = (TextView) convertView.findViewById(R.id.rstNametxt);
	  TextView textView2 = (TextView) convertView.findViewById(R.id.rstAdrsTxt);
	  BasicRestaurantDTO theMrchantDets = getItem(position);
	  textView1.setText(theMrchantDets.getName());
	  textView2.setText(theMrchantDets.getAddress());
	  // Transparent background on every call, reused views included.
	  convertView.setBackgroundColor(theContext.getResources().getColor(android.R.color.transparent));
	  return convertView;
	}
}
