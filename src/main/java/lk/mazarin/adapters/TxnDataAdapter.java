/*
 * Renders card transactions as three-column rows of date, lower-cased state and a signed, colored
 * amount. CardUtil formats the amount without a currency symbol. Purchases then get a "-" prefix
 * and the spent color, and every other type gets a "+" prefix and the received color.
 */
package lk.mazarin.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.List;

import lk.mazarin.R;
import lk.mazarin.RiksConstants;
import lk.mazarin.util.CardUtil;
import lk.mazarin.ws.model.CardTransactionData;

public class TxnDataAdapter extends ArrayAdapter<CardTransactionData>{

	Resources res;
	Context ctx;
	
	public TxnDataAdapter(Context context, int resource,
			int textViewResourceId, List<CardTransactionData> objects) {
		super(context, resource, textViewResourceId, objects);
		this.ctx = context;
		// getContext() returns the context just passed to the superclass, so res and ctx come from
		// the same context.
		this.res = getContext().getResources();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Activity theContext = (Activity) getContext();
		
		// A new row is inflated on every call through the context cast to Activity, so the adapter
		// must be created with an Activity.
		View rowView = theContext.getLayoutInflater().inflate(R.layout.three_column_list_view, null);
		CardTransactionData theTxnData = getItem(position);
		
		TextView textView1 = (TextView) rowView.findViewById(R.id.label_one);
		textView1.setText(theTxnData.getDate());
		
		TextView textView2 = (TextView) rowView.findViewById(R.id.label_two);
		// The state's toString text is lower-cased, so a state that prints as ABC shows as abc.
		textView2.setText(theTxnData.getState().toString().toLowerCase());
		
		DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(RiksConstants.LOCALE);
        DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();

        symbols.setGroupingSeparator(' ');
		
		TextView textView3 = (TextView) rowView.findViewById(R.id.label_three);
		textView3.setText(CardUtil.getCurrencyFormattedStringWithoutSymbol(ctx, theTxnData.getAmount()));
		// The type must equal "PURCHASE" exactly; any other value, including "purchase" in lower
		// case, is shown as received.
		if(theTxnData.getType().equals("PURCHASE")){
			textView3.setTextColor(res.getColor(R.color.TxnSpentColor));
			// The sign is put before the text already set, so the label reads "-" followed by the
			// formatted amount.
			textView3.setText("-"+textView3.getText());
		}else{
			textView3.setTextColor(res.getColor(R.color.TxnRcvdColor));
			textView3.setText("+"+textView3.getText());
		}
		return rowView;
	}

}
