package lk.mazarin.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Replaces Robolectric's TabActivity shadow, so that the real TabActivity runs. */
@Implements(TabActivity.class)
public class TabActivityShadow extends ActivityGroupShadow {
}
