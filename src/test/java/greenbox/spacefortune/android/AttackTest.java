/*
 * Drives one attack from start to end. The server is seeded so that the first spin leads to an
 * attack. The test waits for the ATTACK window and the island art, picks a building with a sight
 * and taps it. It then checks the server against the outcome: a shield lost or a building level
 * lowered. It also checks the coin total, the return to ROULETTE and the release of the boom
 * texture. Shield and level values read before the tap decide which message and reward are
 * expected.
 */
package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;

import greenbox.spacefortune.game.TargetIsland;
import greenbox.spacefortune.groups.Attack;
import greenbox.spacefortune.groups.IslandView;

import java.text.NumberFormat;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.StandInServer;
import phone.Phone;

/**
 * With seed 19 a fresh account's first spin lands on attack; the player fires at the first
 * building that has a sight.
 */
@RunWith(RobolectricTestRunner.class)
public class AttackTest {
    static {
        // Set in a static block, so the seed is in place before the rule starts the server for the
        // test instance.
        System.setProperty("gameserver.seed", "19");
    }

    @Rule
    public final StandInServer server = StandInServer.start();

    @Test
    public void attackDestroysABuildingOrHitsTheShield() {
        Phone phone = Phone.startReturning();
        Spins.spin(phone, 0);
        assertEquals(2, phone.game().getGameData().getLastSpinResult());
        assertTrue(phone.playUntil(() -> "ATTACK".equals(phone.window()), 10));
        Attack attack = Phone.field(phone.screen(), "attack");
        assertTrue("island drawn", phone.playUntil(() -> attack.getIsland() != null && attack.getIsland().isAtlasesLoaded(), 30));
        IslandView island = attack.getIsland();
        // The boom texture is kept while the attack window holds it, so its handle can be checked
        // after the window closes.
        Texture boom = ((TextureAtlas) Phone.field(Phone.field(Phone.field(attack, "attackRocketControl"), "boom"), "atlas")).getTextures().first();
        phone.play(3);

        String name = ((TargetIsland) Phone.field(attack, "targetIsland")).ownerName;
        int building = -1;
        Actor[] sights = Phone.field(island, "sights");
        // Walks from the last index to the first and overwrites the result each time, so it ends
        // on the lowest attached sight; with sights attached at 1 and 3 it gives 1. Sights not
        // attached to the island are skipped.
        for (int i = sights.length - 1; i >= 0; i--) if (sights[i] != null && sights[i].getParent() == island) building = i;
        assertTrue("a built building has a sight", building >= 0);
        final int target = building;
        // Read before the tap, because the shot changes one of these two values.
        int shields = server.read(name, p -> p.defensePoints), level = server.read(name, p -> p.buildings[target]);

        phone.tap(sights[building]);
        // Any shield left means the shot only hits the shield, so the "tried to" message is
        // expected.
        String message = (shields > 0 ? "You tried to destroy a building\nat the " : "You destroyed a building\nat the ") + name;
        assertTrue(phone.visibleTexts().toString(), phone.playUntil(() -> phone.visibleTexts().contains(message), 20));
        if (shields > 0) {
            assertEquals(shields - 1, server.read(name, p -> p.defensePoints).intValue());
        } else {
            assertEquals(level - 1, server.read(name, p -> p.buildings[target]).intValue());
        }
        // The start is 100,000 coins, plus 30,000 for a shield hit or 100,000 for a destroyed
        // building; a shield hit gives 130,000, formatted with English grouping.
        long reward = shields > 0 ? 30_000 : 100_000;
        String money = NumberFormat.getNumberInstance(Locale.ENGLISH).format(100_000 + reward);
        assertTrue(phone.playUntil(() -> phone.visibleTexts().contains(money), 10));
        assertTrue(phone.playUntil(() -> "ROULETTE".equals(phone.window()), 10));
        // After the attack the server's next move is a spin again.
        assertEquals("Spin", server.read("Pilot101", p -> p.nextMoveKind));
        assertTrue("the boom's textures are released with the attack window",
                phone.playUntil(() -> boom.getTextureObjectHandle() == 0, 5));
    }
}
