/*
 * Shows a fragment whose only content is the load wheel layout. The layout is inflated with no
 * parent, so layout parameters on its root element are not applied.
 */
package lk.mazarin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lk.mazarin.R;

public class CommonLoadWheelHandler extends Fragment {
    private static final String TAG = "COMMON_LOAD_WHEEL_HANDLER";

    /**
     * Inflates a new view each time the fragment needs one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // set layout for the load wheel
        View theContentView = inflater.inflate(R.layout.load_wheel_view, null, false);
        Log.d(TAG, "createview");
        return theContentView;
    }
}
