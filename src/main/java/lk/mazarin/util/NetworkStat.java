/*
 * Returns false when an active network is connected; otherwise it shows an OK dialog with the
 * network error and returns true, so callers go on only on false.
 */
package lk.mazarin.util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import lk.mazarin.R;
import lk.mazarin.RiksApp;

public class NetworkStat {

	// true, with a message, when no network is connected
	public static boolean showNotConnectedDialog(Context context) {
		// A null NetworkInfo means that no network is active, and it is handled like a
		// disconnected one.
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		if (network != null && network.isConnected()) {
			return false;
		}
		new AlertDialog.Builder(context, RiksApp.dialogBoxTheme)
				.setMessage(R.string.network_error)
				.setNeutralButton(R.string.ok, null)
				.show();
		return true;
	}
}
