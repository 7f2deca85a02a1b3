/*
 * Android GameData with one shared instance, created lazily under a lock. It takes its version
 * code from SpaceFortuneApp and derives the device ID from the system ANDROID_ID.
 */
package greenbox.spacefortune.android;

import android.content.Context;
import android.provider.Settings;

import greenbox.spacefortune.game.GameData;
import greenbox.spacefortune.utils.MathUtil;

public class AndroidGameData extends GameData {

    /**
     * The field is volatile so that the double-checked creation in getInstance publishes a fully
     * constructed object to other threads.
     */
    private static volatile AndroidGameData instance;

    public static AndroidGameData getInstance() {
        if (instance == null) {
            synchronized (AndroidGameData.class) {
                if (instance == null)
                    instance = new AndroidGameData();
            }
        }
        return instance;
    }

    public AndroidGameData() {
        currentVersionCode = SpaceFortuneApp.getInstance().getCurrentVersionCode();
    }

    @Override
    protected String generateDeviceId() {
        Context context = SpaceFortuneApp.getContext();
        String systemId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String SALT = "DEVICE_ID_SALT_PLACEHOLDER";
        // The device ID is MathUtil.getSHA of the ANDROID_ID with the salt appended, not the
        // ANDROID_ID itself.
        return MathUtil.getSHA(systemId + SALT);
    }
}
