package lk.mazarin.util;

import java.util.Comparator;

import lk.mazarin.ws.model.CardTransactionData;

// orders the transactions newest first; their dates are written "yyyy-MM-dd HH:mm"
public class DateComparator implements Comparator<CardTransactionData> {

	@Override
	public int compare(CardTransactionData first, CardTransactionData second) {
		// The text is compared directly. The fixed-width format makes text order match time order.
		return second.getDate().compareTo(first.getDate());
	}
}
