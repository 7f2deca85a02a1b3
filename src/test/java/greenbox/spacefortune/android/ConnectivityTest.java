package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import greenbox.spacefortune.ui.GameScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import gameserver.StandInServer;
import phone.Phone;

/**
 * The phone loses its network (the system's connectivity broadcast): a spin tells "No internet
 * connection"; the network comes back: the game plays on with the server. Quit while that shows
 * and opened again, the game still tells it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest {
    @Rule
    public final StandInServer server = StandInServer.start();
    private Phone phone;

    /** The system's network changes and it tells the app's connectivity receiver. */
    private static void network(boolean connected) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setClass(app, StatOSAndInternetReceiver.class));
    }

    @Test
    public void noInternetWhileOfflineAndSpinsAgainOnceBack() {
        phone = Phone.startReturning();
        long spins = server.read("Pilot101", p -> p.totalSpinCount);

        network(false);
        phone.tap(Spins.startButton(phone));
        assertTrue(phone.playUntil(() -> phone.visibleTexts().contains("No internet connection"), 5));
        phone.play(1);
        assertEquals("no spin offline", spins, (long) server.read("Pilot101", p -> p.totalSpinCount));

        network(true);
        // Each "No internet connection" label stays 4 s, and another may wait behind the one shown.
        assertTrue(phone.playUntil(() -> !phone.visibleTexts().contains("No internet connection"), 20));
        phone.tap(Spins.startButton(phone));
        assertTrue(phone.playUntil(() -> server.read("Pilot101", p -> p.totalSpinCount) == spins + 1, 20));

        // The player quits while the label shows and opens the game again: it tells them again.
        phone.settle();
        network(false);
        phone.tap(Spins.startButton(phone));
        assertTrue(phone.playUntil(() -> phone.visibleTexts().contains("No internet connection"), 5));
        phone.back();
        phone.play(1);
        phone.tap("Close");
        phone.play(1);
        phone.pause();
        phone.controller.stop().destroy();
        network(true);
        phone = Phone.start();
        assertTrue(phone.playUntil(() -> phone.screen() instanceof GameScreen, 60));
        // The invite window opens on every other start; the player closes it.
        phone.settle();
        phone.back();
        phone.settle();
        network(false);
        phone.tap(Spins.startButton(phone));
        assertTrue("told after the reopen", phone.playUntil(() -> phone.visibleTexts().contains("No internet connection"), 5));
    }
}
