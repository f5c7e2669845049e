// Stand-in for the Google Mobile Ads Facebook mediation adapter (an ad service not rebuilt here): an ad never fills.
package com.google.ads.mediation.facebook;

/** Names the adapter whose extras a request carries; no mediation runs. */
public final class FacebookAdapter {
    private FacebookAdapter() {
    }
}
