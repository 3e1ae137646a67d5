/*
 * Hosts the app's tabs. On create and after logout it builds a logged-out set; when setNormalTabs
 * is called it builds a logged-in set, and loginState records which set is showing. Each set is
 * rebuilt from scratch, then tab backgrounds and title colours are applied, and titles are
 * recoloured on every tab change. The options menu depends on the login state, the selected tab
 * and static NFC and voucher flags; its logout item clears the user and restores the logged-out
 * tabs. The activity also probes for an NFC adapter and reports a screen view to analytics.
 */
package lk.mazarin.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;

import lk.mazarin.R;
import lk.mazarin.RiksApp;
import lk.mazarin.RiksConstants;
import lk.mazarin.activity.blockcard.BlockCardActivity;
import lk.mazarin.activity.checkbal.CheckBalanceActivity;
import lk.mazarin.activity.login.LoginActivity;
import lk.mazarin.activity.nfc.MerchantListActivity;
import lk.mazarin.activity.transaction.TransactionsActivity;
import lk.mazarin.fragment.login.CredentialSavingHandler;
import lk.mazarin.model.NFCVoucherModel;
import lk.mazarin.util.MessageDialogs;
import lk.mazarin.util.RiksAnalytics;


@SuppressLint("NewApi")
public class MainTabActivity extends TabActivity implements OnTabChangeListener {
	
	private static final String TAG = "MAIN_TAB_ACTVITY";
	public TabHost tabHost;

	private boolean directDisplay = false;

	/**
	 * Holds 0 while the logged-out tabs are shown and 1 after setNormalTabs. onCreateOptionsMenu
	 * shows no menu unless it is 1.
	 */
	private static int loginState;

	/**
	 * Index of the tab whose title was last coloured as selected, so onTabChanged can reset it. It
	 * is static, so it outlives this activity instance.
	 */
	static int lastSelectedTabId = 0;

	private static int currentTab;

	public static boolean atNFCSettings = false;

	public static boolean nfcPushCompleted = false;

	public static boolean haveAccessRight = false;

	/**
	 * Cleared when the device has no NFC adapter or lacks the NFC classes. It gates the NFC menus
	 * on tab 2.
	 */
	public static boolean nfcActive = true;

	RiksApp app;

	/**
	 * Tab index remembered across the rebuild in setNormalTabs.
	 */
	int tappedTab;

	private NfcAdapter mNfcAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		tabHost = getTabHost();
		tabHost.setOnTabChangedListener(this);
		
		app = (RiksApp) getApplication();
		
		
		// NoClassDefFoundError is caught because the NFC classes can be missing from the platform.
		// A null default adapter also means NFC is unavailable.
		try {
			nfcActive = true;
			mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
			if (mNfcAdapter == null)
				nfcActive = false;
		} catch (NoClassDefFoundError e) {
			Log.e(TAG, "Non NFC device!");
			nfcActive = false;
		}

		setLoginTabs();
			
		

		RiksAnalytics.sendScreenView(
				this.getString(R.string.google_analytics_MainTabActivity_path), this);
		
		GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	

