/*
 * A font cache that repeats every text, position, tint and clear operation on a second cache built
 * from the border font. It draws that cache first, so the outline sits under the main glyphs.
 */
package greenbox.spacefortune.utils.fonts;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Array;

public class BorderBitmapFontCache extends BitmapFontCache {

    /**
     * Null until createBorderBitmapCache runs; every override uses it without a check.
     */
    public BitmapFontCache borderCache;

    public BorderBitmapFontCache(BitmapFont font) {
        super(font, font.usesIntegerPositions());
    }

    public void createBorderBitmapCache(){
        borderCache = (((BorderBitmapFont)getFont()).getBorderFont()).newFontCache();
    }

    @Override
    public void draw(Batch spriteBatch) {
        borderCache.draw(spriteBatch);
        super.draw(spriteBatch);
    }

    @Override
    public void setText(GlyphLayout layout, float x, float y) {
        GlyphLayout borderLayout = getBorderGlyphLayout(layout);

        borderCache.addText(borderLayout, x, y);

        // libGDX's setText calls clear and then addText, and both are overridden here, so
        // borderCache is also reset and refilled during this call.
        super.setText(layout, x, y);
    }

    @Override
    public void setPosition(float x, float y) {
        borderCache.setPosition(x, y);

        super.setPosition(x, y);
    }

    @Override
    public void clear() {
        borderCache.clear();

        super.clear();
    }

    @Override
    public void addText(GlyphLayout layout, float x, float y) {
        GlyphLayout borderLayout = getBorderGlyphLayout(layout);

        borderCache.addText(borderLayout, x, y);

        super.addText(layout, x, y);
    }

    @Override
    public void tint(Color tint) {
        borderCache.tint(tint);
        super.tint(tint);
    }

    /**
     * Copies each run's position, advances, width and color but swaps each glyph for the border
     * font's glyph with the same id, so outline glyphs land exactly where the main ones do.
     */
    private GlyphLayout getBorderGlyphLayout(GlyphLayout layout){
        GlyphLayout borderLayout = new GlyphLayout();
        //делаем новый лейаут с символами бордер шрифта
        for (GlyphLayout.GlyphRun glyphRun : layout.runs) {
            final GlyphLayout.GlyphRun borderGlyphRun = new GlyphLayout.GlyphRun();
            borderGlyphRun.xAdvances.addAll(glyphRun.xAdvances);
            borderGlyphRun.x = glyphRun.x;
            borderGlyphRun.y = glyphRun.y;
            borderGlyphRun.color.set(glyphRun.color);
            borderGlyphRun.width = glyphRun.width;
            borderLayout.runs.add(borderGlyphRun);

            borderLayout.width= layout.width;
            borderLayout.height = layout.height;

            Array<BitmapFont.Glyph> glyphArray = glyphRun.glyphs;
            for (int i = 0; i < glyphArray.size; i++) {
                BitmapFont.Glyph glyph = glyphArray.get(i);
                // Looked up by character id in the border font's own data, so the border font's
                // glyph metrics are used at the main font's positions.
                BitmapFont.Glyph newGlyph = borderCache.getFont().getData().getGlyph((char)glyph.id);
                borderGlyphRun.glyphs.add(newGlyph);
            }
        }
        return borderLayout;
    }
}
