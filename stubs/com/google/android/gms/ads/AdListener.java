// Stand-in for Google Mobile Ads' AdListener, which no registry here serves: ads are not
// rebuilt, and no ad ever opens or closes, so nothing calls these.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
