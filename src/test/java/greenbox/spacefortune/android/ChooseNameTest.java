package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.StandInServer;
import phone.Phone;

/**
 * J3: on the first start the player types a name into "Your name"; a too short or empty one is
 * refused, a good one reaches the server and the menu, then "Skip tutorial?" is asked.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseNameTest {
    private final StandInServer server = StandInServer.start();

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void nameIsSentThenSkipTutorialIsAsked() {
        Phone phone = Phone.start();
        assertTrue(phone.playUntil(() -> phone.visibleTexts().contains("Your name"), 70));
        TextField field = textField(phone.stage().getRoot());
        phone.tap(field);

        phone.tap("Enter");
        assertTrue(phone.visibleTexts().contains("Input name"));
        phone.play(4);
        type(phone, "Al");
        phone.tap("Enter");
        assertTrue(phone.visibleTexts().contains("Min 3 symbols"));
        phone.play(4);
        assertTrue("the dialog stays", phone.visibleTexts().contains("Your name"));
        assertEquals("no request", "Pilot101", server.read("Pilot101", p -> p.name));

        type(phone, "ice");
        phone.tap("Enter");
        assertTrue(phone.playUntil(() -> phone.visibleTexts().contains("Skip tutorial?"), 10));
        assertFalse(phone.visibleTexts().contains("Your name"));
        assertEquals("Alice", server.read("Alice", p -> p.name));
        assertEquals("Alice", phone.game().getGameData().getUserName());
        Label menuName = Phone.field(Phone.field(phone.screen(), "mainMenu"), "userNameLabel");
        assertEquals("Alice", menuName.getText().toString());
    }

    /** The soft keyboard commits text as the view's key events. */
    private static void type(Phone phone, String text) {
        AndroidGraphics graphics = (AndroidGraphics) Gdx.graphics;
        graphics.getView().dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), text, 0, 0));
        phone.frame();
    }

    private static TextField textField(Actor actor) {
        if (actor instanceof TextField && actor.isVisible()) return (TextField) actor;
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                TextField found = textField(child);
                if (found != null) return found;
            }
        }
        return null;
    }
}
