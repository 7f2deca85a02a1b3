package com.appodeal.gdx.callbacks;

/**
 * Stand-in for Appodeal's banner callbacks (see GdxAppodeal).
 */
public interface BannerCallback {
    void onBannerLoaded(int height, boolean precache);

    void onBannerFailedToLoad();

    void onBannerShown();

    void onBannerClicked();
}
