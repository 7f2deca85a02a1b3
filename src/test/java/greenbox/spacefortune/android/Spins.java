package greenbox.spacefortune.android;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;

import greenbox.spacefortune.groups.RouletteRocket;

import phone.Phone;

/** The roulette's start button as the player finds it, and one spin through it. */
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
}
