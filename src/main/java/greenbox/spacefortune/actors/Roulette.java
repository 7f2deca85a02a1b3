/*
 * Wheel image that spins at full speed until a final sector is known, then slows down and stops on
 * it. The spin and end sounds come from the shared sound resources, taken at once or when their
 * load subjects report success, and unsubscribe() drops pending load subscriptions. spin() starts
 * with the target unknown, setFinalPosition() supplies it, and act() advances the rotation,
 * switching sounds and notifying the listener when the wheel stops.
 */
package greenbox.spacefortune.actors;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import greenbox.spacefortune.resources.SoundFileResource;
import greenbox.spacefortune.resources.Sounds;
import greenbox.spacefortune.utils.rx.Unsubscribe;

import rx.Subscription;

public class Roulette extends Image implements Unsubscribe{
    private Subscription subscriptionSpinSoundLoad;
    private Subscription subscriptionSpinEndSoundLoad;

    private Music spinSound;
    private Music spinEndSound;

    private SpinningListener spinningListener;

    /**
     * -2 before any spin, -1 while spinning with no target yet, otherwise the target sector index.
     */
    private int finalPosition = -2;
    private boolean isSpinning = false;
    private boolean stopAnimation = false;

    public Roulette(TextureRegion image, float w, float h) {
        super(image);
        setSize(w, h);
        setOrigin(getWidth() * 0.5f, getHeight() * 0.5f);

        checkAndSetSound(false);
        checkAndSetSound(true);
    }

    private void checkAndSetSound(boolean endSound) {
        // Index 1 holds the looping spin sound and index 2 the one-shot end sound.
        SoundFileResource resource = Sounds.getInstance().soundFileResources[endSound ? 2 : 1];

        if (resource.isLoaded()) {
            if (endSound)
                setSpinEndSound(resource);
            else
                setSpinSound(resource);
        } else {
            // The handlers ignore false notifications; these subscriptions stay active until
            // unsubscribe().
            Subscription subscription = resource.getLoadSubject().subscribe(endSound ? this::spinEndSoundLoad : this::spinSoundLoad);

            if (endSound)
                subscriptionSpinEndSoundLoad = subscription;
            else
                subscriptionSpinSoundLoad = subscription;
        }
    }

    final void spinSoundLoad(boolean load) {
        if (load)
            setSpinSound(Sounds.getInstance().soundFileResources[1]);
    }

    final void spinEndSoundLoad(boolean load) {
        if (load)
            setSpinEndSound(Sounds.getInstance().soundFileResources[2]);
    }

    private void setSpinSound(SoundFileResource resource) {
        float volume = getSpinVolume();

        spinSound = resource.get();
        spinSound.setVolume(volume);
        spinSound.setLooping(true);
    }

    private void setSpinEndSound(SoundFileResource resource) {
        float volume = getSpinVolume();

        spinEndSound = resource.get();
        spinEndSound.setVolume(volume);
        spinEndSound.setLooping(false);
    }

    public void setSpinningListener(SpinningListener listener) {
        spinningListener = listener;
    }

    public void spin() {
        stopAnimation = false;
        finalPosition = -1;
        setSpinning(true);
    }

    public void spinStop() {
        setSpinning(false);
    }

    public void setFinalPosition(int position) {
        finalPosition = position;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (isSpinning)
            updatePosition(delta);
    }

    /**
     * Computes the degrees left to travel: the target lies 50 sectors of 36 degrees beyond the
     * position's own angle, measured against the current negative rotation. With target 3 the stop
     * point is rotation -(53 * 36) = -1908; at -1500 the distance is 408, under 520, so speed
     * scales to 1040 * 408 / 520 ≈ 816 degrees per second, never below 1040 * 0.05 = 52.
     */
    private void updatePosition(float delta) {
        final float OFFSET = 50f;
        final float maxSpeed = 1040.0F;
        final float minSpeed = 0.05f;
        final float NUMBER_OF_FIELDS = 10;
        final float decIfDiff = 520f;

        float rotationDifferent = (finalPosition + OFFSET) * (360.0F / NUMBER_OF_FIELDS) + getRotation();
        if (rotationDifferent <= 0.2f) {
            // Snapping to -position * 36 shows the same sector as -(position + 50) * 36, since 50
            // sectors make five full turns.
            setRotation(-finalPosition * (360 / NUMBER_OF_FIELDS));

            spinStop();
            return;
        }

        boolean isSlowDown = rotationDifferent <= decIfDiff;
        if (isSlowDown) {
            // While the target is unknown, (-1 + 50) * 36 = 1764 degrees remain from zero;
            // reaching the slowdown zone folds the rotation back into (-360, 0], which lifts the
            // distance above 520 again, so the wheel keeps turning at full speed.
            if (finalPosition == -1) {
                resetRotation();
            } else {
                stopAnimation();
            }
        }

        float ratio = isSlowDown ? rotationDifferent / decIfDiff : 1f;
        float deltaRotation =  maxSpeed * delta * (ratio < minSpeed ? minSpeed : ratio);
        setRotation(getRotation() - deltaRotation);
    }

    private void setSpinning(boolean isSpinning) {
        playSound(isSpinning);

        // The listener fires only when the wheel goes from spinning to stopped, so a spinStop() on
        // an idle wheel reports no finish.
        if (!isSpinning && this.isSpinning && spinningListener != null)
            spinningListener.spinFinished();

        this.isSpinning = isSpinning;
    }

    private float getSpinVolume() {
        final float nativeVolume = 0.2f;
        return nativeVolume * Sounds.getInstance().getEffectsVolume();
    }

    private void playSound(boolean isSpinning) {
        // Both sounds must be loaded; until then the wheel spins silently.
        if (spinSound != null && spinEndSound != null) {
            if (isSpinning) {
                float volume = getSpinVolume();
                spinSound.setVolume(volume);
                spinEndSound.setVolume(volume);
                spinSound.play();
            } else {
                spinSound.stop();
            }
        }
    }

    private void stopAnimation() {
        // The flag makes the end sound play once per spin, and spin() clears it; it is set only
        // when both sounds are loaded.
        if (!stopAnimation) {
            if (spinSound != null && spinEndSound != null) {
                stopAnimation = true;
                spinEndSound.play();
                spinSound.stop();
            }
        }
    }

    private void resetRotation() {
        //Сбрасываем повороты круга, если он сделал уже один полный оборот
        setRotation(getRotation() % 360f);
    }

    public boolean isSpinning() {
        return isSpinning;
    }

    public int getFinalPosition() {
        return finalPosition;
    }

    @Override
    public void unsubscribe() {
        if (subscriptionSpinSoundLoad != null) {
            subscriptionSpinSoundLoad.unsubscribe();
            subscriptionSpinSoundLoad = null;
        }

        if (subscriptionSpinEndSoundLoad != null) {
            subscriptionSpinEndSoundLoad.unsubscribe();
            subscriptionSpinEndSoundLoad = null;
        }
    }
}
