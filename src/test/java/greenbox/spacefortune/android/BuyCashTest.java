/*
 * Buys shop packs through PlayStore billing and checks the server's purchase list and the local
 * GameData. An unpaid purchase fails and records nothing, and a paid coin pack is credited. An
 * energy pack bought while the server is down stays pending until a connectivity broadcast makes
 * the app complete it. PlayStore's paid flag is static and outlives the test, so it is reset after
 * each test.
 */
package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import greenbox.spacefortune.actors.ChangeableFontTextButton;
import greenbox.spacefortune.game.GameData;

import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gameserver.StandInServer;
import phone.Phone;
import phone.PlayStore;

/**
 * Buying coins and energy from the shop through Play billing (the PlayStore stand-in),
 * verified at the server; a purchase the server could not verify is verified when the
 * connection returns.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyCashTest {
    @Rule
    public final StandInServer server = StandInServer.start();
    private Phone phone;

    /**
     * Without this reset, a later test would start with purchases succeeding.
     */
    @After
    public void storeUnpaid() {
        PlayStore.setPaid(false);
    }

    /**
     * Plays on rather than checking once, since each message comes only after a server round trip.
     */
    private boolean shows(String text) {
        return phone.playUntil(() -> phone.visibleTexts().contains(text), 20);
    }

    /** Closes the message dialog with its OK button. */
    private void ok() {
        phone.play(1);
        phone.tap("OK");
        // Waits for the OK button to vanish, so the next tap does not land on the old dialog.
        assertTrue(phone.playUntil(() -> !phone.visibleTexts().contains("OK"), 10));
        phone.play(0.5f);
    }

    /** The shop's tab button with this text (the button draws its text itself). */
    private static Actor tab(Actor actor, String text) {
        // A tab button draws its own text and has no Label child to match, so its "text" field is
        // compared. The search is depth first and returns the first match, or null when no button
        // carries that text.
        if (actor instanceof ChangeableFontTextButton && text.equals(Phone.field(actor, "text"))) return actor;
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                Actor found = tab(child, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void paidPacksAreCreditedAndUnpaidOnesFail() {
        phone = Phone.startReturning();
        GameData data = phone.game().getGameData();
        // The starting values are kept so that credits can be checked as differences.
        long money = data.getMoney(), energy = data.getEnergy();
        phone.openMenu("Buy Cash Energy");

        phone.tap("1$");
        assertTrue("unpaid", shows("The purchase failed. Try again"));
        ok();
        // A snapshot copied inside the read; an empty list shows the failed purchase was never
        // recorded.
        assertEquals(List.of(), server.read("Pilot101", p -> List.copyOf(p.purchases)));

        PlayStore.setPaid(true);
        phone.tap("1$");
        assertTrue(shows("Congratulations! You purchased\n200,000 coins"));
        ok();
        assertEquals(List.of("money200000"), server.read("Pilot101", p -> List.copyOf(p.purchases)));
        assertTrue(phone.playUntil(() -> data.getMoney() == money + 200_000, 10));

        // The energy packs sit on the SPINS tab, which must be opened before "2$" can be tapped.
        phone.tap(tab(phone.stage().getRoot(), "SPINS"));
        phone.play(1);
        // With the server down, the store purchase goes through but the server cannot verify it.
        server.setDown(true);
        phone.tap("2$");
        assertTrue("left unverified", shows("Connection problem.\nThe purchase will be completed\nas soon as possible"));
        ok();
        server.setDown(false);
        Context app = RuntimeEnvironment.getApplication();
        // The connectivity broadcast is sent straight to the app's receiver, which makes the
        // pending purchase complete.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setClass(app, StatOSAndInternetReceiver.class));
        assertTrue(shows("Congratulations! You purchased\n15 energy"));
        // The energy pack is added after the coin pack, so the list keeps purchase order.
        assertEquals(List.of("money200000", "energy15"), server.read("Pilot101", p -> List.copyOf(p.purchases)));
        assertTrue(phone.playUntil(() -> data.getEnergy() == energy + 15, 10));
    }
}
