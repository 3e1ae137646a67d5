/*
 * Edits a saved schedule for NFC voucher work and applies it when the screen goes away.
 * onCreateView loads the saved values into an NfcSchedulerUiModel and wires a start switch that
 * enables or disables the other controls, date and time pickers that write into the shared
 * NFCSchedularValue, and a restaurant spinner that stores its choice in a static RiksApp field.
 * The save button only pops the back stack. onDestroy reads the values back from the UI, passes
 * them to NfcSchedulerValuesHandler, copies the card id in preferences, and then either sets or
 * cancels a daily repeating alarm for NFCSchedulerService.
 */
package lk.mazarin.fragment.nfc;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import lk.mazarin.R;
import lk.mazarin.RiksApp;
import lk.mazarin.RiksConstants;
import lk.mazarin.activity.MainTabActivity;
import lk.mazarin.activity.nfc.MerchantListActivity;
import lk.mazarin.adapters.RestNameListAdapter;
import lk.mazarin.model.NFCSchedularValue;
import lk.mazarin.model.NfcSchedulerUiModel;
import lk.mazarin.service.NFCSchedulerService;
import lk.mazarin.util.MessageDialogs;
import lk.mazarin.util.RiksAnalytics;
import lk.mazarin.ws.model.BasicRestaurantDTO;

/**
 * The Class NFCSettingsFragment.
 */
@SuppressLint("NewApi")
public class NFCSettingsFragment extends Fragment {

	/**
	 * Built from the inflated view in onCreateView and read back in onDestroy, so it must exist
	 * before the fragment is destroyed.
	 */
	NfcSchedulerUiModel nfcSchedulerUiModel;

	/**
	 * The schedule being edited. The pickers write start date, hour and minute straight into it,
	 * and onDestroy refreshes it from the UI before saving.
	 */
	NFCSchedularValue nfcSchedularValue;

	/**
	 * Kept from onCreateView so that onDestroy can still reach the alarm service.
	 */
	Context ctx;

	NfcSchedulerValuesHandler nfcSchedulerValuesHandler;

	/**
	 * Both startScheduler and the cancel path in onDestroy build this from the same service intent
	 * with request code 0, so a cancel matches the alarm set earlier.
	 */
	private PendingIntent service;

	AlarmManager schedulerAlarm;

