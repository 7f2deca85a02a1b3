package phone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import greenbox.spacefortune.SpaceFortuneGame;
import greenbox.spacefortune.android.AndroidLauncher;
import greenbox.spacefortune.ui.GameScreen;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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

    /**
     * Starts the app's activity (with the Play Store's billing service bindable, see PlayStore) and
     * its GL surface, then plays the first frame (the game's create).
     */
    public static Phone start() {
        return start(null);
    }

    /** As {@link #start()}, the activity started by this intent (e.g. a notification's). */
    public static Phone start(android.content.Intent intent) {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class, intent);
        PlayStore.install(controller.get());
        Phone phone = new Phone(controller.setup());
        android.util.DisplayMetrics metrics = phone.launcher.getResources().getDisplayMetrics();
        phone.graphics.onSurfaceCreated(phone.gl, null);
        phone.graphics.onSurfaceChanged(phone.gl, metrics.widthPixels, metrics.heightPixels);
        phone.frame();
        return phone;
    }

    /**
     * Starts the app on a phone where the player has been through the first start and the
     * tutorial before (the game's own preferences say so), then plays until the game screen is
     * shown and has faded in.
     */
    public static Phone startReturning() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("gameScreen", Context.MODE_PRIVATE).edit().putBoolean("isFirstStart", false).commit();
        context.getSharedPreferences("Training", Context.MODE_PRIVATE).edit().putInt("trainingStep", 11).commit();
        context.getSharedPreferences("showInviteFriends", Context.MODE_PRIVATE).edit().putBoolean("needShow", false).commit();
        Phone phone = start();
        if (!phone.playUntil(() -> phone.screen() instanceof GameScreen, 60)) throw new AssertionError("No game screen");
        phone.play(2);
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

    /**
     * The player leaves the app (e.g. the home key): the activity pauses. libGDX's onPause waits
     * until its GL thread has paused the game, so a GL thread plays frames meanwhile.
     */
    public void pause() {
        AtomicBoolean paused = new AtomicBoolean();
        Thread glThread = new Thread(() -> {
            while (!paused.get()) {
                graphics.onDrawFrame(gl);
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "phone-gl");
        glThread.start();
        controller.pause();
        paused.set(true);
        try {
            glThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The player comes back to the app: the activity resumes, and the next frame resumes the game. */
    public void resume() {
        controller.resume();
        frame();
    }

    public void play(float gameSeconds) {
        for (float t = 0; t < gameSeconds; t += FRAME_SECONDS) frame();
    }

    /**
     * A finger taps the middle of the actor as it shows on the screen. The release is where the
     * actor shows after the press, as the game may lay a pressed control out anew.
     */
    public void tap(Actor actor) {
        Vector2 point = screenCenter(actor);
        touch(MotionEvent.ACTION_DOWN, point.x, point.y);
        frame();
        point = screenCenter(actor);
        touch(MotionEvent.ACTION_UP, point.x, point.y);
        frame();
    }

    private Vector2 screenCenter(Actor actor) {
        Vector2 point = stage().getViewport().project(
                actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        point.y = Gdx.graphics.getHeight() - point.y;
        return point;
    }

    /** Taps the visible label with this text. */
    public void tap(String text) {
        Actor label = find(stage().getRoot(), text);
        if (label == null) throw new AssertionError("No visible \"" + text + "\" in " + visibleTexts());
        tap(label);
    }

    /** A finger drags across the screen, in screen pixels with y down. */
    public void swipe(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        frame();
        touch(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        frame();
        touch(MotionEvent.ACTION_UP, toX, toY);
        frame();
    }

    /** The soft keyboard commits text to the focused field as the view's key events. */
    public void type(String text) {
        graphics.getView().dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), text, 0, 0));
        frame();
    }

    /** The first visible actor of this type on the current screen, e.g. a text field. */
    public <T extends Actor> T find(Class<T> type) {
        Actor found = find(stage().getRoot(), type::isInstance);
        if (found == null) throw new AssertionError("No visible " + type.getSimpleName());
        return type.cast(found);
    }

    /** The first visible actor that matches, in actor or below it, or null. */
    private static Actor find(Actor actor, Predicate<Actor> match) {
        if (!actor.isVisible()) return null;
        if (match.test(actor)) return actor;
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                Actor found = find(child, match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The phone's back key. */
    public void back() {
        View view = graphics.getView();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frame();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        graphics.getView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** A field of one of the game's objects, e.g. a control that shows no text. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // Declared further up.
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field " + name + " on " + owner.getClass());
    }

    /** The visible label with this text in actor or below it, or null. */
    public static Actor find(Actor actor, String text) {
        return find(actor, a -> a instanceof Label && text.contentEquals(((Label) a).getText()));
    }

    /** The game screen's window the player is in, by its name in GameScreen.GameWindow. */
    public String window() {
        return String.valueOf((Object) field(screen(), "currentGameWindow"));
    }

    /** Plays until the window's transition has ended and the screen takes touches again. */
    public void settle() {
        play(0.2f);
        if (!playUntil(() -> "enabled".equals(String.valueOf((Object) field(screen(), "screenTouchable"))), 20)) {
            throw new AssertionError("The screen stays locked");
        }
        play(0.5f);
    }

    /** Opens the main menu with the game screen's menu button and goes to the item with this text. */
    public void openMenu(String item) {
        tap((Actor) field(screen(), "menuButton"));
        settle();
        tap(item);
        settle();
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
