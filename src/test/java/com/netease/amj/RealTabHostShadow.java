package com.netease.amj;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps the tabs to itself (indicators never reach the TabWidget); this empty
 * shadow, named in robolectric.properties, lets the real TabHost code run, as on a device.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

    /** The same for TabHost.TabSpec. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpecShadow {
    }
}
