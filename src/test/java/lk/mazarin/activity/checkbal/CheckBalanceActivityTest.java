/*
 * Types card numbers into the Check balance tab and reads the rows of its info list. These rows
 * show the balance, the error messages, the card picked after login and, with the service stopped,
 * an empty list plus the server-down toast. The helper checkBalance types a number, clicks the
 * button and returns the info list for rows to read.
 */
package lk.mazarin.activity.checkbal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;

import lk.mazarin.R;
import lk.mazarin.RiksAppTestBase;
import lk.mazarin.appwidget.CheckBalanceWidgetProvider;
import lk.mazarin.host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.WebServices;

public class CheckBalanceActivityTest extends RiksAppTestBase {

    /**
     * Returns the info list after the click, so callers read only the rows that the click
     * produced.
     */
    private ListView checkBalance(String cardNumber) throws InterruptedException {
        Activity screen = screen();
        Host.type((EditText) screen.findViewById(R.id.check_balance_card), cardNumber);
        click(screen, R.id.check_balance_button);
        return (ListView) screen.findViewById(R.id.check_balance_info_list);
    }

    @Test
    public void aKnownCardShowsItsNumberBalanceAndLastTopUp() throws Exception {
        startApp();
        assertTrue(screen() instanceof CheckBalanceActivity);

        ListView info = checkBalance("12345678");

        // The typed digits come back in groups of four, 12345678 as 1234 5678, and the amount uses
        // a space for thousands and a comma for decimals.
        assertEquals(Arrays.asList("Card number: 1234 5678", "Balance: 1 234,50", "Last top-up: 2014-01-02"), rows(info));
    }

    @Test
    public void anUnknownCardAndANumberThatIsNoCardEachGiveTheirMessage() throws Exception {
        startApp();
        String unknown = screen().getString(R.string.non_existing_card_number_err);
        String invalid = screen().getString(R.string.invalid_card_number_err);

        assertEquals(Arrays.asList(unknown), rows(checkBalance("99999999")));
        ((EditText) screen().findViewById(R.id.check_balance_card)).setText("");
        assertEquals(Arrays.asList(invalid), rows(checkBalance("00000000")));
    }

    @Test
    public void afterLogInTheFirstCardIsShownAndIsTheWidgetsCard() throws Exception {
        startApp();
        // A different card is checked before login, so the later check shows that login replaces
        // it with the account's first card.
        checkBalance("45678901");
        showTab(1);
        logIn("198001011234", "lunch1", false);

        showTab(0);

        assertEquals("1234 5678", ((EditText) screen().findViewById(R.id.check_balance_card)).getText().toString());
        // The widget holds the card as plain digits, without the space that the field shows.
        assertEquals("12345678", CheckBalanceWidgetProvider.cardId);
    }

    @Test
    public void anUnreachableServiceShowsServerDown() throws Exception {
        startApp();
        WebServices.stop();
        try {
            ListView info = checkBalance("12345678");

            assertEquals(0, info.getAdapter().getCount());
            assertEquals(screen().getString(R.string.server_down), ShadowToast.getTextOfLatestToast());
        } finally {
            // Restarts the service even when an assertion fails, so later tests find it running.
            WebServices.ensureRunning();
        }
    }
}
