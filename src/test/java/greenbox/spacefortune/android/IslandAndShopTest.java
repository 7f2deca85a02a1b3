/*
 * Checks the island window and the shop. The account's money is set to 30,000 on the server before
 * the app starts. A left swipe opens the island window, and the shop is moved from its half-open
 * position 1 to fully open 2. The test buys the 20,000 building, then checks the server, the game
 * data, the island image and the shop's price buttons. A second purchase at 40,000 must then be
 * refused, because only 10,000 is left.
 */
package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import greenbox.spacefortune.game.GameData;
import greenbox.spacefortune.groups.IslandView;
import greenbox.spacefortune.groups.MyIsland;
import greenbox.spacefortune.groups.lists.Shop;
import greenbox.spacefortune.resources.Images;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.StandInServer;
import phone.Phone;

/**
 * My island (swipe left on the roulette: the island zooms in, the shop peeks from below);
 * buying a building in the shop, and the refusal when the money is too little.
 */
@RunWith(RobolectricTestRunner.class)
public class IslandAndShopTest {
    @Rule
    public final StandInServer server = StandInServer.start();
    private Phone phone;

    @Test
    public void islandViewBuysABuildingAndRefusesWithoutMoney() {
        // The account is logged in before the start so the server update below sets the balance
        // the app will read at login.
        String me = PhoneAccount.loginBeforeStart();
        server.update(me, p -> p.money = 30_000);
        phone = Phone.startReturning();
        // The swipe and the building image need both the shop atlases and island 0's atlases to be
        // present.
        assertTrue(phone.playUntil(() -> Images.getInstance().isAtlasesLoaded("shop") && Images.getInstance().isIslandAtlasesLoaded(0), 60));
        GameData data = phone.game().getGameData();
        MyIsland island = Phone.field(phone.screen(), "island");
        Shop shop = Phone.field(phone.screen(), "shop");

        float w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
        // On a screen 1280 wide this drags from x 1152 to x 128 at mid-height, which is a leftward
        // swipe.
        phone.swipe(w * 0.9f, h / 2, w * 0.1f, h / 2);
        phone.settle();
        assertEquals("MY_ISLAND", phone.window());
        // A scale of 2 is the zoomed-in island; shop position 1 is the shop peeking from below.
        assertEquals(2f, island.getScaleX(), 0.01f);
        assertEquals(1, shop.getPosition());

        phone.tap((Actor) Phone.field(shop, "closeButton"));
        phone.settle();
        assertEquals("shop fully open", 2, shop.getPosition());
        // The building's drawable is kept so that a new one can be detected after the purchase.
        Drawable before = ((Image) ((IslandView) Phone.field(island, "islandView")).getBuild(0)).getDrawable();
        phone.tap("20,000");
        // 30,000 minus the 20,000 price leaves 10,000.
        assertTrue(phone.playUntil(() -> data.getMoney() == 10_000, 10));
        phone.settle();
        assertEquals(1, (int) server.read(me, p -> p.buildings[0]));
        assertEquals(10_000L, (long) server.read(me, p -> p.money));
        assertNotSame("the building shows on the island", before,
                ((Image) ((IslandView) Phone.field(island, "islandView")).getBuild(0)).getDrawable());
        TextButton[][] prices = Phone.field(shop, "textButtonsPrice");
        // A bought level's button has its price text cleared.
        assertEquals("bought: a tick, no price", "", prices[0][0].getText().toString());
        phone.play(3); // the money counter rolls down
        assertTrue(phone.visibleTexts().contains("10,000"));

        // The purchase put the shop back to position 1, so closeButton is tapped again to reach
        // position 2 before the next tap.
        assertEquals("the shop half closes after a purchase", 1, shop.getPosition());
        phone.tap((Actor) Phone.field(shop, "closeButton"));
        phone.settle();
        // Level 2 of building 0 costs 40,000, more than the 10,000 left, so the purchase must be
        // refused.
        phone.tap(prices[0][1]); // the next level, 40,000
        assertTrue(phone.playUntil(() -> phone.visibleTexts().contains("Unfortunately, you don't\nhave enough money"), 5));
        phone.settle();
        // After the refusal, both the server's building level and the local balance are unchanged.
        assertEquals(1, (int) server.read(me, p -> p.buildings[0]));
        assertEquals(10_000, data.getMoney());
    }
}
