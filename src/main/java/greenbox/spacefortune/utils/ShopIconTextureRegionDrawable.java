package greenbox.spacefortune.utils;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Draws the region at its min size, moved by the offsets inside the area it is given, instead of
 * stretching it over that area.
 */
public class ShopIconTextureRegionDrawable extends TextureRegionDrawable {
    private float offsetX;
    private float offsetY;

    public ShopIconTextureRegionDrawable(TextureRegion region) {
        super(region);
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        super.draw(batch, x + offsetX, y + offsetY, getMinWidth(), getMinHeight());
    }

    @Override
    public void draw(Batch batch, float x, float y, float originX, float originY, float width, float height,
                     float scaleX, float scaleY, float rotation) {
        super.draw(batch, x + offsetX, y + offsetY, originX, originY, getMinWidth(), getMinHeight(),
                scaleX, scaleY, rotation);
    }
}
