/*
 * Checks three formatters by example: zero-padding to eight digits, the same padding with the
 * space kept, and a personal number stripped of dash and spaces.
 */
package lk.mazarin.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void shortCardNumbersArePaddedToEightDigitsAndPersonalNumbersLoseTheirSeparators() {
        assertEquals("00012345", StringUtil.addLeadingZeros("12345"));
        assertEquals("0001 2345", StringUtil.addSpaceAndLeadingZeros("1 2345"));
        assertEquals("198001011234", StringUtil.getPNumberFromFormattedString("19800101-12 34"));
    }
}