	/**
	 * Builds four tabs: balance, then transactions and pay-for-meal (both of which open
	 * LoginActivity), then block card. It sets haveAccessRight to true, so setTabBackground styles
	 * all four tabs.
	 */
	private void setLoginTabs() {

		// Passed to the balance tab as an extra, so that screen receives the logged-out state.
		loginState = 0;
		tabHost.setCurrentTab(0);
		tabHost.clearAllTabs();

		TabSpec tabCheckBalance = tabHost.newTabSpec(getString(R.string.check_balance_tab));

		tabCheckBalance.setIndicator(
				getString(R.string.check_balance_tab_lbl),
				getResources().getDrawable(R.drawable.check_balance_tab_icons));
		Intent taCheckBalance = new Intent(this, CheckBalanceActivity.class);
		taCheckBalance.putExtra(RiksConstants.RIKS_USER_IS_LOGGED, loginState);
		tabCheckBalance.setContent(taCheckBalance);
		tabHost.addTab(tabCheckBalance);

		TabSpec tabTransactions = tabHost.newTabSpec(getString(R.string.transactions_tab));

		tabTransactions.setIndicator(
				getString(R.string.transactions_tab_lbl),
				getResources().getDrawable(R.drawable.transactions_tab_icons));

		Intent taTransactions = new Intent(this, LoginActivity.class);
		tabTransactions.setContent(taTransactions);
		tabHost.addTab(tabTransactions);

		TabSpec tabPromotions = tabHost.newTabSpec(getString(R.string.promotions_tab));

		tabPromotions.setIndicator(
				getString(R.string.promotions_tab_lbl),
				getResources().getDrawable(R.drawable.promo_tab_icons));


		MainTabActivity.haveAccessRight = true;

			TabSpec tabPayForMeal = tabHost.newTabSpec(getString(R.string.pay_for_meal_tab_lbl));

			tabPayForMeal.setIndicator(
					getString(R.string.pay_for_meal_tab_lbl),
					getResources().getDrawable(R.drawable.nfc_tab_icons));
			Intent taPayForMeal = new Intent(this, LoginActivity.class);
			tabPayForMeal.setContent(taPayForMeal);
			tabHost.addTab(tabPayForMeal);

		

		TabSpec tabBlockCard = tabHost.newTabSpec(getString(R.string.block_card_tab));

		tabBlockCard.setIndicator(getString(R.string.block_card_tab_lbl),
				getResources().getDrawable(R.drawable.block_tab_icons));
		Intent taBlockCard = new Intent(this, BlockCardActivity.class);
		tabBlockCard.setContent(taBlockCard);
		tabHost.addTab(tabBlockCard);

		setTabBackground(0);
		
		
	}

	/**
	 * Rebuilds the tabs for a logged-in user and reselects the tab that was showing. Transactions
	 * and pay-for-meal open their own screens. The pay-for-meal tab is added only when
	 * haveAccessRight is true; otherwise a notice the user can disable is shown and only three
	 * tabs exist.
	 */
	public void setNormalTabs() {
		loginState = 1;
		
		
		// getCurrentTab returns -1 when no tab is selected, and in that case the previous
		// tappedTab is kept.
		if (tabHost.getCurrentTab() >= 0)
			tappedTab = tabHost.getCurrentTab();

		tabHost.setCurrentTab(0);
		tabHost.clearAllTabs();

		TabSpec tabCheckBalance = tabHost.newTabSpec(getString(R.string.check_balance_tab));

		tabCheckBalance.setIndicator(
				getString(R.string.check_balance_tab_lbl),
				getResources().getDrawable(R.drawable.check_balance_tab_icons));
		Intent taCheckBalance = new Intent(this, CheckBalanceActivity.class);
		taCheckBalance.putExtra(RiksConstants.RIKS_USER_IS_LOGGED, loginState);
		tabCheckBalance.setContent(taCheckBalance);
		tabHost.addTab(tabCheckBalance);

		TabSpec tabTransactions = tabHost.newTabSpec(getString(R.string.transactions_tab));

		tabTransactions.setIndicator(
				getString(R.string.transactions_tab_lbl),
				getResources().getDrawable(R.drawable.transactions_tab_icons));
		Intent taTransactions = new Intent(this, TransactionsActivity.class);
		tabTransactions.setContent(taTransactions);
		tabHost.addTab(tabTransactions);



		if (MainTabActivity.haveAccessRight) {
			TabSpec tabQRCode = tabHost.newTabSpec(getString(R.string.pay_for_meal_tab_lbl));

			tabQRCode.setIndicator(
					getString(R.string.pay_for_meal_tab_lbl),
					getResources().getDrawable(R.drawable.nfc_tab_icons));
			Intent taQRCode = new Intent(this, MerchantListActivity.class);
			// REORDER_TO_FRONT brings an existing merchant-list activity forward instead of
			// starting another copy.
			taQRCode.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			tabQRCode.setContent(taQRCode);
			tabHost.addTab(tabQRCode);

		} else {

			MessageDialogs.showOKMessageWithOptionToDisable(
					R.string.nfc_no_access_rights,
					R.string.information_title,
					this);
		}

		TabSpec tabBlockCard = tabHost.newTabSpec(getString(R.string.block_card_tab));

		tabBlockCard.setIndicator(getString(R.string.block_card_tab_lbl),
				getResources().getDrawable(R.drawable.block_tab_icons));
		Intent taBlockCard = new Intent(this, BlockCardActivity.class);
		tabBlockCard.setContent(taBlockCard);
		tabHost.addTab(tabBlockCard);

		
		// Highlights the remembered tab's title, then switches to that tab. For example, a user on
		// tab 1 when logging in lands on tab 1 again.
		setTabBackground(tappedTab);
		tabHost.setCurrentTab(tappedTab);

	}

