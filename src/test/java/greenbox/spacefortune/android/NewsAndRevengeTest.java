/*
 * Queues an attack from BlackJack and a steal by Nova on the server before the app starts, then
 * checks that the news window lists both with their texts. Revenge on BlackJack opens the attack
 * scene. The test fires at the building whose sight is uncovered and waits for the result label
 * and the return to the roulette. Afterwards, the attacker's newest server event must name the
 * player, must not allow revenge and must point at that building, whose level has dropped by one.
 */
package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import greenbox.spacefortune.resources.Images;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.Player;
import gameserver.StandInServer;
import phone.Phone;

/**
 * Planet news lists the attacks and steals of other players; revenge on the attacker:
 * the attack scene on the attacker's island, the result label, the building lost on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsAndRevengeTest {
    /**
     * Server-side player ids of the two other players; on screen they appear as "BlackJack" and
     * "Nova".
     */
    private static final long BLACKJACK = 1, NOVA = 2;
    @Rule
    public final StandInServer server = StandInServer.start();
    private Phone phone;

    @Test
    public void newsListsAttacksAndStealsAndRevengeHitsTheAttacker() {
        String me = PhoneAccount.loginBeforeStart();
        // The events are queued before the start so that the news already holds them when it is
        // opened.
        server.pushAttack(me, BLACKJACK, 0);
        server.pushSteal(me, NOVA);
        phone = Phone.startReturning();
        assertTrue(phone.playUntil(() -> Images.getInstance().isAtlasesLoaded("planet_news", "attack")
                && Images.getInstance().isIslandAtlasesLoaded(0), 60));

        phone.openMenu("News");
        assertEquals("PLANET_NEWS", phone.window());
        List<String> texts = phone.visibleTexts();
        assertTrue(texts.toString(), texts.containsAll(List.of("PLANET NEWS", "Nova", "Emptied your\ncash stash",
                "BlackJack", "Tried to\nattack you")));

        phone.tap(Revenge.buttonOf(phone, "BlackJack"));
        assertTrue(phone.playUntil(() -> phone.window().equals("ATTACK"), 10));
        phone.settle();
        // The chosen building's level is read before the shot so the drop can be compared with it
        // afterwards.
        int building = Revenge.uncoveredSight(phone);
        int level = server.read("BlackJack", p -> p.buildings[building]);
        phone.tap(Revenge.sights(phone)[building]);
        assertTrue(phone.playUntil(() -> phone.visibleTexts().contains("You destroyed a building\nat the BlackJack"), 20));
        assertTrue(phone.playUntil(() -> phone.window().equals("ROULETTE"), 20));

        // The revenge is expected as the first entry in the attacker's event list.
        Player.Event revenge = server.read("BlackJack", p -> p.events.get(0));
        assertEquals("Pilot101", revenge.sourceUserName());
        assertFalse(revenge.canRevenge());
        assertEquals(building, revenge.attackedBuilding());
        assertEquals(level - 1, (int) server.read("BlackJack", p -> p.buildings[building]));
    }
}
