package greenbox.spacefortune;

import greenbox.spacefortune.game.GameData;
import greenbox.spacefortune.ui.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.StandInServer;
import phone.Phone;

/**
 * The start (README): runs the game's server stand-in and plays the phone's part, starting the app
 * as a phone does until the load screen hands over to the game screen, then prints what the screen
 * shows. Run with `mvn -q test -Dtest=Start -Dtest.output.toFile=false`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        StandInServer.start();
        Phone phone = Phone.start();
        phone.playUntil(() -> phone.screen() instanceof GameScreen, 60);
        phone.play(3);
        System.out.println("Screen: " + phone.screen().getClass().getSimpleName());
        GameData data = phone.game().getGameData();
        System.out.println("Player: " + data.getUserName() + ", money " + data.getMoney() + ", energy "
                + data.getEnergy() + ", shields " + data.getDefensePoints());
        System.out.println("Visible texts:");
        for (String text : phone.visibleTexts()) System.out.println("  " + text.replace('\n', ' '));
    }
}
