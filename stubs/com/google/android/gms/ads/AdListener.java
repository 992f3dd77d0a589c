// Stand-in for Google Mobile Ads: told of an ad's events.
package com.google.android.gms.ads;

/**
 * Only onAdClosed exists here.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
