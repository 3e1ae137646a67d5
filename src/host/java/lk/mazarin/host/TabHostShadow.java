package lk.mazarin.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Replaces Robolectric's TabHost shadow, so that the real TabHost runs its tabs. */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowViewGroup {
}
