/*
 * A BitmapFont paired with a second font that draws an outline under each glyph; every cache it
 * creates is a BorderBitmapFontCache holding a matching cache of borderFont.
 */
package greenbox.spacefortune.utils.fonts;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

public class BorderBitmapFont extends BitmapFont {

    private final BitmapFont borderFont;

    public BorderBitmapFont(BorderBitmapFontData data, Array<TextureRegion> pageRegions, BitmapFont borderFont) {
        super(data, pageRegions, false);
        this.borderFont = borderFont;

        ((BorderBitmapFontCache) getCache()).createBorderBitmapCache();
    }

    @Override
    public BitmapFontCache newFontCache() {
        BorderBitmapFontCache bitmapFontCache = new BorderBitmapFontCache(this);
        if (borderFont != null) {
            bitmapFontCache.createBorderBitmapCache();
        }
        return bitmapFontCache;
    }

    public BitmapFont getBorderFont() {
        return borderFont;
    }
}
