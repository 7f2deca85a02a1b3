package greenbox.spacefortune.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import greenbox.spacefortune.resources.Images;

/**
 * Spinner image, 600 pixels square, that turns about its center at a constant 300 degrees per
 * second.
 */
public class Loading extends Image {
    public Loading() {
        super();
        TextureRegion region = Images.getTextureRegion("other", "loading");

        setDrawable(new TextureRegionDrawable(region));
        setSize(600, 600);
        setOrigin(300, 300);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        updatePosition(delta);
    }

    /**
     * Rotation decreases each frame and wraps by 360 once it drops below -360, which keeps the
     * value bounded; for example, -359 minus 5 gives -364, stored as -4.
     */
    private void updatePosition(float delta) {
        final float speed = 300;

        float deltaRotation = speed * delta;
        float rotation = getRotation() - deltaRotation;

        if (rotation < -360f)
            rotation += 360f;

        setRotation(rotation);
    }
}
