package com.appodeal.gdx.callbacks;

/**
 * Stand-in for Appodeal's interstitial callbacks (see GdxAppodeal).
 */
public interface InterstitialCallback {
    void onInterstitialLoaded(boolean isPrecache);

    void onInterstitialFailedToLoad();

    void onInterstitialShown();

    void onInterstitialClicked();

    void onInterstitialClosed();
}
