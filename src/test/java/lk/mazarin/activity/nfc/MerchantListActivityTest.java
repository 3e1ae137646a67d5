/*
 * Exercises the Pay for meal tab on a phone that nfcPhone sets up. Tapping a restaurant shows its
 * terms, and accepting them asks WebServices for a voucher. The voucher is then shown, pushed over
 * NFC, and removed once it is pushed, cancelled or expired. payForMeal logs in on tab 2 and
 * voucherFor gets a voucher, while beamText and pushedText read what the screen says and what the
 * NFC push would carry. After every removal, RiksApp.nfcVoucher and
 * NFCVoucherModel.voucherAvailable are both checked. Tests that stop the service restart it in a
 * finally block.
 */
package lk.mazarin.activity.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import lk.mazarin.R;
import lk.mazarin.RiksApp;
import lk.mazarin.RiksAppTestBase;
import lk.mazarin.RiksConstants;
import lk.mazarin.appwidget.CheckBalanceWidgetProvider;
import lk.mazarin.model.NFCVoucherModel;
import lk.mazarin.service.NFCSchedulerService;
import lk.mazarin.ws.model.SmartPhoneCardDataDTO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import standin.WebServices;

public class MerchantListActivityTest extends RiksAppTestBase {

    /**
     * rememberMe goes to logIn; the tests that later start the app again pass true.
     */
    private Activity payForMeal(boolean rememberMe) throws Exception {
        startApp();
        showTab(2);
        logIn("198001011234", "lunch1", rememberMe);
        assertTrue(screen() instanceof MerchantListActivity);
        return screen();
    }

    private static ListView restaurants(Activity screen) {
        // The restaurants are in the list that has the platform list id.
        return (ListView) screen.findViewById(android.R.id.list);
    }

    /** taps a restaurant and accepts the terms */
    private static void voucherFor(Activity screen, int restaurant) throws InterruptedException {
        tapItem(restaurants(screen), restaurant);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        settle();
    }

    private static String beamText(Activity screen) {
        return ((TextView) screen.findViewById(R.id.nfc_beam_text)).getText().toString();
    }

    private static String pushedText(Activity screen) {
        // Asks the registered push callback for the message it would send, with a null event. A
        // text record's payload holds a status byte and the language code before the text, so the
        // decoded string ends with the language and then the text.
        NdefMessage message = shadowOf(NfcAdapter.getDefaultAdapter(screen)).getNdefPushMessageCallback().createNdefMessage(null);
        return new String(message.getRecords()[0].getPayload(), StandardCharsets.UTF_8);
    }