	/**
	 * Applies the toggle background and title style to each tab, colouring only the tappedTab
	 * title as selected. numTabs must equal the number of tabs added: 4 when haveAccessRight is
	 * true and 3 otherwise, matching both builders, because getChildAt returns null past the last
	 * tab.
	 */
	private void setTabBackground(int tappedTab) {
		
		int numTabs = 0;
		if (MainTabActivity.haveAccessRight)
			numTabs = 4;
		else
			numTabs = 3;

		for (int i = 0; i < numTabs; i++) {

			tabHost.getTabWidget().getChildAt(i)
					.setBackgroundDrawable(app.getResources().getDrawable(R.drawable.tab_color_toggle));
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			tv.setTextAppearance(this, R.style.MainTabTitleFont);

			if (i == tappedTab)
				tv.setTextColor(getResources().getColor(R.color.TabSelectTxtColor));
			else
				tv.setTextColor(getResources().getColor(R.color.TabNomralTxtColor));

			// One line with marquee ellipsizing keeps long labels from wrapping inside a narrow
			// tab.
			tv.setLines(1);
			tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		}

	}
	
	@Override
	public void onTabChanged(String arg0) {

		// Saves the current screen-off timeout. If an NFC push has just completed, it clears that
		// flag, briefly writes a timeout of 1, and adds window flags to show over the lock screen
		// and turn the screen on. Whenever the first read succeeded, the saved timeout is then
		// written back.
		try {
			int currentDisplayTimeOutSetting = Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT);
			if (nfcPushCompleted) {
				nfcPushCompleted = false;
				Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 1);
				Window w = getWindow();
				w.addFlags(android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
				w.addFlags(android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
				w.addFlags(android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
			}

			Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,
					currentDisplayTimeOutSetting);
		} catch (SettingNotFoundException e1) {
			e1.printStackTrace();
		}

		Integer currentTabId = tabHost.getCurrentTab();
		// Colours the new tab's title as selected, then resets the previous title found through
		// lastSelectedTabId. That lookup is wrapped because after a rebuild the stored index can
		// point past the last tab, for example 3 when only three tabs exist.
		TextView tv = (TextView) tabHost.getCurrentTabView().findViewById(android.R.id.title);
		tv.setTextColor(getResources().getColor(R.color.TabSelectTxtColor));

		try {
			TextView tv2 = (TextView) tabHost.getTabWidget().getChildTabViewAt(lastSelectedTabId).findViewById(android.R.id.title);
				tv2.setTextColor(getResources().getColor(R.color.TabNomralTxtColor));
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		lastSelectedTabId = currentTabId;
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		currentTab = tabHost.getCurrentTab();
		
		Log.d(TAG + "onCreateOntionsMenu", "current tab:" + currentTab);
		Log.d(TAG + "onCreateOntionsMenu", "Login state:" + loginState);
		// Returning false means no menu is shown while logged out.
		if (loginState != 1) {
			return false;
		}

		else
			if (currentTab == 2) {
				if (nfcActive && !atNFCSettings && haveAccessRight) {
					if (RiksApp.nfcVoucher == null && !NFCVoucherModel.voucherAvailable()) {
							inflater.inflate(R.menu.nfc_main_menu, menu);
					} else
						inflater.inflate(R.menu.another_voucher_main_menu, menu);
				} else {
					inflater.inflate(R.menu.main_menu, menu);
				}
				return super.onCreateOptionsMenu(menu);
			} else
				inflater.inflate(R.menu.main_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
		// Clears the logged-in user, runs CredentialSavingHandler with the shared preferences and
		// false, then rebuilds the logged-out tabs. The method then returns true to mark the item
		// as handled.
		case R.id.logout_item:
			
			RiksApp.setLoggedInUserName(null);
			new CredentialSavingHandler().execute(RiksApp.getTheSharedPreferences(),false);
			setLoginTabs();

		break;
		
		default:
		return super.onOptionsItemSelected(item);
		}
		
		return true;
	}

}
