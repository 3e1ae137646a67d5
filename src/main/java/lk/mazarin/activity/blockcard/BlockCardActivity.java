/*
 * Shows a card-blocking telephone number and, when the call box is tapped, places a phone call to
 * a number read from a string resource and records the tap as an analytics event. onCreate wires
 * the layout, the displayed number, the click listener and a screen view, while onStart and onStop
 * bracket the activity for EasyTracker.
 */
package lk.mazarin.activity.blockcard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import lk.mazarin.R;
import lk.mazarin.RiksApp;
import lk.mazarin.util.RiksAnalytics;

public class BlockCardActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "BLOCK_CARD_ACTIVITY";
	private LinearLayout callBox;
	private TextView telNoText;
	private String telNo = null;
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.block_card_view);
		   callBox= (LinearLayout) findViewById(R.id.call_box);
           callBox.setOnClickListener(this);
           
         telNoText = (TextView) findViewById(R.id.tel_no_text);
         // The displayed number is set here in code, but the dialled number comes from
         // R.string.block_card_tel_no_intent, so changing one does not change the other.
         telNo = "08-555 172 20";
		  telNoText.setText(telNo);
		  telNoText.setGravity(Gravity.CENTER);
		          RiksAnalytics.sendScreenView(
		          getString(R.string.google_analytics_BlockCardActivity_path), this);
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

	@Override
	public void onClick(View v) {
				Log.d(TAG,"calling");
			// ACTION_CALL dials at once instead of opening the dialer, which needs the CALL_PHONE
			// permission; if startActivity throws, the analytics event below is not sent.
			Intent sIntent = new Intent("android.intent.action.CALL");
			sIntent.setData(Uri.parse(getString(R.string.block_card_tel_no_intent)));
			
			startActivity(sIntent);
			
			
			Tracker t = ((RiksApp) getApplication()).getTracker(
					RiksApp.TrackerName.APP_TRACKER);
			
			t.send(new HitBuilders.EventBuilder()
			    .setCategory("BLOCKCARD")
			    .setAction("CALL")
			    .setLabel("Call Riksluchen")
			    .build());
	}

}
