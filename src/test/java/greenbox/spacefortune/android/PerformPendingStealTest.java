/*
 * Leaves a steal pending on the account after the app has started and adds another player's
 * attack. The test then runs the push service with "sync" so the phone learns of it. Once the game
 * data reports an unhandled attack or steal, the test opens the news from the menu and taps
 * "Revenge". The question that appears must offer to perform the pending steal. "Yes" opens the
 * steal window with one island per target, and stealing from the third island must show "Orion".
 * It must also set the next move back to Spin and raise the balance.
 */
package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;

import greenbox.spacefortune.android.gcm.MyGcmListenerService;
import greenbox.spacefortune.game.GameData;
import greenbox.spacefortune.groups.IslandView;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gameserver.StandInServer;
import phone.Phone;

/**
 * A steal is still pending on the server (the spin landed on steal, the steal was never
 * made) when another player's attack arrives; "Revenge" in the news offers to finish the steal.
 */
@RunWith(RobolectricTestRunner.class)
public class PerformPendingStealTest {
    @Rule
    public final StandInServer server = StandInServer.start();

    @Test
    public void revengeOffersThePendingStealAndYesPerformsIt() {
        // The account is changed only after the start, so the phone learns of the pending steal
        // through the push below rather than at login.
        Phone phone = Phone.startReturning();
        server.update("Pilot101", p -> {
            p.lastSpinResult = 9;
            p.nextMoveKind = "Steal";
            p.targets = new long[] {1, 2, 3};
        });
        server.pushAttack("Pilot101", 6, 0);
        // The server's push "sync" that tells the phone about the attack.
        Robolectric.buildService(MyGcmListenerService.class, new Intent().putExtra("message", "sync")).create().startCommand(0, 1);
        GameData data = phone.game().getGameData();
        assertTrue(phone.playUntil(data::unhandledAttackOrSteal, 10));

        float w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
        // A rightward drag, from 10% to 90% of the width, opens the main menu from the roulette.
        phone.swipe(w * 0.1f, h / 2, w * 0.9f, h / 2);
        phone.play(2);
        phone.tap("News");
        phone.play(2);
        phone.tap("Revenge");
        phone.play(1);
        assertTrue(phone.visibleTexts().toString(), phone.visibleTexts().stream().anyMatch(t -> t.endsWith("performed the Steal.\nPerform now?")));

        phone.tap("Yes");
        assertTrue(phone.playUntil(() -> "STEAL".equals(phone.window()), 10));
        phone.play(3);
        Actor[] islands = Phone.field(Phone.field(phone.screen(), "steal"), "islands");
        // One island is shown for each of the three targets set on the server.
        assertEquals(3, islands.length);
        assertTrue(phone.playUntil(() -> Arrays.stream(islands).allMatch(i -> ((IslandView) i).isAtlasesLoaded()), 30));
        // The third island belongs to target 3, whose name "Orion" appears once the steal is done.
        phone.tap(islands[2]);
        assertTrue(phone.playUntil(() -> phone.visibleTexts().contains("Orion"), 15));
        assertEquals("Spin", server.read("Pilot101", p -> p.nextMoveKind));
        // The expected 124,000 is a 100,000 base plus 24,000 gained from the steal.
        assertEquals(100_000 + 24_000, server.read("Pilot101", p -> p.money).longValue());
    }
}
