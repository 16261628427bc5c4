// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): a load answers its
// listener later, failing with ERROR_CODE_INVALID_REQUEST for a malformed ad unit id; show() plays
// nothing and later reports opened, started, completed, one reward of 1, then closed.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        AdRequest.answerLater(() -> {
            loaded = AdRequest.isValidAdUnitId(adUnitId);
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onRewardedVideoAdLoaded();
            } else {
                listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AdRequest.answerLater(() -> {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewardedVideoCompleted();
            listener.onRewarded(() -> 1);
            listener.onRewardedVideoAdClosed();
        });
    }
}
