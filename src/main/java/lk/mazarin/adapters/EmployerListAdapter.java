/*
 * Shows employers by name: the closed view uses the layout passed to the constructor, and
 * drop-down rows use a fixed selector layout with a transparent background. Both methods reuse
 * convertView when one is given and read the name from the item at that position.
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
import lk.mazarin.ws.model.Employer;

public class EmployerListAdapter extends ArrayAdapter<Employer> implements ListAdapter {

	private static final String TAG = "EMPLOYER_LIST_ADAPTER";
	Context theContext;
	/**
	 * The layout inflated for the closed view; the textViewResourceId argument goes only to the
	 * superclass.
	 */
	int cellViewResourceId;
	
	public EmployerListAdapter(Context context, 
			int resource, 
			int textViewResourceId, 
			List<Employer> objects) {
		
	   super(context, resource, textViewResourceId, objects);
	   this.theContext = context;
	   this.cellViewResourceId = resource;
	   Log.d(TAG, "constructor");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Log.d(TAG, "getView");
		if (convertView == null) {
			LayoutInflater i = LayoutInflater.from(theContext);
			convertView = i.inflate(cellViewResourceId, null);
		}
		// The caller's layout must contain a TextView with the employer_name id, or findViewById
		// returns null and setText throws.
		TextView empName = (TextView) convertView.findViewById(R.id.employer_name);
		Employer employers = getItem(position);
		empName.setText(employers.getEmployerName());
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
	  if (convertView == null) {
	    LayoutInflater li = LayoutInflater.from(theContext);
	    convertView = li.inflate(R.layout.emp_selector_cell_view, null);
	  }
	  // In the selector layout the name field carries the restaurant_name id, and the row is
	  // filled through that id.
	  TextView textv = (TextView) convertView.findViewById(R.id.restaurant_name);
	  Employer employers = getItem(position);
	  textv.setText(employers.getEmployerName());

	  // The background is set to transparent on every call, so a reused view gets it again too.
	  convertView.setBackgroundColor(theContext.getResources().getColor(android.R.color.transparent));
	  return convertView;
	}
}
