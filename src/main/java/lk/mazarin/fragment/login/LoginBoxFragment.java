package lk.mazarin.fragment.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import lk.mazarin.R;
import lk.mazarin.RiksApp;
import lk.mazarin.RiksConstants;
import lk.mazarin.util.KeypadManager;
import lk.mazarin.util.NetworkStat;

public class LoginBoxFragment extends Fragment implements TextView.OnEditorActionListener, TextWatcher {
    private static final String TAG = "LOGIN_BOX_FRAGMENT";
    private EditText theUsrn;
    private EditText thePasswrd;
    private CheckBox rememberMe;
    private LoginHandleListener loginHandleListener;

    public interface LoginHandleListener {
        public void callLoginThread(String theUserName, String thePasswrd);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // set layout for the login box
        View theContentView = inflater.inflate(R.layout.view_login, null, false);
        Log.d("LoginBoxFragment", "oncreate");

        // initialize the login objects
        theUsrn = (EditText) theContentView.findViewById(R.id.login_username);
        // A phone keypad is shown because the user name is entered as digits.
        theUsrn.setInputType(InputType.TYPE_CLASS_PHONE);

        // The tags tell the fields apart in onEditorAction, which acts only on tag 2, the password
        // field.
        theUsrn.setTag(1);
        theUsrn.addTextChangedListener(this);
        thePasswrd = (EditText) theContentView.findViewById(R.id.login_password);
        thePasswrd.setTag(2);
        thePasswrd.setOnEditorActionListener(this);
        rememberMe = (CheckBox) theContentView.findViewById(R.id.login_remember_check_box);

        // initialize the login button and on click listener for it
        Button loginBtn = (Button) theContentView.findViewById(R.id.login_button);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "after on click in login page");
                if (theUsrn.getText().toString().equals("") && thePasswrd.getText().toString().equals("")) {
                    Log.d(TAG, "input user name: " + theUsrn.toString());

                    // check the network state and display an error
                    // when the network is not connected
                    // if the network is connected call the login thread
                    if (!NetworkStat.showNotConnectedDialog(getActivity())) {
                        saveCredentialsOnRememberMe();
                        loginHandleListener.callLoginThread(theUsrn.getText().toString(), thePasswrd.getText()
                                .toString());
                    }
                } else {
                    /*
                     * Google Analytics Measuring login detail
                     */
                    Tracker t = ((RiksApp) getActivity().getApplication()).getTracker(RiksApp.TrackerName.APP_TRACKER);
                    t.send(new HitBuilders.EventBuilder().setCategory("LOGIN").setAction("LOGIN_BUTTON_CLICK")
                            .setLabel("Login").build());
                    saveCredentialsOnRememberMe();
                    // The fields are read again here because saveCredentialsOnRememberMe only
                    // queues a background save. That save may not be committed before login
                    // starts.
                    loginHandleListener.callLoginThread(theUsrn.getText().toString(), thePasswrd.getText().toString());
                    // keypad is removed after login button is clicked

                    KeypadManager.removeKeyPad(thePasswrd, getActivity());
                    KeypadManager.removeKeyPad(theUsrn, getActivity());
                }
            }
        });

        return theContentView;

    }

    // this method is called for storing the user data into the Shared
    // preference with the help of Async task
    private void saveCredentialsOnRememberMe() {
        Log.i(TAG, "Calling Credential saving handler");
        // The argument order must match CredentialSavingHandler: preferences, remember flag, user
        // name, password.
        new CredentialSavingHandler().execute(getActivity().getSharedPreferences(RiksConstants.PREFS_NAME,
                Context.MODE_PRIVATE), rememberMe.isChecked(), theUsrn.getText().toString(), thePasswrd.getText()
                .toString());
        // This sets the user name in the RiksApp which is used to display the
        // user name on the generic connectivity
        // error activity
        RiksApp.setLoggedInUserName(theUsrn.getText().toString());

    }

    // recognizes the press of login button when user presses it on the keypad
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // The tag is cast to Integer, so any view given this listener needs an integer tag.
        if ((Integer) (v.getTag()) == 2) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // This path runs without the network check and analytics event that the login
                // button runs.
                loginHandleListener.callLoginThread(theUsrn.getText().toString(), thePasswrd.getText().toString());

                // make sure all the keypads are closed whenever button is
                // clicked
                KeypadManager.removeKeyPad(thePasswrd, getActivity());
                KeypadManager.removeKeyPad(theUsrn, getActivity());
                saveCredentialsOnRememberMe();
            }
        }
        // Returning false leaves the action unconsumed, so the default IME handling still runs.
        return false;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        // Only edits starting past index 11 are handled. A one-character change at index 12, such
        // as deleting the 13th character, passes through untouched.
        if (start != 11) {
            if ((start == 12) && (count == 1)) {
                // do nothing
            } else {
                if (start > 11) {
                    // set the change in the username edit text field
                    theUsrn.setText(s);
                    // set the cursor on the last position
                    theUsrn.setSelection(start);
                }
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement LoginHandleListener; attaching to any other
            // activity fails at once.
            loginHandleListener = (LoginHandleListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement LoginHandleListener");
        }

        // on attach, we are checking if the app already has saved in the shared pref
        new ChkRememberMeThread().execute(activity.getSharedPreferences(RiksConstants.PREFS_NAME, Context.MODE_PRIVATE));

    }

    @Override
    public void onPause() {
        super.onPause();
        // remove all the texts from the field when user switches the page
        theUsrn.setText(null);
        thePasswrd.setText(null);
        rememberMe.setChecked(false);

    }

    /**
     * Reads the saved credentials off the UI thread. If remember me was saved, it fills the fields
     * and logs in automatically.
     */
    public class ChkRememberMeThread extends AsyncTask<SharedPreferences, Void, Boolean> {

        String usrNameString;
        String passwrdString;

        @Override
        protected Boolean doInBackground(SharedPreferences... sharedPrefHolder) {
            SharedPreferences theSharedPref = sharedPrefHolder[0];
            Boolean result = theSharedPref.getBoolean(RiksConstants.REMEMBER_ME_OPTION, false);
            // When remember me is off, both strings stay null, and onPostExecute then clears the
            // fields.
            if (result) {
                usrNameString = theSharedPref.getString(RiksConstants.RIKS_USER_NAME, "");
                passwrdString = theSharedPref.getString(RiksConstants.RIKS_USER_PSWRD, "");
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            theUsrn.setText(usrNameString);
            thePasswrd.setText(passwrdString);
            rememberMe.setChecked(result);
            if (result) {

                // The automatic login uses the stored user name, which holds only the personal
                // number part.
                loginHandleListener.callLoginThread(theUsrn.getText().toString(), thePasswrd.getText().toString());
            }
        }
    }

}
