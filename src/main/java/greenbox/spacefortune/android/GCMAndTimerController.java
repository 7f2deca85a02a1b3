/*
 * Builds the background services used outside the game screen as a lazily created singleton: it
 * loads the saved game data, connects the shared online game server, sets up app notifications and
 * starts push-message registration. Changes to the daily bonus and island scanning timestamps in
 * the game data are forwarded to a NotificationsTimer that schedules local alarms. Through the
 * GCMListener callbacks, a new push token is stored and registered with the server, and a "sync"
 * message makes the server sync.
 */
package greenbox.spacefortune.android;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import greenbox.spacefortune.GCMListener;
import greenbox.spacefortune.android.gcm.RegistrationIntentService;
import greenbox.spacefortune.game.OnlineGameServer;
import greenbox.spacefortune.utils.Notification.AppNotification;

public class GCMAndTimerController implements GCMListener {

    private static volatile GCMAndTimerController instance;
    private final NotificationsTimer notificationsTimer;
    private final OnlineGameServer gameServer;
    private final AndroidGameData gameData;

    /**
     * Double-checked locking on the volatile field, so concurrent first calls create only one
     * controller; it is built from the application context.
     */
    public static GCMAndTimerController getInstance() {
        if (instance == null) {
            synchronized (GCMAndTimerController.class) {
                if (instance == null) {
                    instance = new GCMAndTimerController(SpaceFortuneApp.getContext());
                }
            }
        }
        return instance;
    }

    private GCMAndTimerController(Context context) {
        // Game data is loaded before the server is created because OnlineGameServer.initialize
        // takes it as an argument.
        gameData = createGameData(context);
        notificationsTimer = new NotificationsTimer();

        // Each new timestamp from the game data reschedules the matching alarm; these
        // subscriptions last as long as the observables.
        gameData.getDailyBonusTimestampObservable().subscribe(notificationsTimer::updateDailyBonusTimestamp);
        gameData.getScanningIslandsTimestampObservable().subscribe(notificationsTimer::updateScanningIslandsTimestamp);

        gameServer = createGameServer(context);

        initNotification(context);
        initGCM(context);

        SpaceFortuneApp.sendDataTracker("GCMAndTimerController", "start");
    }

    /**
     * Only a regained connection acts; losing the connection does nothing here.
     */
    public void setInternetConnection(boolean hasConnection) {
        if (hasConnection) {
            gameServer.connectServer();
        }
    }


    @NonNull
    private AndroidGameData createGameData(Context context) {
        AndroidGameData gameData = AndroidGameData.getInstance();
        Preferences gameDataPrefs = new AndroidPreferences(context.getSharedPreferences("gameData", Context.MODE_PRIVATE));
        gameData.setPrefs(gameDataPrefs);
        gameData.loadUserData();
        return gameData;
    }

    private OnlineGameServer createGameServer(Context context) {
        // The server is a shared instance that may already exist, so it is initialized at most
        // once and otherwise reused as is.
        if (!OnlineGameServer.isInitialized()) {
            // The cast assumes the given context is a ContextWrapper, which the application
            // context is.
            Files files = new AndroidFiles(context.getAssets(), (ContextWrapper) context);
            Preferences gameServerPrefs = new AndroidPreferences(context.getSharedPreferences("token", Context.MODE_PRIVATE));
            OnlineGameServer.initialize(gameData, files, Application.ApplicationType.Android, gameServerPrefs);
        }
        return OnlineGameServer.getInstance();
    }

    private void initNotification(Context context) {
        AndroidNotificationMessage notificationMessage = AndroidNotificationMessage.getInstance();
        // Uses the same "token" preferences file as the game server.
        Preferences prefs = new AndroidPreferences(context.getSharedPreferences("token", Context.MODE_PRIVATE));
        AppNotification appNotification = AppNotification.getInstance();
        appNotification.setNotificationMessage(notificationMessage);
        appNotification.setPrefs(prefs);
    }

    private void initGCM(Context context) {
        // The listener is set before the registration service starts so its token callback always
        // finds this controller.
        RegistrationIntentService.setGCMListener(this);
        if (checkPlayServices(context)) {
            Intent intent = new Intent(context, RegistrationIntentService.class);
            // Registration is skipped on devices without a working Google Play services, so
            // setGcmToken is never called there.
            context.startService(intent);
        }
    }

    private boolean checkPlayServices(Context context) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            AndroidGameLog.d("StartOSBroadcast", "This device is not supported.");
            return false;
        }
        return true;
    }

    @Override
    public void setGcmToken(String token) {
        AndroidGameLog.d("setGcmToken", "token: " + token);
        // The token is stored in game data first because the server registration reads it from
        // there.
        gameData.setGCMToken(token);
        gameServer.registerGCMTokenOnServer();
    }

    @Override
    public void onGcmMessageReceived(String message) {
        // Any message other than "sync" is ignored.
        if (message.equals("sync")) {
            gameServer.sync();
        }
    }
}
