package com.appodeal.gdx.callbacks;

/**
 * VideoCallback listener.
 */
public interface VideoCallback {
    /**
     * Called when the ad is loaded and ready to be shown.
     */
    void onVideoLoaded();

    /**
     * Called when the ad cannot be loaded.
     */
    void onVideoFailedToLoad();

    /**
     * Called when the ad is shown to the user.
     */
    void onVideoShown();

    /**
     * Called when the video is finished.
     */
    void onVideoFinished();

    /**
     * Called when the video is closed.
     */
    void onVideoClosed();
}
