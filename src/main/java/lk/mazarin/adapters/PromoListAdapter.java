/*
 * Builds one row per promotion, showing an image chosen from its category, the title, and a
 * subtitle cut to at most 20 characters. Each call inflates a new row through the context cast to
 * Activity, so the adapter must be created with an Activity.
 */
package lk.mazarin.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.List;

import lk.mazarin.R;
import lk.mazarin.ws.model.PromotionDTO;

public class PromoListAdapter extends ArrayAdapter<PromotionDTO>  implements ListAdapter {

	/**
	 * Set from getContext() during construction, after the superclass constructor has stored the
	 * context.
	 */
	Resources res = getContext().getResources();
	
	public PromoListAdapter(Context context, int resource, int textViewResourceId, List<PromotionDTO> objects) {
		super(context, resource, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Activity theContext = (Activity) getContext();
		
		View rowView = theContext.getLayoutInflater().inflate(R.layout.promo_list_cell_view, null);
		PromotionDTO thePromoData = getItem(position);
		
		ImageView imageView = (ImageView) rowView.findViewById(R.id.category_img);
		String catID = thePromoData.getpCatId().toString();
		// The drawable name is "cat" followed by the promotion's category id, so category 7 gives
		// the drawable cat7.
		imageView.setImageDrawable(res.getDrawable(res.getIdentifier("cat" + catID, "drawable", "lk.mazarin")));
		
		TextView textView1 = (TextView) rowView.findViewById(R.id.promo_title);
		textView1.setText(thePromoData.getpTitle());
		
		// Logs the title under a fixed tag each time a row is built.
		Log.i("thePromoData.getpTitle()", thePromoData.getpTitle());
		
		TextView textView2 = (TextView) rowView.findViewById(R.id.promo_desc);
		// A subtitle shorter than 20 characters is shown whole; a longer one, say 25 characters,
		// is cut to its first 20 with no ellipsis, and one of exactly 20 takes the else branch and
		// is shown in full.
		if(thePromoData.getpSubTitle().length()<20){
			textView2.setText(thePromoData.getpSubTitle());
		}else{
			textView2.setText(thePromoData.getpSubTitle().subSequence(0, 20));
		}
		
		return rowView;
	}

}
