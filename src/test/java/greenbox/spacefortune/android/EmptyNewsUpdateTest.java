package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import greenbox.spacefortune.resources.Images;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.StandInServer;
import phone.Phone;

/**
 * Planet news open with no events; then the game syncs by itself (its daily bonus timer runs
 * out and it asks the server, whose answer carries the account's news) and brings another
 * player's attack: the open list shows it instead of breaking.
 */
@RunWith(RobolectricTestRunner.class)
public class EmptyNewsUpdateTest {
    private static final long BLACKJACK = 1;
    @Rule
    public final StandInServer server = StandInServer.start();
    private Phone phone;

    @Test
    public void openEmptyNewsShowsAnAttackArrivingWithTheGamesOwnSync() {
        String me = PhoneAccount.loginBeforeStart();
        long bonusAt = System.currentTimeMillis() + 45_000;
        server.update(me, p -> p.nextBonusAt = bonusAt);
        phone = Phone.startReturning();
        assertTrue(phone.playUntil(() -> Images.getInstance().isAtlasesLoaded("planet_news"), 60));

        phone.openMenu("News");
        assertEquals("PLANET_NEWS", phone.window());
        assertTrue(phone.visibleTexts().contains("PLANET NEWS"));
        assertFalse(phone.visibleTexts().contains("BlackJack"));
        assertTrue("still waiting for the bonus", System.currentTimeMillis() < bonusAt - 5_000);

        server.pushAttack(me, BLACKJACK, 0);
        assertTrue("the open list shows the attack", phone.playUntil(() -> phone.visibleTexts().contains("BlackJack")
                && phone.visibleTexts().contains("Tried to\nattack you"), 60));
        assertEquals("PLANET_NEWS", phone.window());
    }
}
