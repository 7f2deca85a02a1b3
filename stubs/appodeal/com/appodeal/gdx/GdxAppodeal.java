/*
 * Imitates Appodeal's libGDX bridge with no network: initialize marks ad types loaded at once, and
 * show fires shown, finished (one "energy") and closed synchronously, whereas the real SDK fetches
 * and displays ads.
 */
package com.appodeal.gdx;

import com.appodeal.gdx.callbacks.BannerCallback;
import com.appodeal.gdx.callbacks.InterstitialCallback;
import com.appodeal.gdx.callbacks.RewardedVideoCallback;

/**
 * Stand-in for Appodeal's libGDX bridge (an ad service, not rebuilt here; see README). Ads count as
 * loaded once initialised; a shown rewarded video reports that it finished with the reward "energy".
 */
public class GdxAppodeal {
    public static final int INTERSTITIAL = 1;
    public static final int REWARDED_VIDEO = 128;

    private static GdxAppodeal instance = new GdxAppodeal();

    private RewardedVideoCallback rewardedVideoCallbacks;
    private InterstitialCallback interstitialCallbacks;
    private BannerCallback bannerCallbacks;
    private int initializedAdTypes;

    public static GdxAppodeal getInstance() {
        return instance;
    }

    public static void setInstance(GdxAppodeal appodeal) {
        instance = appodeal;
    }

    public void setRewardedVideoCallbacks(RewardedVideoCallback callbacks) {
        rewardedVideoCallbacks = callbacks;
    }

    public void setInterstitialCallbacks(InterstitialCallback callbacks) {
        interstitialCallbacks = callbacks;
    }

    public void setBannerCallbacks(BannerCallback callbacks) {
        bannerCallbacks = callbacks;
    }

    /**
     * Logging is ignored here.
     */
    public void setLogging(boolean logging) {
    }

    public void initialize(String appKey, int adTypes) {
        initializedAdTypes |= adTypes;
        if (isLoaded(INTERSTITIAL) && interstitialCallbacks != null) {
            interstitialCallbacks.onInterstitialLoaded(false);
        }
        if (isLoaded(REWARDED_VIDEO) && rewardedVideoCallbacks != null) {
            rewardedVideoCallbacks.onRewardedVideoLoaded();
        }
    }

    public boolean isLoaded(int adType) {
        return (initializedAdTypes & adType) == adType;
    }

    public void show(int adType) {
        if (!isLoaded(adType)) {
            return;
        }
        if (adType == INTERSTITIAL && interstitialCallbacks != null) {
            interstitialCallbacks.onInterstitialShown();
            interstitialCallbacks.onInterstitialClosed();
        } else if (adType == REWARDED_VIDEO && rewardedVideoCallbacks != null) {
            rewardedVideoCallbacks.onRewardedVideoShown();
            rewardedVideoCallbacks.onRewardedVideoFinished(1, "energy");
            rewardedVideoCallbacks.onRewardedVideoClosed(true);
        }
    }
}
