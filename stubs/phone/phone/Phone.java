package phone;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import greenbox.spacefortune.SpaceFortuneGame;
import greenbox.spacefortune.android.AndroidLauncher;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Plays the phone around the app under Robolectric (see README): starts AndroidLauncher as the
 * system does, drives libGDX's GL thread frame by frame through its renderer callbacks, gives the
 * phone's audio media info, and reads what the screen shows.
 */
public final class Phone {
    /** Game time that passes per frame. */
    public static final float FRAME_SECONDS = 1f / 30f;

    public final ActivityController<AndroidLauncher> controller;
    public final AndroidLauncher launcher;
    private final AndroidGraphics graphics;
    private final GL10 gl = PhoneGpu.gl10();

    private Phone(ActivityController<AndroidLauncher> controller) {
        this.controller = controller;
        launcher = controller.get();
        graphics = (AndroidGraphics) launcher.getGraphics();
    }

    /** Starts the app's activity and its GL surface, then plays the first frame (the game's create). */
    public static Phone start() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Phone phone = new Phone(Robolectric.buildActivity(AndroidLauncher.class).setup());
        android.util.DisplayMetrics metrics = phone.launcher.getResources().getDisplayMetrics();
        phone.graphics.onSurfaceCreated(phone.gl, null);
        phone.graphics.onSurfaceChanged(phone.gl, metrics.widthPixels, metrics.heightPixels);
        phone.frame();
        return phone;
    }

    /** One frame of the GL thread, then the phone's main thread runs what was posted to it. */
    public void frame() {
        try {
            Field lastFrameTime = AndroidGraphics.class.getDeclaredField("lastFrameTime");
            lastFrameTime.setAccessible(true);
            lastFrameTime.setLong(graphics, System.nanoTime() - (long) (FRAME_SECONDS * 1e9));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        graphics.onDrawFrame(gl);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Plays frames until the condition holds, giving background work (network, files) a few
     * milliseconds of real time per frame. Returns whether it held within the given seconds of
     * real time.
     */
    public boolean playUntil(BooleanSupplier condition, float seconds) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (System.nanoTime() < end) {
            frame();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    public void play(float gameSeconds) {
        for (float t = 0; t < gameSeconds; t += FRAME_SECONDS) frame();
    }

    public SpaceFortuneGame game() {
        return (SpaceFortuneGame) Gdx.app.getApplicationListener();
    }

    public Object screen() {
        return game().getScreen();
    }

    /** The stage of the current screen. */
    public Stage stage() {
        Object screen = screen();
        for (Class<?> type = screen.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == Stage.class) {
                    field.setAccessible(true);
                    try {
                        return (Stage) field.get(screen);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        throw new IllegalStateException("no stage on " + screen);
    }

    /** Texts of the visible, non-empty labels on the current screen, in drawing order. */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        collectTexts(stage().getRoot(), texts);
        return texts;
    }

    private static void collectTexts(Actor actor, List<String> texts) {
        if (!actor.isVisible()) return;
        if (actor instanceof Label && ((Label) actor).getText().length > 0) {
            texts.add(((Label) actor).getText().toString());
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) collectTexts(child, texts);
        }
    }
}
