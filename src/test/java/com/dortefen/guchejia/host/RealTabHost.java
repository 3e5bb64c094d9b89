package com.dortefen.guchejia.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code under Robolectric, as on a phone: Robolectric's built-in
 * ShadowTabHost and ShadowTabSpec keep the tabs in lists of their own and never fill the TabWidget,
 * so MainActivity's tab bar would have no tabs. Registered for every run in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** TabSpec's own code: its indicator and content. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
