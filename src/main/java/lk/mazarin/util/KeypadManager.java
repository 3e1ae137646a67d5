/*
 * Hides the soft keyboard for the field's window through the activity's InputMethodManager; flags
 * of 0 hide it even when it was opened explicitly.
 */
package lk.mazarin.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeypadManager {

	public static void removeKeyPad(EditText editText, Activity activity) {
		InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
