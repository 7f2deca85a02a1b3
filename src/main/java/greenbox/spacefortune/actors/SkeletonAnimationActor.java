/*
 * Plays one Spine skeleton animation as a scene2d actor. The constructor loads an atlas and a
 * skeleton JSON from animation/<name>/, sizes the actor from the skeleton data and starts the
 * animation named "animation" on track 0. On each frame, act advances and poses the skeleton, and
 * draw then renders it through the batch. The position is stored in the skeleton rather than in
 * the Actor fields, so the position getters and setters read and write the skeleton.
 */
package greenbox.spacefortune.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

public class SkeletonAnimationActor extends Actor {

    final SkeletonRenderer skeletonRenderer;
    final Skeleton skeleton;
    final AnimationState state;
    final TextureAtlas atlas;

    public SkeletonAnimationActor(String name, float scale, boolean loop) {
        // For name "ship" this gives "animation/ship/skeleton.", to which "atlas" and "json" are
        // appended below.
        String location = "animation/" + name + "/skeleton.";
        atlas = new TextureAtlas(Gdx.files.internal(location + "atlas"));
        SkeletonJson json = new SkeletonJson(atlas);
        // The scale must be set before readSkeletonData, because it is applied to the data while
        // it is read.
        json.setScale(scale);
        SkeletonData playerSkeletonData = json.readSkeletonData(Gdx.files.internal(location + "json"));
        AnimationStateData playerAnimationData = new AnimationStateData(playerSkeletonData);

        setSize(playerSkeletonData.getWidth(), playerSkeletonData.getHeight());

        skeletonRenderer = new SkeletonRenderer();
        skeleton = new Skeleton(playerSkeletonData);
        state = new AnimationState(playerAnimationData);
        state.setAnimation(0, "animation", loop);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        skeletonRenderer.draw(batch, skeleton);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The order matters. update advances track time by delta, apply poses the bones from that
        // time, and updateWorldTransform computes the world transforms that the renderer draws.
        state.update(delta);
        state.apply(skeleton);
        skeleton.updateWorldTransform();
    }

    @Override
    public float getX() {
        return skeleton.getX();
    }

    @Override
    public float getY() {
        return skeleton.getY();
    }

    @Override
    public void setX(float x) {
        skeleton.setX(x);
    }

    @Override
    public void setY(float y) {
        skeleton.setY(y);
    }

    @Override
    public void setPosition(float x, float y) {
        skeleton.setPosition(x, y);
    }

    /**
     * This is the stored length of the "animation" animation, so setTimeScale does not change it.
     */
    public float getAnimationDuration() {
        return state.getData().getSkeletonData().findAnimation("animation").getDuration();
    }

    public void setTimeScale(float timeScale) {
        state.setTimeScale(timeScale);
    }

    public void restart() {
        state.setAnimation(0, "animation", false);
    }

    public void replay() {
        Array<TrackEntry> tracks = state.getTracks();
        // Restarts only when track 0 holds no entry. While an entry is still present, the call
        // does nothing.
        if (tracks.size <= 0 || tracks.first() == null) {
            restart();
        }
    }

    /**
     * Releases the atlas's textures; the actor is not drawn afterwards.
     */
    public void dispose() {
        atlas.dispose();
    }
}
