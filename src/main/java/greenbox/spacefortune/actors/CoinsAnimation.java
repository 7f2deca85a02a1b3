/*
 * Burst of coin images thrown from one point and pulled down by constant gravity. init builds the
 * particles, and start and stop switch whether they move and draw. animateCoins fades the actor
 * out, then stops it and restores full alpha for the next burst.
 */
package greenbox.spacefortune.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import greenbox.spacefortune.resources.Images;
import greenbox.spacefortune.utils.Creator;

public class CoinsAnimation extends Actor {
    private EmptyAnim[] anims;
    private boolean move = false;

    private Image[] images;

    public CoinsAnimation() {
        // Three images share one drawable; particles reuse them, and each particle positions its
        // image just before drawing it.
        images = new Image[3];
        TextureRegionDrawable drawable = new TextureRegionDrawable(Images.getTextureRegion("main_menu", "main_menu_icon_golden"));
        for (int i = 0; i < images.length; i++) {
            images[i] = Creator.createImage(drawable, 100, 100);
        }
    }

    public void init(int count, float x, float y) {
        // Each call discards the previous particles; draw and act read anims only while move is
        // true.
        anims = new EmptyAnim[count];
        float g = 8000f;
        for (int i = 0; i < count; i++) {
            Image image = images[MathUtils.random(images.length - 1)];
            // Horizontal speed is -1000 to 1000 and upward speed 0 to 2000 units per second; with
            // g at 8000, an upward speed of 1600 peaks after 0.2 s, about 160 units up.
            float ofsX = MathUtils.random(-10f, 10f) * 100f;
            float ofsY = MathUtils.random(20f) * 100f;
            anims[i] = new EmptyAnim(image, x, y, ofsX, ofsY, g);
        }
    }

    public void start() {
        move = true;
    }

    public void stop() {
        move = false;
    }

    /**
     * Second phase of the burst: the coins fade out and the burst stops.
     */
    public void animateCoins() {
        addAction(Actions.sequence(Actions.fadeOut(0.8f), Actions.run(this::stop), Actions.alpha(1)));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (move) {
            for (EmptyAnim anim : anims) {
                // The actor's alpha, lowered by the fade-out, dims every coin.
                anim.draw(batch, parentAlpha * getColor().a);
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (move) {
            for (EmptyAnim anim : anims) {
                anim.act(delta);
            }
        }
    }

    private class EmptyAnim {
        private final Image image;
        private float x;
        private float y;
        private float ofsX;
        private float ofsY;
        private float g;

        public EmptyAnim(Image image, float x, float y, float ofsX, float ofsY, float g) {
            this.image = image;
            this.x = x;
            this.y = y;
            this.ofsX = ofsX;
            this.ofsY = ofsY;
            this.g = g;
        }

        public void act(float delta) {
            x += ofsX * delta;
            // Speed is updated before position, so each frame moves with the already-reduced
            // upward speed.
            ofsY -= g * delta;
            y += ofsY * delta;
        }

        public void draw(Batch batch, float parentAlpha) {
            image.setPosition(x, y);
            image.draw(batch, parentAlpha);
        }
    }
}
