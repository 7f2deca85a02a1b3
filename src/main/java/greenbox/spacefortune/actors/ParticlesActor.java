/*
 * Plays a particle effect through the scene2d lifecycle: act advances it by the frame delta, and
 * draw places it at the actor's position before rendering it.
 */
package greenbox.spacefortune.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;

/**
 * Shows a particle effect whose emitter origin is the actor's position in its parent.
 */
public class ParticlesActor extends Actor implements Disposable {
    private final ParticleEffect effect;

    public ParticlesActor(ParticleEffect effect) {
        this.effect = effect;
    }

    public void start() {
        effect.start();
    }

    public void stop() {
        // New particles stop spawning while the live ones finish, so the effect is not cut off.
        effect.allowCompletion();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        effect.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The position is set again on every draw, so moving the actor carries the effect with it.
        effect.setPosition(getX(), getY());
        effect.draw(batch);
    }

    @Override
    public void dispose() {
        effect.dispose();
    }
}
