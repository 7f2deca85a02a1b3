/*
 * Generates BitmapFonts with FreeType as an AssetManager loader, doing all the work in loadSync
 * with nothing in loadAsync and no dependencies. Generators are cached per font file, and every
 * font packs its glyphs into one shared PixmapPacker. Glyphs are rendered at the requested size
 * times the screen image scale, and the font is then scaled by the inverse, so text keeps its
 * logical size with more pixels. With a border colour, a separate border font is generated and
 * combined with the fill font into a BorderBitmapFont.
 */
package greenbox.spacefortune.resources;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;

import greenbox.spacefortune.utils.fonts.BorderBitmapFont;
import greenbox.spacefortune.utils.fonts.BorderBitmapFontData;

public class BitmapFontFreeTypeLoader extends AsynchronousAssetLoader<BitmapFont, BitmapFontFreeTypeLoader.BitmapFontFreeTypeLoaderParameters>
        implements Disposable {

    /**
     * Keyed by fileFontName; a generator is created on first use from internal fonts/ and kept
     * until dispose.
     */
    private final ObjectMap<String, FreeTypeFontGenerator> generatorList = new ObjectMap<>();

    private final PixmapPacker packer;

    public BitmapFontFreeTypeLoader(FileHandleResolver resolver) {
        super(resolver);
        int textureSize = ResourceParameters.getTextureSize();
        // Square pages of the configured texture size, with 2 pixels of padding between glyphs and
        // no border duplication.
        packer = new PixmapPacker(textureSize, textureSize, Pixmap.Format.RGBA8888, 2, false);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, BitmapFontFreeTypeLoaderParameters parameter) {
        // No other assets need to load before this font can be built.
        return null;
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, BitmapFontFreeTypeLoaderParameters parameter) {

    }

    @Override
    public BitmapFont loadSync(AssetManager manager, String fileName, FileHandle file, BitmapFontFreeTypeLoaderParameters parameter) {
        // loadSync runs on the rendering thread, where generating textures is allowed.
        return createFont(parameter);
    }

    private BitmapFont createFont(BitmapFontFreeTypeLoaderParameters parameters){
        String fileName = parameters.fileFontName;
        FreeTypeFontGenerator tempGenerator = generatorList.get(fileName);
        FreeTypeFontGenerator generator;
        if (tempGenerator == null){
            generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/" + parameters.fileFontName));
            generatorList.put(fileName, generator);
        } else {
            generator = tempGenerator;
        }
        FreeTypeFontGenerator.FreeTypeFontParameter freeTypeFontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        float size = ResourceParameters.getScreenSizeImageScale();

        freeTypeFontParameter.characters = parameters.characters;

        // A value of -1 selects the default of 70 before scaling.
        freeTypeFontParameter.size = parameters.fontSize == -1 ? 70 : parameters.fontSize;
        // The int size is multiplied by a float and truncated: 40 at scale 1.5 gives 60, and at
        // scale 1.33 gives 53.
        freeTypeFontParameter.size *= size;

        freeTypeFontParameter.packer = packer;
        freeTypeFontParameter.magFilter = Texture.TextureFilter.Linear;
        freeTypeFontParameter.minFilter = Texture.TextureFilter.Linear;

        if (parameters.textColor != null){
            freeTypeFontParameter.color = parameters.textColor;
        }
        if (parameters.shadowColor != null){
            freeTypeFontParameter.shadowColor = parameters.shadowColor;
            freeTypeFontParameter.shadowOffsetX = parameters.shadowOffsetX;
            freeTypeFontParameter.shadowOffsetY = parameters.shadowOffsetY;
        }
        BitmapFont borderFont = null;
        // Border pass: with a clear fill only the border shows. The same parameters are then
        // reused for the fill pass with the border alpha at 0 (on a copy of the caller's colour)
        // and borderWidth unchanged.
        if (parameters.borderColor != null){
            // Saved because the border pass overwrites color; if textColor was null, this holds
            // the parameter's default.
            Color tempColor = freeTypeFontParameter.color;
            freeTypeFontParameter.color = Color.CLEAR;
            freeTypeFontParameter.borderColor = new Color(parameters.borderColor);
            freeTypeFontParameter.borderWidth = parameters.borderSize == -1 ? 10 : parameters.borderSize;
            freeTypeFontParameter.borderWidth *= size;

            borderFont = generator.generateFont(freeTypeFontParameter);
            // Uses the same inverse scale as the fill font so that both draw at one logical size.
            borderFont.getData().setScale(1 / size);

            freeTypeFontParameter.color = tempColor;
            freeTypeFontParameter.borderColor.a = 0f;
        }
        BitmapFont font = generator.generateFont(freeTypeFontParameter);
        font.getData().setScale(1 / size);

        // Kerning is given in logical units, scaled like the size, then truncated: 3 at scale 1.5
        // gives 4.
        int kerning = (int) (parameters.kerning * size);

        if (kerning != 0){
            // A value of zero after scaling skips the pass, so a kerning of 1 at scale 0.8 has no
            // effect.
            setKerning(font, kerning, freeTypeFontParameter.characters);
        }
        if (borderFont != null){

            // Wraps the fill and border data together; the returned font takes the fill font's
            // regions plus the border font itself.
            BorderBitmapFontData fontData = new BorderBitmapFontData(font.getData(), borderFont.getData());

            font = new BorderBitmapFont(fontData, font.getRegions(), borderFont);

        }
        return font;
    }

    private void setKerning(BitmapFont font, int kerning, String characters){
        BitmapFont.BitmapFontData fontData = font.getData();
        int charactersLength = characters.length();
        // Gives every pair of listed characters that has a glyph the same kerning in both orders,
        // including a character paired with itself since j starts at i; n characters make about
        // n²/2 pairs.
        for (int i = 0; i < charactersLength; i++) {
            char firstChar = characters.charAt(i);
            BitmapFont.Glyph firstGlyph = fontData.getGlyph(firstChar);
            if (firstGlyph != null) {
                for (int j = i; j < charactersLength; j++) {
                    char secondChar = characters.charAt(j);
                    BitmapFont.Glyph secondGlyph = fontData.getGlyph(secondChar);
                    if (secondGlyph != null) {
                        firstGlyph.setKerning(secondChar, kerning);
                        secondGlyph.setKerning(firstChar, kerning);
                    }
                }
            }
        }
    }

    @Override
    public void dispose() {
        for(FreeTypeFontGenerator generator : generatorList.values()){
            // The generators and the shared packer are released here, not per font.
            generator.dispose();
        }
        generatorList.clear();
        packer.dispose();
    }

    /**
     * Int fields left unset default to 0, not -1, so fontSize and borderSize need -1 set
     * explicitly to get the 70 and 10 defaults.
     */
    public static class BitmapFontFreeTypeLoaderParameters extends AssetLoaderParameters<BitmapFont> {

        public String characters;

        public Color textColor;
        public Color shadowColor;
        public int shadowOffsetX;
        public int shadowOffsetY;

        /**
         * A non-null value enables the two-pass border generation in createFont.
         */
        public Color borderColor;
        public String fileFontName;

        public int fontSize;
        public int kerning;
        public int borderSize;

    }
}
