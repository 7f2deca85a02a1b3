package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;

import greenbox.spacefortune.groups.IslandView;
import greenbox.spacefortune.groups.RouletteRocket;

import java.util.Arrays;

import phone.Phone;

/** The roulette's start button as the player finds it, one spin through it, and a spin onto the steal. */
final class Spins {
    private Spins() {
    }

    /** The image on the roulette platform that carries the start listener. */
    static Actor startButton(Phone phone) {
        Object platform = Phone.field(phone.screen(), "roulettePlatform");
        Object listener = Phone.field(platform, "startButtonListener");
        for (Actor actor : ((com.badlogic.gdx.scenes.scene2d.Group) platform).getChildren()) {
            if (actor.getListeners().contains((com.badlogic.gdx.scenes.scene2d.EventListener) listener, true)) return actor;
        }
        throw new AssertionError("no start button");
    }

    /** Taps the start button, waits until the wheel has turned and stopped, then plays the outcome's seconds. */
    static void spin(Phone phone, float outcomeSeconds) {
        RouletteRocket rocket = Phone.field(phone.screen(), "rouletteRocket");
        phone.tap(startButton(phone));
        assertTrue("the wheel turns", phone.playUntil(rocket::isSpinningRoulette, 5));
        assertTrue("the wheel stops", phone.playUntil(() -> !rocket.isSpinningRoulette(), 60));
        phone.play(outcomeSeconds);
    }

    /** Spins onto the steal window and returns its three islands once they are drawn. */
    static Actor[] toSteal(Phone phone) {
        spin(phone, 0);
        assertTrue(phone.playUntil(() -> "STEAL".equals(phone.window()), 10));
        phone.play(3);
        Actor[] islands = Phone.field(Phone.field(phone.screen(), "steal"), "islands");
        assertEquals(3, islands.length);
        assertTrue("islands drawn", phone.playUntil(() -> Arrays.stream(islands).allMatch(i -> ((IslandView) i).isAtlasesLoaded()), 30));
        return islands;
    }
}
