// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): a load answers its
// listener later, failing with ERROR_CODE_INVALID_REQUEST for a malformed ad unit id.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.answerLater(() -> {
            if (listener == null) {
                return;
            }
            if (AdRequest.isValidAdUnitId(adUnitId)) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        });
    }
}
