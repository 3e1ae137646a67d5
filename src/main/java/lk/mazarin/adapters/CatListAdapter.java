/*
 * Builds one list row per category, showing an image chosen from the category id next to the
 * category name. Each call inflates a fresh row through the context cast to Activity, so the
 * adapter must be created with an Activity.
 */
package lk.mazarin.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import lk.mazarin.R;
import lk.mazarin.ws.model.CategoryDTO;

public class CatListAdapter extends ArrayAdapter<CategoryDTO> {
	
	/**
	 * Holds the id of the row built most recently; each getView call overwrites it.
	 */
	Short catId;
	Resources res = getContext().getResources();
	public CatListAdapter(Context context, int resource, int textViewResourceId, List<CategoryDTO> objects) {
		super(context, resource, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Activity theContext = (Activity) getContext();
		View rowView = theContext.getLayoutInflater().inflate(R.layout.cat_list_cell_view, null);
		CategoryDTO theCatData = getItem(position);
		
		ImageView imageView = (ImageView) rowView.findViewById(R.id.category_img_cat);
		catId = theCatData.getCategoryId();
		// The drawable is looked up by name, "cat" followed by the id, so category id 4 resolves
		// to the drawable named cat4.
		imageView.setImageDrawable(res.getDrawable(res.getIdentifier("cat" + catId, "drawable", "lk.mazarin")));
		
		TextView textView = (TextView) rowView.findViewById(R.id.cat_name);
		textView.setText(theCatData.getCategoryName());
		
		return rowView;
	}
	
}
