/*
 * Plays the whole tutorial by following its pointer. After the player is named and declines to
 * skip, a loop waits for the training's pointer overlay, an OK button or the completion text, then
 * taps the pointer's centre or OK. Pointer taps on the roulette outside a guided purchase count as
 * spins. Afterwards it checks the stored training step, the restored account values and that the
 * server recorded no spin, then that the invite window follows.
 */
package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import greenbox.spacefortune.game.GameData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gameserver.StandInServer;
import phone.Phone;

/**
 * After the first start's "No" to "Skip tutorial?", the player taps where the finger points
 * (and "OK" on the steal result) through the 10 scripted spins and the guided purchases, until
 * the training is completed; then the real account is back and the invite window opens.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    private static final String DONE = "Congratulations.\nYou have successfully\ncompleted the training.";
    @Rule
    public final StandInServer server = StandInServer.start();

    @Test
    public void tutorialIsPlayedToItsEnd() {
        Phone phone = Phone.start();
        // The first start is given 70 seconds to reach the name field.
        assertTrue(phone.playUntil(() -> phone.visibleTexts().contains("Your name"), 70));
        phone.tap(phone.find(TextField.class));
        phone.type("Alice");
        phone.tap("Enter");
        assertTrue(phone.playUntil(() -> phone.visibleTexts().contains("Skip tutorial?"), 10));
        phone.tap("No");

        Object training = Phone.field(phone.screen(), "training");
        int spins = 0;
        while (!phone.visibleTexts().contains(DONE)) {
            // Each pass must reach one of three states within 30 seconds; the message carries the
            // spin count, so a stall shows how far the tutorial got.
            assertTrue("the tutorial goes on, " + spins + " spins", phone.playUntil(() -> pointer(training) != null
                    || phone.visibleTexts().contains("OK") || phone.visibleTexts().contains(DONE), 30));
            if (pointer(training) != null) {
                // Counts a spin only when a pointer is tapped on the ROULETTE window while buyStep
                // is -1; pointer taps made while buyStep holds another value are not counted.
                if (phone.window().equals("ROULETTE")
                        && (int) Phone.field(training, "buyStep") == -1) spins++;
                tapPointer(phone, pointer(training));
            } else if (phone.visibleTexts().contains("OK")) {
                phone.tap("OK");
            }
            // The game runs one second after each tap before the next wait looks again.
            phone.play(1);
        }
        assertEquals(10, spins);
        // The training keeps its progress in the "Training" preferences; 11 is the step expected
        // there once it is complete.
        assertEquals(11, RuntimeEnvironment.getApplication().getSharedPreferences("Training", Context.MODE_PRIVATE)
                .getInt("trainingStep", 0));
        GameData data = phone.game().getGameData();
        assertEquals("real money back", 100_000, data.getMoney());
        assertEquals("real energy back", 50, data.getEnergy());
        // The tutorial's ten spins must not reach the server, so its spin total for Alice stays 0.
        assertEquals("the server saw no spin", 0L, (long) server.read("Alice", p -> p.totalSpinCount));
        assertTrue(phone.playUntil(() -> phone.window().equals("INVITE_FRIENDS"), 20));
    }

    /** The dark overlay with its lit circle, while it is on the screen. */
    private static Actor pointer(Object training) {
        Actor pointer = Phone.field(training, "pointer");
        // A pointer that has been taken off the stage has no parent, so it counts as gone even
        // while the field still holds it.
        return pointer != null && pointer.hasParent() ? pointer : null;
    }

    /** The player taps the middle of the lit circle. */
    private static void tapPointer(Phone phone, Actor pointer) {
        float x = Phone.<Float>field(pointer, "xCircle"), y = Phone.<Float>field(pointer, "yCircle"),
                r = Phone.<Float>field(pointer, "radiusCircle");
        // xCircle and yCircle are taken as the lower-left corner of the circle's bounds, so adding
        // the radius gives the centre: x 100, y 200, r 40 taps stage point (140, 240); project
        // maps it to screen pixels with y pointing up.
        Vector2 point = phone.stage().getViewport().project(new Vector2(x + r, y + r));
        // Android touch events count y from the top, so the projected y is flipped: on an
        // 800-pixel-high screen, 240 becomes 560.
        point.y = Gdx.graphics.getHeight() - point.y;
        // A down then an up event make one tap; a frame after each lets libGDX process the input.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, action, point.x, point.y, 0);
            ((AndroidGraphics) Gdx.graphics).getView().dispatchTouchEvent(event);
            // MotionEvent.obtain takes events from a pool, so each one is recycled once
            // dispatched.
            event.recycle();
            phone.frame();
        }
    }
}
