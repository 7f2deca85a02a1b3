package greenbox.spacefortune.utils;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import greenbox.spacefortune.actors.ParticlesActor;
import greenbox.spacefortune.actors.SkeletonAnimationActor;
import greenbox.spacefortune.resources.Images;
import greenbox.spacefortune.resources.Sounds;

/** Attack rocket effects control.
 * Control rocket group, fire effect, boom.
 *
 */
public class AttackRocketControl {
    private final Group rocketGroup;
    private final ParticlesActor fire;
    private final SkeletonAnimationActor boom;

    public AttackRocketControl(float boomScale, float boomDurationScale){
        rocketGroup = new Group();
        Image image = Creator.createImage(Images.getTextureRegion("attack", "attack_rocket"), 128, 179);
        rocketGroup.setSize(image.getWidth(), image.getHeight());
        rocketGroup.addActor(image);
        // Copies the shared effect, so flipping and running it here leaves the original untouched.
        ParticleEffect effect = new ParticleEffect(Images.getParticleEffect());
        effect.flipY();
        fire = new ParticlesActor(effect);
        // The fire sits at the top centre of the rocket group, matching the flipped effect.
        fire.setPosition(rocketGroup.getWidth()/2, rocketGroup.getHeight());
        rocketGroup.addActor(fire);
        boom = new SkeletonAnimationActor("boom", boomScale, false);
        // Scales the playback speed, which changes the boom's effective duration.
        boom.setTimeScale(boomDurationScale);
    }

    /** Run rocket animation.
     *
     * @param parentGroup - parent rocket group
     * @param xStart - start position by X.
     * @param yStart - start position by Y.
     * @param xFinish - final position by X.
     * @param yFinish - final position Y.
     * @param duration - rocket animation duration.
     */
    public void moveRocket(Group parentGroup, float xStart, float yStart, float xFinish, float yFinish, float duration){
        rocketGroup.setPosition(xStart, yStart);
        // Earlier actions are not cleared here. Call removeRocket before reusing the rocket, or
        // the moves stack.
        rocketGroup.addAction(Actions.moveTo(xFinish, yFinish, duration));
        parentGroup.addActor(rocketGroup);
        fire.start();
    }

    public void removeRocket(){
        rocketGroup.clearActions();
        rocketGroup.remove();
    }

    public float getRocketGroupWidth(){
        return rocketGroup.getWidth();
    }

    public float getBoomAnimationDuration(){
        return boom.getAnimationDuration();
    }

    public void dispose(){
        boom.dispose();
    }

    /** Add boom animation on stage.
     *
     * @param parentGroup - for boom animation.
     * @param x - coordinate by X.
     * @param y - coordinate by Y.
     */
    public void boom(Group parentGroup, float x, float y){
        boom.setPosition(x, y);
        // The same boom actor is reused: replay restarts it, and adding it to a new parent
        // detaches it from the old one.
        boom.replay();
        parentGroup.addActor(boom);
        Sounds.play(2.2f, "boom_attack");
    }
}
