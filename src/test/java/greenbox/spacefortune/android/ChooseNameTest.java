/*
 * Plays the first-start name dialog, using Phone.start rather than a returning account. An empty
 * entry gives "Input name", and two letters give "Min 3 symbols" while the server keeps
 * "Pilot101". Typing "ice" after "Al" then gives "Alice". That name is checked at the server, in
 * GameData and on the main menu label once "Skip tutorial?" appears.
 */
package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.StandInServer;
import phone.Phone;

/**
 * On the first start the player types a name into "Your name"; a too short or empty one is
 * refused, a good one reaches the server and the menu, then "Skip tutorial?" is asked.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseNameTest {
    @Rule
    public final StandInServer server = StandInServer.start();

    @Test
    public void nameIsSentThenSkipTutorialIsAsked() {
        Phone phone = Phone.start();
        assertTrue(phone.playUntil(() -> phone.visibleTexts().contains("Your name"), 70));
        TextField field = phone.find(TextField.class);
        phone.tap(field);

        // Enter is tapped while the field is still empty.
        phone.tap("Enter");
        assertTrue(phone.visibleTexts().contains("Input name"));
        phone.play(4);
        phone.type("Al");
        phone.tap("Enter");
        assertTrue(phone.visibleTexts().contains("Min 3 symbols"));
        phone.play(4);
        assertTrue("the dialog stays", phone.visibleTexts().contains("Your name"));
        // The account is still found as "Pilot101", so no rename request left the phone.
        assertEquals("no request", "Pilot101", server.read("Pilot101", p -> p.name));

        // The text is added to the "Al" already in the field, which gives "Alice".
        phone.type("ice");
        phone.tap("Enter");
        assertTrue(phone.playUntil(() -> phone.visibleTexts().contains("Skip tutorial?"), 10));
        assertFalse(phone.visibleTexts().contains("Your name"));
        // The account is now found under its new name.
        assertEquals("Alice", server.read("Alice", p -> p.name));
        assertEquals("Alice", phone.game().getGameData().getUserName());
        Label menuName = Phone.field(Phone.field(phone.screen(), "mainMenu"), "userNameLabel");
        assertEquals("Alice", menuName.getText().toString());
    }
}
