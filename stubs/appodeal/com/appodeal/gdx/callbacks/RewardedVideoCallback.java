package com.appodeal.gdx.callbacks;

/**
 * Stand-in for Appodeal's rewarded video callbacks (see GdxAppodeal).
 */
public interface RewardedVideoCallback {
    void onRewardedVideoLoaded();

    void onRewardedVideoFailedToLoad();

    void onRewardedVideoShown();

    void onRewardedVideoFinished(int amount, String name);

    void onRewardedVideoClosed(boolean finished);
}
