package lk.mazarin.fragment.login;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import lk.mazarin.RiksConstants;
import lk.mazarin.util.StringUtil;

/* This class is responsible to save the Riks credentials into the Shared preference file.
 * If the remember me is selected then it will save the credentials if not it will remove them.
 */
public class CredentialSavingHandler extends AsyncTask<Object, Void, Void> {

    private static final String TAG = "CREDENTIAL_SAVING_HANDLER";

    @Override
    protected Void doInBackground(Object... arg) {

        // The arguments are, in order: the preference file, the remember me Boolean, the user name
        // and the password. With remember me on, indexes 2 and 3 are read, so all four must be
        // passed. With fewer than two arguments nothing is written.
        if (arg.length >= 2) { // the first two arguments are the preference
                               // file and the remember me flag
            SharedPreferences theSharedPref = (SharedPreferences) arg[0];
            // Unboxing throws NullPointerException if the flag is passed as null.
            boolean rememberMe = (Boolean) arg[1];
            SharedPreferences.Editor editor = theSharedPref.edit();
            if (rememberMe) {
                Log.d(TAG, "saving credentials");
                editor.putBoolean(RiksConstants.REMEMBER_ME_OPTION, true);
                String theUsrName = (String) arg[2];

                // keep only the personal number part of the user name
                theUsrName = StringUtil.getPNumberFromFormattedString(theUsrName);
                String theUsrPasswrd = (String) arg[3];
                editor.putString(RiksConstants.RIKS_USER_NAME, theUsrName);
                editor.putString(RiksConstants.RIKS_USER_PSWRD, theUsrPasswrd);
            } else {
                // forget the saved credentials and the NFC attendance
                // preferences
                editor.putBoolean(RiksConstants.REMEMBER_ME_OPTION, false);
                editor.remove(RiksConstants.RIKS_USER_NAME);
                editor.remove(RiksConstants.RIKS_USER_PSWRD);
                editor.remove(RiksConstants.RIKS_NFC_TERMS_ACCEPTED);
                editor.remove(RiksConstants.RIKS_NFC_FEATURE_ENABLED);
                editor.remove(RiksConstants.RIKS_ACCESS_RIGHTS);
                editor.remove(RiksConstants.RIKS_ACCESS_RIGHTS_MESSAGE_SHOW_BOOL);
            }
            // commit writes synchronously; that is acceptable here because doInBackground runs off
            // the UI thread.
            editor.commit();
        }
        return null;
    }
}
