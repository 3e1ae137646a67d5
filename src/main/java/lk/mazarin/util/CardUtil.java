/*
 * Formats amounts for display in RiksConstants.LOCALE with a space between the thousands, and
 * groups card records under one Employer per employer, in the order in which each employer's first
 * card appears.
 */
package lk.mazarin.util;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import lk.mazarin.RiksConstants;
import lk.mazarin.ws.model.Employer;
import lk.mazarin.ws.model.SmartPhoneCardDataDTO;

public class CardUtil {

	// the amount with two decimals and a space between the thousands, without the currency sign
	public static String getCurrencyFormattedStringWithoutSymbol(Context context, double amount) {
		// Cast to DecimalFormat so that its symbols and fraction digits can be set; with both
		// limits at 2, 1234.5 prints as "1 234", then the locale's decimal separator, then "50".
		DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(RiksConstants.LOCALE);
		DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
		// getDecimalFormatSymbols hands back a copy, so it has to be set back on the formatter
		// before the space takes effect.
		symbols.setGroupingSeparator(' ');
		formatter.setDecimalFormatSymbols(symbols);
		formatter.setMinimumFractionDigits(2);
		formatter.setMaximumFractionDigits(2);
		return formatter.format(amount);
	}

	// the cards grouped under their employers
	public static List<Employer> breakDownCardList(List<SmartPhoneCardDataDTO> cards) {
		// Null input gives an empty list, never null.
		List<Employer> employers = new ArrayList<Employer>();
		if (cards == null) {
			return employers;
		}
		for (SmartPhoneCardDataDTO card : cards) {
			// When hasEmployerAlreadyIn returns null, a new Employer with this card's employer id
			// and name is appended, so later cards of that employer join the same entry.
			Employer employer = card.hasEmployerAlreadyIn(employers);
			if (employer == null) {
				employer = new Employer();
				employer.setEmployerId(card.getEmployerId());
				employer.setEmployerName(card.getEmployerName());
				employers.add(employer);
			}
			employer.addCardNumberToEmployer(card);
		}
		return employers;
	}
}
