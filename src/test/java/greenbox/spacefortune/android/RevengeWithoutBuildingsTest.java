package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import greenbox.spacefortune.groups.Attack;
import greenbox.spacefortune.resources.Images;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.Player;
import gameserver.StandInServer;
import phone.Phone;

/**
 * A revenge on a player without buildings ("Unfortunately, the user has no buildings right
 * now…") leaves no revenge target behind, so the next roulette attack goes to the island on
 * screen (the server gets attack/<b>, not attackRevenge/…).
 */
@RunWith(RobolectricTestRunner.class)
public class RevengeWithoutBuildingsTest {
    private static final long LYRA = 5; // no buildings (players.txt)
    @Rule
    public final StandInServer server = StandInServer.start();
    private Phone phone;

    @Test
    public void nextRouletteAttackGoesToTheIslandOnScreen() {
        String me = PhoneAccount.loginBeforeStart();
        server.pushAttack(me, LYRA, 0);
        phone = Phone.startReturning();
        assertTrue(phone.playUntil(() -> Images.getInstance().isAtlasesLoaded("planet_news", "attack")
                && Images.getInstance().isIslandAtlasesLoaded(0), 60));

        phone.openMenu("News");
        phone.tap(Revenge.buttonOf(phone, "Lyra"));
        assertTrue(phone.playUntil(() -> phone.visibleTexts().contains("Unfortunately, the user\nhas no buildings right now.\nTry again later."), 10));
        assertEquals("PLANET_NEWS", phone.window());
        phone.back();
        phone.settle();
        assertEquals("ROULETTE", phone.window());

        // The server's draw for the next spin: an attack on BlackJack's island.
        server.update(me, p -> {
            p.nextMoveKind = "Attack";
            p.targets = new long[] {1};
            p.lastSpinResult = 2;
        });
        phone.tap(Spins.startButton(phone));
        assertTrue(phone.playUntil(() -> phone.window().equals("ATTACK"), 30));
        phone.settle();
        phone.tap(Revenge.sights(phone)[Revenge.uncoveredSight(phone)]);
        assertTrue(phone.playUntil(() -> phone.visibleTexts().stream().anyMatch(t -> t.endsWith("at the BlackJack")), 20));

        assertEquals("the attack was made", "Spin", server.read(me, p -> p.nextMoveKind));
        Player.Event hit = server.read("BlackJack", p -> p.events.get(0));
        assertEquals("Pilot101", hit.sourceUserName());
        assertTrue("a roulette attack, not a revenge", hit.canRevenge());
        assertTrue("Lyra was not attacked", server.read("Lyra", p -> p.events.isEmpty()));
    }
}
