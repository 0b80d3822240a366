// Stand-in for the ad SDK's AdListener (ad services are not rebuilt here): the callbacks that
// MainActivity overrides, doing nothing by default.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdOpened() {}

    public void onAdClosed() {}
}
