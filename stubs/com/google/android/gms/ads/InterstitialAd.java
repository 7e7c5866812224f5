/*
 * Stand-in for the ads SDK's interstitial, which no registry here serves. loadAd fetches nothing
 * and only marks the ad as loaded; show() displays nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
    }
}
