/*
 * Launches the app with an intent carrying "isClickAttackOrSteal", after marking the first start
 * and the tutorial as done and making the server report latest version code 11. The update
 * question must show on ROULETTE first. "Yes" starts a VIEW intent for the store page while the
 * question stays up, then "No" closes it and the news window opens, as the notification tap asks.
 */
package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import greenbox.spacefortune.ui.GameScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gameserver.StandInServer;
import phone.Phone;

/**
 * The app is started by a tap on an attack notification while the server names a newer
 * version: "Update?" is asked first ("Yes" opens the store page); "No" goes on to the news.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPromptsTest {
    /**
     * The line breaks must match the label text exactly, as visibleTexts is searched with
     * contains.
     */
    private static final String UPDATE = "We have released\na new version.\nUpdate?";
    @Rule
    public final StandInServer server = StandInServer.start();

    @Test
    public void updateQuestionThenNewsAfterANotificationTap() {
        Context context = RuntimeEnvironment.getApplication();
        // Both preferences are committed before start, so the app skips the first start and the
        // tutorial.
        context.getSharedPreferences("gameScreen", Context.MODE_PRIVATE).edit().putBoolean("isFirstStart", false).commit();
        context.getSharedPreferences("Training", Context.MODE_PRIVATE).edit().putInt("trainingStep", 11).commit();
        // The server reports code 11 as the latest version, which the app must treat as newer for
        // the question to appear.
        server.setLatestVersionCode(11);
        Intent notificationTap = new Intent(context, AndroidLauncher.class).putExtra("isClickAttackOrSteal", true);

        Phone phone = Phone.start(notificationTap);
        assertTrue(phone.playUntil(() -> phone.screen() instanceof GameScreen, 60));
        assertTrue(phone.playUntil(() -> phone.visibleTexts().contains(UPDATE), 10));
        assertEquals("ROULETTE", phone.window());

        phone.tap("Yes");
        Intent store = shadowOf(phone.launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page is addressed by the app's package id.
        assertEquals("https://play.google.com/store/apps/details?id=greenbox.spacefortune.android", store.getDataString());

        phone.tap("No");
        assertTrue(phone.playUntil(() -> "PLANET_NEWS".equals(phone.window()), 10));
        // Gone once "No" is tapped, so the news window is not under the question.
        assertTrue(!phone.visibleTexts().contains(UPDATE));
    }
}
