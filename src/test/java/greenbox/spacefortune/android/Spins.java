package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;

import greenbox.spacefortune.groups.IslandView;
import greenbox.spacefortune.groups.RouletteRocket;

import java.util.Arrays;

import gameserver.StandInServer;
import phone.Phone;

/** The roulette's start button as the player finds it, one spin through it, a spin onto the steal, and spins onto a move with no targets. */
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

    /** The server answers the next spin with a pending move (kind) on sector that finds no one to attack or rob; the wheel lands there. */
    static void spinOntoNoTargets(Phone phone, StandInServer server, int sector, String kind) {
        server.update("Pilot101", p -> {
            p.lastSpinResult = sector;
            p.nextMoveKind = kind;
            p.targets = new long[0];
        });
        spin(phone, 0.5f);
        assertEquals(sector, phone.game().getGameData().getLastSpinResult());
    }

    /** A moment later, a tap on the start button turns the wheel again. */
    static void startButtonSpinsAgain(Phone phone) {
        RouletteRocket rocket = Phone.field(phone.screen(), "rouletteRocket");
        phone.play(1);
        phone.tap(startButton(phone));
        assertTrue("the next tap spins", phone.playUntil(rocket::isSpinningRoulette, 5));
    }
}
