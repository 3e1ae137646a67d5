/*
 * Checks what logging in on the Transactions or Pay for meal tab leads to: the tab set shown
 * afterwards, and the cards and user name held by RiksApp. It also covers the access dialog for an
 * account without mobile payment, the message for each kind of bad input, and the automatic login
 * that remember me gives on the next start. Account 198001011234 gets all four tabs, while
 * 197502023456 lacks Pay for meal, as the tab labels show. newProcess followed by startApp starts
 * the app a second time within one test.
 */
package lk.mazarin.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import lk.mazarin.R;
import lk.mazarin.RiksApp;
import lk.mazarin.RiksAppTestBase;
import lk.mazarin.activity.transaction.TransactionsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginActivityTest extends RiksAppTestBase {

    @Test
    public void rightCredentialsSwitchToTheLoggedInTabsWithTheCardsLoaded() throws Exception {
        startApp();
        showTab(1);
        assertTrue(screen() instanceof LoginActivity);

        logIn("198001011234", "lunch1", false);

        assertEquals(Arrays.asList("Check balance", "Transactions", "Pay for meal", "Block card"), tabLabels());
        assertTrue(screen() instanceof TransactionsActivity);
        // Login loads all three of this account's cards into RiksApp.
        assertEquals(3, RiksApp.ALL_CARDS.size());
        assertEquals("198001011234", RiksApp.getLoggedInUserName());
    }

    @Test
    public void withoutMobilePaymentAccessPayForMealIsLeftOutAndTheAccessDialogShows() throws Exception {
        startApp();
        showTab(1);

        logIn("197502023456", "lunch2", false);

        // Without access, Pay for meal is dropped and three labels remain.
        assertEquals(Arrays.asList("Check balance", "Transactions", "Block card"), tabLabels());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(tabs.getString(R.string.nfc_no_access_rights), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void theAccessDialogTickedNotToShowStaysAwayAtTheNextLogIn() throws Exception {
        startApp();
        showTab(1);
        logIn("197502023456", "lunch2", true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Ticks the dialog's check box, then presses the neutral button to close the dialog.
        dialog.findViewById(R.id.check_box).performClick();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();

        newProcess();
        startApp();
        showTab(1);

        assertTrue(screen() instanceof TransactionsActivity);
        // Other dialogs may be showing, but none of them may be a visible access-rights dialog
        // other than the one from the first login.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown != dialog && shown.isShowing() && shown instanceof AlertDialog
                    && tabs.getString(R.string.nfc_no_access_rights).equals(String.valueOf(shadowOf((AlertDialog) shown).getMessage())));
        }
    }

    @Test
    public void wrongPasswordEmptyFieldAndMalformedPersonalNumberEachGiveTheirMessage() throws Exception {
        startApp();
        showTab(2);
        // Tab 2 also asks for login before login, and its info list shows the login messages.
        ListView info = (ListView) screen().findViewById(R.id.login_info_list);

        logIn("198001011234", "wrong", false);
        assertEquals(Arrays.asList(tabs.getString(R.string.login_incorrect_credentials)), rows(info));
        assertTrue(screen() instanceof LoginActivity);

        // The fields are cleared between tries, so each login types into empty fields.
        clearLoginFields();
        logIn("198001011234", "", false);
        assertEquals(Arrays.asList(tabs.getString(R.string.login_both_not_entered)), rows(info));

        clearLoginFields();
        logIn("1980-01", "lunch1", false);
        assertEquals(Arrays.asList(tabs.getString(R.string.login_invalid_pnum_format)), rows(info));

        clearLoginFields();
        // With no active network, even empty fields bring the network-error dialog rather than the
        // empty-field message, so the network check comes first.
        shadowOf((ConnectivityManager) tabs.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        logIn("", "", false);
        assertEquals(tabs.getString(R.string.network_error), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    private void clearLoginFields() {
        ((TextView) screen().findViewById(R.id.login_username)).setText("");
        ((TextView) screen().findViewById(R.id.login_password)).setText("");
    }

    @Test
    public void withRememberMeTheNextStartLogsInByItself() throws Exception {
        startApp();
        showTab(1);
        logIn("198001011234", "lunch1", true);
        assertTrue(screen() instanceof TransactionsActivity);

        // This second start calls no logIn; four tabs and the Transactions screen show that the
        // saved credentials logged the user in again.
        startApp();
        showTab(1);

        assertEquals(4, tabLabels().size());
        assertTrue(screen() instanceof TransactionsActivity);
    }
}
