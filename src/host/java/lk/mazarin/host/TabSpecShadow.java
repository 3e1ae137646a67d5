package lk.mazarin.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Replaces Robolectric's TabSpec shadow, so that the real TabSpec runs. */
@Implements(TabHost.TabSpec.class)
public class TabSpecShadow {
}
