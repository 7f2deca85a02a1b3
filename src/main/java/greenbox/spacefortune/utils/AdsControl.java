/*
 * Decides after each non-training spin whether an ad is due, and shows it when asked. spinFinished
 * counts spins, stored under the "countSpins" key of the "ads" preferences, and picks a rewarded
 * video when energy is below 5 and one is loaded, else an interstitial after more than 15 spins,
 * else none. invalidateShowAd then acts on that pick. An interstitial resets the counter; a
 * rewarded video is offered through a dialog, and pressing Cancel stops further rewarded offers
 * for the lifetime of this object.
 */
package greenbox.spacefortune.utils;

import com.appodeal.gdx.GdxAppodeal;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import greenbox.spacefortune.game.GameData;
import greenbox.spacefortune.ui.listeners.WindowsListener;

public class AdsControl {
    private int countSpins;
    private final String namePreferences = "ads";
    private final WindowsListener windowsListener;
    private final GameData gameData;

    // 128 - rewarded video, 1 - interstitial, -1 - no ad
    private int adType = -1;
    private boolean cancelRewardedVideo = false;

    public AdsControl(GameData gameData, WindowsListener windowsListener){
        this.windowsListener = windowsListener;
        this.gameData = gameData;

        load();
    }

    public void spinFinished(boolean trainingSpin){
        if(!trainingSpin) {
            countSpins++;
            GameLog.println("AdsControl countSpins", Integer.toString(countSpins));
            // The pick is recomputed on every spin and overwrites any earlier one. For example,
            // energy 3 with a video loaded gives a rewarded video; energy 6, 16 spins and a loaded
            // interstitial give an interstitial; otherwise the result is -1.
            adType = isShowRewardedVideo()? GdxAppodeal.REWARDED_VIDEO :(isShowInterstitial()? GdxAppodeal.INTERSTITIAL: -1);
            save();
        }
    }

    private boolean isShowRewardedVideo(){
        return !cancelRewardedVideo && gameData.getEnergy() < 5 && GdxAppodeal.getInstance().isLoaded(GdxAppodeal.REWARDED_VIDEO);
    }

    private boolean isShowInterstitial(){
        return countSpins > 15 && GdxAppodeal.getInstance().isLoaded(GdxAppodeal.INTERSTITIAL);
    }

    public boolean invalidateShowAd(boolean trainingSpin){
        if(adType != -1 && !trainingSpin) {
            switch (adType) {
                case GdxAppodeal.INTERSTITIAL:
                    GdxAppodeal.getInstance().show(GdxAppodeal.INTERSTITIAL);
                    clear();
                    break;
                case GdxAppodeal.REWARDED_VIDEO:
                    // The rewarded path does not reset the spin counter. adType is cleared only by
                    // the OK button, and Cancel leaves it until the next spinFinished recomputes
                    // it.
                    showRewardedDialog();
                    break;
                // Reached only when adType holds some other value; it resets the pick and reports
                // that no ad was shown.
                default:
                    adType = -1;
                    return false;
            }
            return true;
        }
        return false;
    }

    private void clear(){
        countSpins = 0;
        adType = -1;
        GameLog.println("AdsControl clear countSpins", Integer.toString(countSpins));
        save();
    }

    /**
     * Show rewarded video window which ask player.
     */
    public void showRewardedDialog(){
        ClickListener showVideo = new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                windowsListener.closeDialogWindow();
                GdxAppodeal.getInstance().show(GdxAppodeal.REWARDED_VIDEO);
                adType = -1;
            }
        };
        ClickListener cancelListener = new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                cancelRewardedVideo = true;
                windowsListener.closeDialogWindow();
            }
        };
        Group window = Windows.createDialog("Do you want to get\nthe 2 energy?\nWatching video.", "OK", showVideo,
                "Cancel", cancelListener, null, 400, 197);
        windowsListener.addDialogWindow(window);
    }

    /**
     * A missing key counts as zero spins.
     */
    public void load(){
        Preferences prefs = Gdx.app.getPreferences(namePreferences);
        countSpins = prefs.getInteger("countSpins", 0);
    }

    public void save(){
        Preferences prefs = Gdx.app.getPreferences(namePreferences);
        prefs.putInteger("countSpins", countSpins);
        // flush writes the count to storage straight away, so it survives a restart.
        prefs.flush();
    }
}
