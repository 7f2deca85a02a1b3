/*
 * Font data that copies the metrics, flags and glyph tables of a main font and keeps the border
 * font's data. Scaling this data also scales the border data, so border glyphs stay the same size
 * as the main ones.
 */
package greenbox.spacefortune.utils.fonts;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class BorderBitmapFontData extends BitmapFont.BitmapFontData {
    private final BitmapFont.BitmapFontData borderData;

    public BorderBitmapFontData(BitmapFont.BitmapFontData bitmapFontData, BitmapFont.BitmapFontData borderFontData) {
        this.borderData = borderFontData;

        this.imagePaths = bitmapFontData.imagePaths;
        this.fontFile = bitmapFontData.fontFile;
        this.flipped = bitmapFontData.flipped;
        this.padTop = bitmapFontData.padTop;
        this.padRight = bitmapFontData.padRight;
        this.padBottom = bitmapFontData.padBottom;
        this.padLeft = bitmapFontData.padLeft;
        this.lineHeight = bitmapFontData.lineHeight;
        this.capHeight = bitmapFontData.capHeight;
        this.ascent = bitmapFontData.ascent;
        this.descent = bitmapFontData.descent;
        this.down = bitmapFontData.down;
        this.scaleX = bitmapFontData.scaleX;
        this.scaleY = bitmapFontData.scaleY;
        this.markupEnabled = bitmapFontData.markupEnabled;
        this.cursorX = bitmapFontData.cursorX;
        // Each glyph page is rebuilt as a new array holding the same Glyph objects, so the pages
        // are separate but the glyph instances are shared with the source; null pages stay null.
        for(int i = 0; i < bitmapFontData.glyphs.length; i++) {
            if(bitmapFontData.glyphs[i] == null)
                continue;
            this.glyphs[i] = new BitmapFont.Glyph[bitmapFontData.glyphs[i].length];
            for(int j = 0; j < this.glyphs[i].length; j++)
                this.glyphs[i][j] = bitmapFontData.glyphs[i][j];
        }
        this.xHeight = bitmapFontData.xHeight;
        this.xChars = bitmapFontData.xChars;
        this.capChars = bitmapFontData.capChars;
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        // The border font is optional, so a null borderData scales only this font.
        if (borderData != null){
            borderData.setScale(scaleX, scaleY);
        }
        // Both fonts receive the same factors, border first, which keeps their glyph sizes in
        // step.
        super.setScale(scaleX, scaleY);
    }

}
