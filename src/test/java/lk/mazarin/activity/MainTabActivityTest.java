/*
 * Drives the tab host through startApp and showTab to check which tabs show before login and what
 * logging out undoes. The first test checks the four tab labels and that tab 0 hosts the balance
 * screen with its button. The second logs in with remember me so the user name reaches the shared
 * preferences, then picks logout from the menu and checks that the host goes back to tab 0, that
 * tab 1 asks for login again and that the stored name, password and remember-me flag are gone.
 */
package lk.mazarin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import java.util.Arrays;

import lk.mazarin.R;
import lk.mazarin.RiksApp;
import lk.mazarin.RiksAppTestBase;
import lk.mazarin.RiksConstants;
import lk.mazarin.activity.checkbal.CheckBalanceActivity;
import lk.mazarin.activity.login.LoginActivity;
import lk.mazarin.activity.transaction.TransactionsActivity;
import lk.mazarin.host.Host;

import org.junit.Test;

public class MainTabActivityTest extends RiksAppTestBase {

    @Test
    public void startsWithTheLoggedOutTabsAndCheckBalanceShown() throws Exception {
        startApp();

        assertEquals(Arrays.asList("Check balance", "Transactions", "Pay for meal", "Block card"), tabLabels());
        assertEquals(0, tabs.tabHost.getCurrentTab());
        assertTrue(tabs.getCurrentActivity() instanceof CheckBalanceActivity);
        assertNotNull(tabs.tabHost.getCurrentView().findViewById(R.id.check_balance_button));
    }

    @Test
    public void logOutFromTheMenuShowsTheLoggedOutTabsAndForgetsTheCredentials() throws Exception {
        startApp();
        showTab(1);
        logIn("198001011234", "lunch1", true);
        assertTrue(screen() instanceof TransactionsActivity);
        // The same preferences object is read again after logout, so the later checks see what
        // logout wrote.
        SharedPreferences saved = RiksApp.getTheSharedPreferences();
        assertEquals("198001011234", saved.getString(RiksConstants.RIKS_USER_NAME, null));

        shadowOf(screen()).clickMenuItem(R.id.logout_item);
        // Settling lets any work posted by the menu click finish before the current tab is read.
        Host.settle();

        assertEquals(0, tabs.tabHost.getCurrentTab());
        showTab(1);
        assertTrue(screen() instanceof LoginActivity);
        assertNull(RiksApp.getLoggedInUserName());
        // The default passed here is true, so only a stored false passes: the flag has to be
        // written as false, not just removed.
        assertFalse(saved.getBoolean(RiksConstants.REMEMBER_ME_OPTION, true));
        assertNull(saved.getString(RiksConstants.RIKS_USER_NAME, null));
        assertNull(saved.getString(RiksConstants.RIKS_USER_PSWRD, null));
    }
}