	/**
	 * On create view.
	 * 
	 * @param inflater
	 *            the inflater
	 * @param container
	 *            the container
	 * @param savedInstanceState
	 *            the saved instance state
	 * @return the view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ctx = getActivity();
		nfcSchedularValue = new NFCSchedularValue();

		// Cleared again in onDestroy. The options menu is rebuilt so that it can reflect the flag,
		// and invalidateOptionsMenu exists only from API 11.
		MainTabActivity.atNFCSettings = true;
		if (Build.VERSION.SDK_INT >= 11) {
			getActivity().invalidateOptionsMenu();
		}

		View nfcSettingsView = inflater.inflate(R.layout.nfc_settings_view, null, false);

		nfcSchedulerUiModel = new NfcSchedulerUiModel(nfcSettingsView);

		// The saved values go into the views first, because the checked state of the start switch
		// then decides whether the other controls are enabled.
		nfcSchedulerUiModel.setValuesToUi(nfcSchedularValue.loadSavedValues(getActivity()));

		if (nfcSchedulerUiModel.getNfcSchedShouldStart().isChecked()) {
			nfcSchedulerUiModel.enableAll(true);
		}
		else {
			nfcSchedulerUiModel.enableAll(false);
		}

		// This runs before the switch toggles, so it reads the old state and applies the opposite.
		// An unchecked switch is about to become checked, so all controls are enabled. Returning
		// false lets the switch still handle the touch and flip.
		nfcSchedulerUiModel.getNfcSchedShouldStart().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!nfcSchedulerUiModel.getNfcSchedShouldStart().isChecked()) {
					nfcSchedulerUiModel.enableAll(true);
				}
				else {
					nfcSchedulerUiModel.enableAll(false);
				}
				return false;
			}
		});

		/**
		 * Setting On Touch Listener for handling the touch inside ScrollView
		 */
		nfcSchedulerUiModel.getStartDateDisplay().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN opens the picker, so a tap opens one dialog. Returning true
				// consumes every event, so the display and its ScrollView do not act on the touch
				// themselves.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					DateDialogFragment startDateDlog = new DateDialogFragment();
					startDateDlog.show(getActivity().getSupportFragmentManager(), "startDateFragment");
				}
				return true;
			}
		});

		nfcSchedulerUiModel.getStartTimeDisplay().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					TimeDialogFragment startTimeDlog = new TimeDialogFragment();
					startTimeDlog.show(getActivity().getSupportFragmentManager(), "startTimeFragment");
				}
				return true;
			}
		});

		// The adapter is given the saved restaurant id, while the spinner's starting position
		// comes from the saved list index.
		final RestNameListAdapter mrchntListAdapter = new RestNameListAdapter(getActivity(),
				R.layout.emp_selector_cell_view, R.id.rstNametxt, RiksApp.getTheMerchantList(),
				nfcSchedularValue.getSelectedRestaurantId());

		nfcSchedulerUiModel.getRstSpinner().setAdapter(mrchntListAdapter);
		nfcSchedulerUiModel.getRstSpinner().setPrompt(getString(R.string.nfc_settings_pick_rst));
		nfcSchedulerUiModel.getRstSpinner().setSelection(nfcSchedularValue.getSelecteRstListIndex());
		nfcSchedulerUiModel.getRstSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				// The choice goes to a static RiksApp field, not to nfcSchedularValue.
				RiksApp.nfcSchedulerSelectedRestID = mrchntListAdapter.getItem(position).getId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});

		nfcSchedulerValuesHandler = NfcSchedulerValuesHandler.getInstance();

		Button nfcSchedInfoSaveBtn = (Button) nfcSettingsView.findViewById(R.id.nfc_settings_save_button);
		nfcSchedInfoSaveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is saved here. Saving and alarm setup happen in onDestroy, once the
				// popped fragment is destroyed.
				getFragmentManager().popBackStack();
			}
		});

		RiksAnalytics.sendScreenView(getString(R.string.google_analytics_NFCSettingsFragment_path), getActivity());

		return nfcSettingsView;
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.main_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	public void onDestroy() {
		// The UI is read back first so that any values changed on screen reach the handler. This
		// needs nfcSchedulerUiModel to still hold its views.
		nfcSchedularValue = nfcSchedulerUiModel.getValuesFromUi(nfcSchedularValue);
		nfcSchedulerValuesHandler.execute(ctx, true, nfcSchedularValue, nfcSchedulerUiModel);

		// Saving the last card id used for NFC
		SharedPreferences sp = RiksApp.getTheactivityRef().getSharedPreferences(RiksConstants.PREFS_NAME,
				Context.MODE_PRIVATE);
		// Copies the stored mobile card id to the scheduler card key. If no card id is stored, an
		// empty string is written.
		sp.edit().putString(RiksConstants.RIKS_NFC_SCHED_CARD, sp.getString(RiksConstants.MOBILECARDID, "")).commit();

		MerchantListActivity.currentMerchantDisplayFragmentId = MerchantListActivity.CARD_LIST_BREAKDOWN_FRAGMENT;
		MainTabActivity.atNFCSettings = false;

		getActivity().invalidateOptionsMenu();

		MessageDialogs.showToast(R.string.nfc_voucher_settings_saved, 0);

		// When the schedule is enabled, startScheduler sets the alarm again. FLAG_CANCEL_CURRENT
		// replaces any earlier PendingIntent. Otherwise a matching PendingIntent is built only to
		// cancel the alarm.
		if (nfcSchedularValue.getIsNfcSchedulerEnabled()) {
			startScheduler(nfcSchedularValue);
		}
		else {
			schedulerAlarm = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
			Intent schecdulerIntent = new Intent(getActivity(), NFCSchedulerService.class);
			service = PendingIntent.getService(getActivity(), 0, schecdulerIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			schedulerAlarm.cancel(service);
		}

		super.onDestroy();
	}

	/**
	 * Start scheduler.
	 * 
	 * @param nfcSchedularValue
	 *            the nfc schedular value
	 */
	private void startScheduler(NFCSchedularValue nfcSchedularValue) {
		schedulerAlarm = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		Intent schecdulerIntent = new Intent(getActivity(), NFCSchedulerService.class);
		service = PendingIntent.getService(getActivity(), 0, schecdulerIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		// The trigger time is the start date's day with the saved hour and minute and zero
		// seconds. For example, hour 9 and minute 30 on that day give 09:30:00. The milliseconds
		// are carried over from the start date.
		Calendar TIME = Calendar.getInstance();
		TIME.getTime();
		TIME.setTime(nfcSchedularValue.getStartDate());
		TIME.set(Calendar.HOUR_OF_DAY, nfcSchedularValue.getStartHour());
		TIME.set(Calendar.MINUTE, nfcSchedularValue.getStartMin());
		TIME.set(Calendar.SECOND, 0);
		Date thetime = TIME.getTime();
		// Repeats every INTERVAL_DAY, which is 86,400,000 ms. The RTC type does not wake a
		// sleeping device. A trigger time already in the past fires at once and then keeps the
		// daily cycle.
		schedulerAlarm.setRepeating(AlarmManager.RTC, thetime.getTime(), AlarmManager.INTERVAL_DAY, service);
	}

	/**
	 * Date picker handler class.
	 */
	@SuppressLint("ValidFragment")
	public class DateDialogFragment extends DialogFragment {

		/**
		 * On create dialog.
		 * 
		 * @param savedInstanceState
		 *            the saved instance state
		 * @return the dialog
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			super.onCreateDialog(savedInstanceState);
			// Start from the saved start date
			Calendar nfcGenStartDate = new GregorianCalendar();
			// The picker opens on the currently saved start date rather than today's date.
			nfcGenStartDate.setTime(nfcSchedularValue.getStartDate());
			// Now use the date picker dialog
			return new DatePickerDialog(getActivity().getParent(), datePickerListener, nfcGenStartDate.get(Calendar.YEAR),
					nfcGenStartDate.get(Calendar.MONTH), nfcGenStartDate.get(Calendar.DAY_OF_MONTH));
		}
	}

	/** The date picker listener. */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		/*
		 * (non-Javadoc)
		 * @see android.app.DatePickerDialog.OnDateSetListener#onDateSet(android.widget.DatePicker, int, int, int)
		 */
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Set the start date
			Calendar nfcGenStartDate = new GregorianCalendar();
			// A new GregorianCalendar starts at the current time, so only the year, month and day
			// are replaced. The time of day left here is overwritten by startScheduler with the
			// saved hour and minute.
			nfcGenStartDate.set(Calendar.YEAR, year);
			nfcGenStartDate.set(Calendar.MONTH, monthOfYear);
			nfcGenStartDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			// The display uses RiksConstants.DATE_FORMAT, while the value object keeps the full
			// Date.
			SimpleDateFormat dateFormat = new SimpleDateFormat(RiksConstants.DATE_FORMAT);
			nfcSchedulerUiModel.getStartDateDisplay().setText(dateFormat.format(nfcGenStartDate.getTime()));
			nfcSchedularValue.setStartDate(nfcGenStartDate.getTime());
		}
	};

	/**
	 * Time picker handler class.
	 */
	@SuppressLint("ValidFragment")
	public class TimeDialogFragment extends DialogFragment {

		/**
		 * On create dialog.
		 * 
		 * @param savedInstanceState
		 *            the saved instance state
		 * @return the dialog
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			super.onCreateDialog(savedInstanceState);
			// Create a new time picker dialog initialized at the saved start time

			return new TimePickerDialog(getActivity().getParent(), timePickerListener, nfcSchedularValue.getStartHour(),
					nfcSchedularValue.getStartMin(), true);
		}

	}

	/** The time picker listener. */
	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Set the value to start time picker
			nfcSchedularValue.setStartHour(hourOfDay);
			nfcSchedularValue.setStartMin(minute);
			// Pads both parts to two digits, so 9 and 5 show as "09 : 05".
			nfcSchedulerUiModel.getStartTimeDisplay().setText(String.format("%02d : %02d", hourOfDay, minute));
		}
	};

	public NfcSchedulerUiModel getNfcSchedulerUiModel() {
		return nfcSchedulerUiModel;
	}

	public void setNfcSchedulerUiModel(NfcSchedulerUiModel nfcSchedulerUiModel) {
		this.nfcSchedulerUiModel = nfcSchedulerUiModel;
	}

}
