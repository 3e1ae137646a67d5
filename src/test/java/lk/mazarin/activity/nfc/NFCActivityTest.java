/*
 * Starts NFCActivity from intents that carry one NDEF text record, as a scanned tag would, and
 * checks which texts earn a voucher. tag wraps the text in a TECH_DISCOVERED intent, and
 * loggedInRemembered first logs in with remember me on an NFC phone. A tag text without the
 * restaurant part is refused with a toast and the activity finishes. A restaurant tag gets a
 * voucher for the id that its text carries, and a second restaurant's tag arriving while the
 * voucher shows brings the blocked message. With the service stopped and the feature flag off, the
 * server-down dialog shows.
 */
package lk.mazarin.activity.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;
import android.widget.ListView;
import android.widget.TextView;

import lk.mazarin.R;
import lk.mazarin.RiksApp;
import lk.mazarin.RiksAppTestBase;
import lk.mazarin.RiksConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import standin.WebServices;

public class NFCActivityTest extends RiksAppTestBase {

    private static Intent tag(String text) {
        // One text record in English, placed under EXTRA_NDEF_MESSAGES, where an NFC intent
        // carries its messages.
        NdefMessage message = new NdefMessage(NdefRecord.createTextRecord("en", text));
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[] {message});
    }

    /** logs in with remember me on the Pay for meal tab of an NFC phone */
    private void loggedInRemembered() throws InterruptedException {
        nfcPhone(true, true);
        startApp();
        showTab(2);
        logIn("198001011234", "lunch1", true);
    }

    @Test
    public void aRestaurantTagGetsAVoucherForThatRestaurantAndATagWithoutItIsRefused() throws Exception {
        loggedInRemembered();

        NFCActivity other = Robolectric.buildActivity(NFCActivity.class, tag("hello")).setup().get();
        // Settling lets the dialog for the refused tag show; its neutral button is pressed next.
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        settle();
        // The toast uses its own view, so its text is read from the toast_text view in that view.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(other.getString(R.string.nfc_non_compatible_tag), toast.getText().toString());
        assertTrue(other.isFinishing());
        assertNull(RiksApp.nfcVoucher);

        ActivityController<NFCActivity> controller = Robolectric.buildActivity(NFCActivity.class, tag("Riks&Riks Cafe%#102")).setup();
        NFCActivity nfc = controller.get();
        settle();

        // Both the id 102 and the name Riks Cafe checked below come from the tag text.
        assertEquals(102, RiksApp.nfcVoucher.getRestId());
        assertEquals("12345678@102", WebServices.vouchers.get(RiksApp.nfcVoucher.getVoucherCode()));
        assertEquals(nfc.getString(R.string.nfc_place_phone), ((TextView) nfc.findViewById(R.id.nfc_beam_text)).getText().toString());
        assertEquals("Restaurant: Riks Cafe", rows((ListView) nfc.findViewById(R.id.nfc_info_list)).get(0));
        ShadowNfcAdapter adapter = shadowOf(NfcAdapter.getDefaultAdapter(nfc));
        // The activity itself is registered as both the push-message callback and the
        // push-complete callback.
        assertSame(nfc, adapter.getNdefPushMessageCallback());
        assertSame(nfc, adapter.getOnNdefPushCompleteCallback());

        // another restaurant's tag while the screen shows: the voucher of Riks Cafe is held for it
        controller.newIntent(tag("Riks&Lunchkrogen%#103"));
        settle();
        assertEquals("Restaurant: Lunchkrogen", rows((ListView) nfc.findViewById(R.id.nfc_info_list)).get(0));
        assertEquals(nfc.getString(R.string.nfc_voucher_blocked), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void anUnreachableServiceWhenMobilePaymentIsNotYetOnShowsServerDown() throws Exception {
        loggedInRemembered();
        // commit writes the flag at once, so the activity sees it off when it is set up.
        RiksApp.getTheSharedPreferences().edit().putBoolean(RiksConstants.RIKS_NFC_FEATURE_ENABLED, false).commit();
        WebServices.stop();
        try {
            Robolectric.buildActivity(NFCActivity.class, tag("Riks&Riks Cafe%#102")).setup();
            settle();

            assertEquals(tabs.getString(R.string.server_down), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        } finally {
            WebServices.ensureRunning();
        }
    }
}
