package lk.mazarin.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Replaces Robolectric's ActivityGroup shadow, so that the real ActivityGroup runs. */
@Implements(ActivityGroup.class)
public class ActivityGroupShadow extends ShadowActivity {
}
