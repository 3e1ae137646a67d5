/*
 * Logs in on the Transactions tab and checks the transaction list for a picked card and date
 * range. loggedIn signs in and submit fills both date fields through Host.pickDate before tapping
 * submit. cardPosition finds a card in the spinner by its number. transactionRows turns each row
 * into one string of date, state and amount, ending in spent or received according to the amount's
 * colour. The tests cover accounts with two employers and with one, the messages for a bad range,
 * an empty range and an inactive card, loading the next page at the end of a full list, and a date
 * picker that survives the activity being recreated.
 */
package lk.mazarin.activity.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import lk.mazarin.R;
import lk.mazarin.RiksAppTestBase;
import lk.mazarin.host.Host;
import lk.mazarin.ws.model.Employer;
import lk.mazarin.ws.model.SmartPhoneCardDataDTO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class TransactionsActivityTest extends RiksAppTestBase {

    private Activity loggedIn(String personalNumber, String password) throws Exception {
        startApp();
        showTab(1);
        logIn(personalNumber, password, false);
        assertTrue(screen() instanceof TransactionsActivity);
        return screen();
    }

    private void submit(Activity screen, String from, String to) throws InterruptedException {
        Host.pickDate((EditText) screen.findViewById(R.id.transactions_from_date), from);
        Host.pickDate((EditText) screen.findViewById(R.id.transactions_to_date), to);
        click(screen, R.id.transactions_submit_button);
    }

    /**
     * Returns the first position whose card number equals cardNo; the == unboxes the Integer from
     * getCardNo. A card that is absent fails the test and names the number.
     */
    private static int cardPosition(Spinner cards, int cardNo) {
        for (int i = 0; i < cards.getAdapter().getCount(); i++) {
            if (((SmartPhoneCardDataDTO) cards.getAdapter().getItem(i)).getCardNo() == cardNo) {
                return i;
            }
        }
        throw new AssertionError("no card " + cardNo);
    }

    /** the shown rows: date, state and signed amount, with the amount's colour */
    private static List<String> transactionRows(Activity screen) {
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row view is built fresh by the adapter, with no view to reuse.
            View row = adapter.getView(i, null, list);
            TextView amount = (TextView) row.findViewById(R.id.label_three);
            // Colour alone sets the word: an amount in TxnSpentColor is spent, and any other
            // colour counts as received.
            boolean spent = amount.getCurrentTextColor() == screen.getResources().getColor(R.color.TxnSpentColor);
            rows.add(((TextView) row.findViewById(R.id.label_one)).getText() + " " + ((TextView) row.findViewById(R.id.label_two)).getText()
                    + " " + amount.getText() + (spent ? " spent" : " received"));
        }
        return rows;
    }

    @Test
    public void withSeveralEmployersAPickedCardAndRangeListTheTransactionsNewestFirst() throws Exception {
        Activity screen = loggedIn("198001011234", "lunch1");
        Spinner employers = (Spinner) screen.findViewById(R.id.transactions_employer_spinner);
        // This account has two employers, and the one selected at first is Mazarin AB.
        assertEquals(2, employers.getAdapter().getCount());
        assertEquals("Mazarin AB", ((Employer) employers.getSelectedItem()).getEmployerName());
        Spinner cards = (Spinner) screen.findViewById(R.id.transactions_card_spinner);
        pick(cards, cardPosition(cards, 12345678));

        submit(screen, "2014-01-01", "2014-01-31");

        // Newest first, so the 15th, the 10th and then the 2nd; the top-up shows as +1 000,00,
        // with a space for thousands.
        assertEquals(Arrays.asList(
                "2014-01-15 11:48 completed -92,50 spent",
                "2014-01-10 12:05 completed -85,00 spent",
                "2014-01-02 08:00 completed +1 000,00 received"), transactionRows(screen));
        assertEquals("Mazarin AB", ((TextView) screen.findViewById(R.id.transactions_employer_text)).getText().toString());
        assertEquals("1234 5678", ((TextView) screen.findViewById(R.id.transaction_emp_name_card_table)
                .findViewById(R.id.transaction_card_display)).getText().toString());
    }

    @Test
    public void withASingleEmployerAPickedCardAndRangeListTheTransactions() throws Exception {
        Activity screen = loggedIn("197502023456", "lunch2");
        // With a single employer, the employer's name is read from the display text.
        assertEquals("Norrmalm Bygg AB", ((TextView) screen.findViewById(R.id.transactions_employer_display)).getText().toString());
        Spinner cards = (Spinner) screen.findViewById(R.id.transactions_card_spinner);
        pick(cards, cardPosition(cards, 56789012));

        submit(screen, "2014-01-01", "2014-01-31");

        assertEquals(Arrays.asList("2014-01-09 12:30 pending -55,00 spent"), transactionRows(screen));
    }

    @Test
    public void aBadRangeNoDataAndAnInactiveCardEachGiveTheirMessage() throws Exception {
        Activity screen = loggedIn("198001011234", "lunch1");
        ListView info = (ListView) screen.findViewById(R.id.transaction_info_list);
        Spinner cards = (Spinner) screen.findViewById(R.id.transactions_card_spinner);

        // A from date after the to date gives the range error.
        submit(screen, "2014-02-01", "2014-01-01");
        assertEquals(Arrays.asList(screen.getString(R.string.invalid_date_range_err)), rows(info));

        // 2012 holds no transactions for the card selected by default.
        submit(screen, "2012-01-01", "2012-12-31");
        assertEquals(Arrays.asList(screen.getString(R.string.no_data_found_err)), rows(info));

        pick(cards, cardPosition(cards, 23456789));
        // Card 23456789 is inactive, so the toast shows and the list stays empty.
        submit(screen, "2013-01-01", "2014-12-31");
        assertEquals(screen.getString(R.string.card_inactive), ShadowToast.getTextOfLatestToast());
        assertEquals(0, info.getAdapter().getCount());
    }

    @Test
    public void theEndOfAFullListBringsTheNextTransactions() throws Exception {
        Activity screen = loggedIn("198001011234", "lunch1");
        Spinner cards = (Spinner) screen.findViewById(R.id.transactions_card_spinner);
        pick(cards, cardPosition(cards, 12345678));
        submit(screen, "2014-03-01", "2014-03-31");
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        // The first page holds 20 rows, although March has more.
        assertEquals(20, list.getAdapter().getCount());

        // Selecting the last of the 20 rows, then calling the list's scroll listener with
        // SCROLL_STATE_IDLE, acts like a finished scroll to the end and asks for the next page.
        // The listener is read by reflection from mOnScrollListener.
        list.setSelection(19);
        settle();
        ReflectionHelpers.<AbsListView.OnScrollListener>getField(list, "mOnScrollListener")
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();

        List<String> rows = transactionRows(screen);
        // 21 distinct rows means the next page added the one missing day and repeated none of the
        // first 20: newest 2014-03-21 at index 0, oldest 2014-03-01 at index 20.
        assertEquals(21, new HashSet<>(rows).size());
        assertEquals("2014-03-21 12:00 completed -80,00 spent", rows.get(0));
        assertEquals("2014-03-01 12:00 completed -80,00 spent", rows.get(20));
    }

    @Test
    public void theShownDatePickerComesBackAfterARotation() throws Exception {
        FragmentActivity screen = (FragmentActivity) loggedIn("198001011234", "lunch1");
        // A touch on the from field opens its date picker.
        screen.findViewById(R.id.transactions_from_date).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        settle();

        Bundle state = new Bundle();
        // onSaveInstanceState is protected, so it is called by reflection to fill the bundle as a
        // rotation would.
        ReflectionHelpers.callInstanceMethod(FragmentActivity.class, screen, "onSaveInstanceState", ClassParameter.from(Bundle.class, state));
        ActivityController<TransactionsActivity> again = Robolectric.buildActivity(TransactionsActivity.class, screen.getIntent()).create(state);
        // The recreated activity gets the tab host as its parent, both in the platform field and
        // in its shadow, as the first activity had while hosted by tabs.
        ReflectionHelpers.setField(Activity.class, again.get(), "mParent", tabs);
        shadowOf(again.get()).setParent(tabs);
        // postCreate gets the same bundle, so restoring runs through the whole create sequence.
        again.start().postCreate(state).resume();
        settle();

        // The restored picker is found by its fragment tag, date1.
        DialogFragment picker = (DialogFragment) again.get().getSupportFragmentManager().findFragmentByTag("date1");
        assertTrue(picker.getDialog() instanceof DatePickerDialog);
    }
}
