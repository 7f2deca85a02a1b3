/*
 * Seeds preferences so the app does not start as a first start yet is still in the tutorial, then
 * waits for the game screen and the skip button. The tutorial values (50 energy, 0 money) are
 * checked before skipping; after "Yes", the invite window, the removed overlay, training step 11
 * and the account's 100,000 money are checked.
 */
package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.scenes.scene2d.Actor;

import greenbox.spacefortune.actors.BlackOutPointer;
import greenbox.spacefortune.ui.GameScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gameserver.StandInServer;
import phone.Phone;

/**
 * A player who left during the tutorial comes back to it, taps "Skip
 * tutorial" and "Yes": the tutorial ends for good, the real account is back and the invite
 * window opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SkipTutorialTest {
    @Rule
    public final StandInServer server = StandInServer.start();

    @Test
    public void skipTutorialButtonEndsTheTutorial() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes at once, so the value is saved before Phone.start reads it.
        context.getSharedPreferences("gameScreen", Context.MODE_PRIVATE).edit().putBoolean("isFirstStart", false).commit();
        // The training step is left at its default here, which keeps the game in the tutorial.
        Phone phone = Phone.start();
        assertTrue(phone.playUntil(() -> phone.screen() instanceof GameScreen, 60));
        assertTrue(phone.playUntil(() -> phone.visibleTexts().contains("Skip\ntutorial"), 20));
        assertEquals("tutorial energy", 50, phone.game().getGameData().getEnergy());
        assertEquals("tutorial money", 0, phone.game().getGameData().getMoney());

        phone.tap("Skip\ntutorial");
        assertTrue(phone.playUntil(() -> phone.visibleTexts().contains("Skip tutorial?"), 5));
        phone.tap("Yes");
        assertTrue(phone.playUntil(() -> "INVITE_FRIENDS".equals(phone.window()), 10));
        for (Actor actor : phone.stage().getActors()) assertFalse("no dark overlay", actor instanceof BlackOutPointer);
        // A default of 0 makes a missing step fail; 11 marks the tutorial as ended.
        assertEquals(11, context.getSharedPreferences("Training", Context.MODE_PRIVATE).getInt("trainingStep", 0));
        assertEquals("real money back", 100_000, phone.game().getGameData().getMoney());
    }
}
