package lk.mazarin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TabWidget;
import android.widget.TextView;

import lk.mazarin.R;
import lk.mazarin.activity.checkbal.CheckBalanceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    @Test
    public void startsWithTheLoggedOutTabsAndCheckBalanceShown() {
        MainTabActivity tabs = Robolectric.setupActivity(MainTabActivity.class);

        TabWidget widget = tabs.tabHost.getTabWidget();
        assertEquals(4, widget.getTabCount());
        String[] labels = {"Check balance", "Transactions", "Pay for meal", "Block card"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], ((TextView) widget.getChildTabViewAt(i).findViewById(android.R.id.title)).getText().toString());
        }
        assertEquals(0, tabs.tabHost.getCurrentTab());
        assertTrue(tabs.getCurrentActivity() instanceof CheckBalanceActivity);
        assertNotNull(tabs.tabHost.getCurrentView().findViewById(R.id.check_balance_button));
    }
}