    @Test
    public void aRestaurantGivesAVoucherAfterTheTermsWhichTheNfcPushCarriesAndUses() throws Exception {
        nfcPhone(true, true);
        Activity screen = payForMeal(true);
        Spinner employers = (Spinner) screen.findViewById(R.id.emp_spinner);
        assertEquals(1, employers.getAdapter().getCount());
        // The drop-down row of the single employer has a transparent background.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) employers.getAdapter().getDropDownView(0, null, employers).getBackground()).getColor());
        // Two of this account's three cards are offered here.
        assertEquals(2, ((Spinner) screen.findViewById(R.id.cardId_spinner)).getAdapter().getCount());
        assertEquals(3, restaurants(screen).getAdapter().getCount());

        tapItem(restaurants(screen), 0);
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.nfc_terms_conditions), shadowOf(terms).getMessage().toString());
        terms.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        settle();

        // The service records, by personal number, that the terms were accepted.
        assertTrue(WebServices.acceptedTerms.contains("198001011234"));
        String code = RiksApp.nfcVoucher.getVoucherCode();
        // The service keeps each voucher code together with the card and restaurant it was issued
        // for; restaurant 0 in the list is Mazarin Bistro.
        assertEquals("12345678@101", WebServices.vouchers.get(code));
        assertEquals(screen.getString(R.string.nfc_place_phone), beamText(screen));
        assertEquals(Arrays.asList("Restaurant: Mazarin Bistro", "Personal number: 198001011234", "Card number: 1234 5678"),
                rows((ListView) screen.findViewById(R.id.nfc_info_list)));
        // The countdown starts at 60 minutes, the length that the expiry test waits past.
        assertEquals("Voucher expires in: 60:00", ((TextView) screen.findViewById(R.id.nfc_voucher_countdown1)).getText().toString());
        assertTrue(pushedText(screen).endsWith("en" + code));

        ShadowNfcAdapter nfc = shadowOf(NfcAdapter.getDefaultAdapter(screen));
        // Simulates a finished push; after it the screen goes back to the information text and the
        // voucher is gone.
        nfc.getOnNdefPushCompleteCallback().onNdefPushComplete(null);
        settle();

        assertEquals(screen.getString(R.string.nfc_information_text), beamText(screen));
        assertNull(RiksApp.nfcVoucher);
        assertFalse(NFCVoucherModel.voucherAvailable());
    }

    @Test
    public void goToVoucherShowsTheSavedVoucherAgainAndCancelRemovesIt() throws Exception {
        nfcPhone(true, true);
        Activity screen = payForMeal(true);
        voucherFor(screen, 1);
        String code = RiksApp.nfcVoucher.getVoucherCode();
        // Opens settings and then goes back, so the voucher screen has to show again on return.
        shadowOf(screen).clickMenuItem(R.id.nfc_settings_item);
        settle();
        screen.onBackPressed();
        settle();
        assertEquals(screen.getString(R.string.nfc_place_phone), beamText(screen));

        newProcess();
        startApp();
        showTab(2);
        screen = screen();
        // The options menu belongs to the tab host, so the menu is built from tabs to check for
        // the go-to-voucher item.
        RoboMenu menu = new RoboMenu(tabs);
        tabs.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.nfc_go_voucher_item));
        shadowOf(screen).clickMenuItem(R.id.nfc_go_voucher_item);
        settle();

        assertEquals(code, RiksApp.nfcVoucher.getVoucherCode());
        assertEquals(screen.getString(R.string.nfc_place_phone), beamText(screen));
        // Restaurant 1 in the list is Riks Cafe, the one the voucher was issued for.
        assertEquals("Restaurant: Riks Cafe", rows((ListView) screen.findViewById(R.id.nfc_info_list)).get(0));
        assertTrue(pushedText(screen).endsWith("en" + code));

        click(screen, R.id.nfc_cancel_voucher_button);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.nfc_cancel_voucher_warning), shadowOf(ask).getMessage().toString());
        // The positive button confirms the removal, and a toast reports it.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();

        assertNull(RiksApp.nfcVoucher);
        assertFalse(NFCVoucherModel.voucherAvailable());
        assertEquals(screen.getString(R.string.nfc_voucher_removed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theVoucherExpiresAfterAnHourThoughTheWidgetWasRefreshedMeanwhile() throws Exception {
        nfcPhone(true, true);
        Activity screen = payForMeal(true);
        voucherFor(screen, 0);
        // A widget refresh in between must not keep the voucher alive.
        new CheckBalanceWidgetProvider().onReceive(screen.getApplicationContext(), new Intent(CheckBalanceWidgetProvider.REFRESH_ACTION));
        settle();

        // Moves the main looper's clock forward 61 minutes, one minute past the 60 that the
        // countdown showed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));

        assertNull(RiksApp.nfcVoucher);
        assertFalse(NFCVoucherModel.voucherAvailable());
    }

    @Test
    public void cancellingTheVoucherAfterTheSchedulerRanRemovesIt() throws Exception {
        nfcPhone(true, true);
        Activity screen = payForMeal(true);
        voucherFor(screen, 0);
        // Runs the scheduler service once with start id 1, so the cancel that follows has to work
        // after it ran.
        Robolectric.buildService(NFCSchedulerService.class).create().startCommand(0, 1);

        click(screen, R.id.nfc_cancel_voucher_button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();

        assertNull(RiksApp.nfcVoucher);
        assertFalse(NFCVoucherModel.voucherAvailable());
    }

    @Test
    public void anUnreachableServiceWhenMobilePaymentIsNotYetOnShowsServerDown() throws Exception {
        nfcPhone(true, true);
        Activity screen = payForMeal(false);
        // With the feature flag set to false, the tap on a restaurant has to reach the service,
        // which is stopped next.
        RiksApp.getTheSharedPreferences().edit().putBoolean(RiksConstants.RIKS_NFC_FEATURE_ENABLED, false).commit();
        WebServices.stop();
        try {
            tapItem(restaurants(screen), 0);

            assertEquals(screen.getString(R.string.server_down), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        } finally {
            WebServices.ensureRunning();
        }
    }

    @Test
    public void aCardThatCannotPayGivesItsMessage() throws Exception {
        nfcPhone(true, true);
        Activity screen = payForMeal(false);
        Spinner cards = (Spinner) screen.findViewById(R.id.cardId_spinner);
        // Position 1 holds card 23456789, which gets the invalid-card message instead of a
        // voucher.
        assertEquals(Integer.valueOf(23456789), ((SmartPhoneCardDataDTO) cards.getAdapter().getItem(1)).getCardNo());
        pick(cards, 1);

        tapItem(restaurants(screen), 0);

        AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.invalid_card_for_voucher), shadowOf(message).getMessage().toString());
        assertNull(RiksApp.nfcVoucher);
    }

    @Test
    public void withoutNfcHardwareTheRestaurantShowsTheNonNfcScreen() throws Exception {
        nfcPhone(false, false);
        Activity screen = payForMeal(false);
        // Without NFC hardware, a toast says so as soon as the tab opens.
        assertEquals(screen.getString(R.string.nfc_not_on_device), ShadowToast.getTextOfLatestToast());

        tapItem(restaurants(screen), 0);

        // A tap on a restaurant then shows the non-NFC text along with the restaurant's info, and
        // no voucher is made.
        assertEquals(screen.getString(R.string.nfc_not_on_device), beamText(screen));
        assertEquals("Restaurant: Mazarin Bistro", rows((ListView) screen.findViewById(R.id.nfc_info_list)).get(0));
        assertNull(RiksApp.nfcVoucher);
    }
}
