package lk.mazarin.uiwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

// the spinner of the user's cards in the transactions input
public class CardDetailsSpinner extends Spinner {

	/**
	 * The two-argument constructor lets layouts inflate this spinner from XML.
	 */
	public CardDetailsSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
