package lk.mazarin.util;

public class StringUtil {

	public static final int CARD_NUMBER_LENGTH = 8;

	// the personal number without its spaces and dashes
	public static String getPNumberFromFormattedString(String formattedPNumber) {
		// For example, "123-456 78" becomes "12345678".
		return formattedPNumber.replace(" ", "").replace("-", "");
	}

	// the card number padded with leading zeros to eight digits
	public static String addLeadingZeros(String cardNumber) {
		StringBuilder padded = new StringBuilder(cardNumber);
		// Longer numbers are kept whole, and "123" becomes "00000123".
		while (padded.length() < CARD_NUMBER_LENGTH) {
			padded.insert(0, '0');
		}
		return padded.toString();
	}

	// the card number written as "1234 5678"
	public static String addSpaceAndLeadingZeros(String cardNumber) {
		String digits = cardNumber.replace(" ", "");
		if (digits.length() == 0) {
			return digits;
		}
		digits = addLeadingZeros(digits);
		// "123 45" becomes "00012345", then "0001 2345". A number that is empty once its spaces
		// are removed stays empty.
		return digits.substring(0, 4) + " " + digits.substring(4);
	}
}
