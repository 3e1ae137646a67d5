/*
 * Opens the Block card tab, checks the phone number shown, taps the call box and checks that the
 * next started activity is a call intent whose data is the block-card number resource.
 */
package lk.mazarin.activity.blockcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import lk.mazarin.R;
import lk.mazarin.RiksAppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BlockCardActivityTest extends RiksAppTestBase {

    @Test
    public void tappingTheCallBoxCallsTheBlockNumber() throws Exception {
        startApp();
        showTab(3);
        assertEquals("08-555 172 20", ((TextView) screen().findViewById(R.id.tel_no_text)).getText().toString());

        click(screen(), R.id.call_box);

        // The call intent is started through the application, so the application's shadow records
        // it as the next started activity.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(screen().getString(R.string.block_card_tel_no_intent), call.getDataString());
    }
}
