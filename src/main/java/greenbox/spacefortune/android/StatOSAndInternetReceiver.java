/*
 * Broadcast receiver that reads the active network state and pushes it into the game's connection
 * flag and subject.
 */
package greenbox.spacefortune.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import greenbox.spacefortune.SpaceFortuneGame;

public class StatOSAndInternetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AndroidGameLog.d("StatOSAndInternet", "Start");

        ConnectivityManager cm = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // When there is no active network, the device counts as disconnected.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        SpaceFortuneGameAndroid.setHasConnection(isConnected);

        SpaceFortuneGame game = SpaceFortuneGame.getInstance();
        // When no game instance exists yet, the timer and push controller is also told directly.
        if(game == null)
            GCMAndTimerController.getInstance().setInternetConnection(isConnected);
    }
}
