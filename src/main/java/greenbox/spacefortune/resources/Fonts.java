/*
 * Queues the game's bitmap fonts into a libGDX AssetManager, each built from a font file by a
 * BitmapFontFreeTypeLoader with its own size, character set, colours, border or shadow, and
 * kerning. One shared instance first gets the manager through setManager, which registers that
 * loader for BitmapFont. loadResources and loadDialogFonts then queue fonts by name, and every
 * addFont overload fills in defaults and passes its arguments on to the eleven-argument one. Once
 * the manager has loaded them, getFont looks a font up by name, and loadResourcesFinish disposes
 * the registered loader.
 */
package greenbox.spacefortune.resources;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AssetLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class Fonts {

    /**
     * Stays null until setManager runs, and every addFont and getFont call dereferences it, so
     * setManager must come first.
     */
    public AssetManager manager;

    private final String NUMBERS_CHARS = "1234567890";
    private final String LETTERS_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    /**
     * Field initializers run in declaration order, so both constants above are already set here.
     * The escaped backslash adds a single backslash glyph.
     */
    private final String DEFAULT_CHARS = LETTERS_CHARS + NUMBERS_CHARS + "\"!`?'.,;:()[]{}<>|/@\\^$-%+=#_&~*";
    private final String RUSS_CHARS = "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯабвгдеёжзийклмнопрстуфхцчшщъыьэюя";

    public void setManager(AssetManager manager) {
        this.manager = manager;
        // Registered here so that fonts queued later with BitmapFontFreeTypeLoaderParameters are
        // handled by this loader rather than the default one.
        manager.setLoader(BitmapFont.class, new BitmapFontFreeTypeLoader(new InternalFileHandleResolver()));
    }

    public void loadDialogFonts() {

        // Eight arguments select the border overload, giving size 87, border width 7, kerning -7
        // and no text colour. The character set adds Cyrillic and the numero sign to the default
        // set.
        addFont("leaderboardsItemName", "IMPACT.TTF", DEFAULT_CHARS + RUSS_CHARS + '№', null, 87, new Color(0.38f, 0.19f, 0.4f, 1), 7, -7);

        addFont("settingsTutorial", "phagspab.ttf", "TutorialndFAQOKygEsePyYNSmChc", null, 108, new Color(0.16f, 0.25f, 0.42f, 1), 8, -8);

    }

    private volatile static Fonts instance;
    /**
     * Double-checked locking: volatile makes a fully built instance visible to other threads, and
     * the local copy means the fast path reads the field only once.
     */
    public static Fonts getInstance() {
        Fonts f = instance;
        if (f == null){
            synchronized (Fonts.class){
                f = instance;
                if (f == null){
                    instance = f = new Fonts();
                }
            }
        }
        return f;
    }

    public void loadResources() {
        loadContent();
    }

    public void loadResourcesFinish() {
        // The loader is fetched by type. The instanceof check disposes it only when the registered
        // loader is the FreeType one.
        AssetLoader assetLoader = manager.getLoader(BitmapFont.class);
        if (assetLoader instanceof BitmapFontFreeTypeLoader) {
            ((BitmapFontFreeTypeLoader)assetLoader).dispose();
        }
    }

    private void loadContent() {

        // The four-argument form gives the default character set, no text colour, no border (width
        // -1) and kerning -4.
        addFont("impact", "IMPACT.TTF", 100, -4);
        addFont("coins", "IMPACT.TTF", "1234567890,:", new Color(1, 0.87f, 0.01f, 1), 93, new Color(0.61f, 0.30f, 0f, 1), -1, -10);
        addFont("buttonCheckOn", "IMPACT.TTF", "WEKLYDASPINCHMOTVRGF", new Color(0.9f, 0.89f, 1, 1), 90, new Color(0.39f, 0.29f, 0.44f, 1), 4, -4);
        addFont("buttonCheckOff", "IMPACT.TTF", "WEKLYDASPINCHMOTVRGF", new Color(0.29f, 0.34f, 0.52f, 1), 82, new Color(0.65f, 0.91f, 0.91f, 1), 4, -4);
        addFont("closePaneFont", "Age.otf", "CLOSE", null, 100, new Color(0.66f, 0.71f, 0.87f, 1), 6, -6);
        addFont("rouletteRocketEnergy", "IMPACT.TTF", "1234567890\\:", null, 44, new Color(0.37f, 0.25f, 0.04f, 1), 3, -3);
        addFont("profileAndSettingInvitePlus20", "IMPACT.TTF", "+20", null, 84, new Color(0.21f, 0.42f, 0.02f, 1), 9, -9);

        addFont("profileAndSettingInviteText", "KTF-ROADBRUSH.TTF", "Invite", null, 118, new Color(0.21f, 0.42f, 0.02f, 1), 10, -10);

        // --------------------- Impact Fonts---------------------------------
        addFont("profileAndSettingTextTitle", "IMPACT.TTF", "ProfileStngs", new Color(0.4f, 0.85f, 1, 1), 115, new Color(0.01f, 0.39f, 0.6f, 1), 10, -10);
        // --------------------- Impact Fonts---------------------------------

        addFont("profileAndSettingConnectedFont", "phagspa.ttf", "Connected", 55, 0);
        addFont("profileAndSettingButtonFont", "phagspab.ttf", "FacebokStisA&slGnr", 78, 0);

        // --------------------- Impact Fonts---------------------------------

        // Add English and Russian
        addFont("profileUserName", "IMPACT.TTF", DEFAULT_CHARS + RUSS_CHARS, null, 86, new Color(0.26f, 0.11f, 0.29f, 1), 7, -7);
        addFont("profileNumbers", "IMPACT.TTF", "1234567890,", null, 75, new Color(0.3f, 0.14f, 0.04f, 1), 9, -9);
        addFont("profileChangeButtonFont", "IMPACT.TTF", "AVTRLOG", null, 91, new Color(0.01f, 0.39f, 0.6f, 1), 13, -15);
        // --------------------- Impact Fonts---------------------------------

        addFont("settingsSupportCredit", "phagspab.ttf", "SUPORTCEDI", new Color(0.0f, 0.24f, 0.48f, 1), 67, new Color(0.51f, 0.89f, 0.94f, 1), 0, 2, -5);
        addFont("settingsNotification", "phagspab.ttf", "Notifcan", null, 90, new Color(0.16f, 0.25f, 0.42f, 1), 8, -8);
        addFont("settingsHelp", "KTF-ROADBRUSH.TTF", "HELPOK", null, 118, new Color(0.05f, 0.32f, 0.45f, 1), 10, -10);

        addFont("mainMenuItem", "Age.otf", "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz/", null, 68, new Color(0.33f, 0.26f, 0.46f, 1), 7, -7);

        addFont("mainMenuNumbers", "IMPACT.TTF", "1234567890,", null, 60, new Color(0.3f, 0.14f, 0.04f, 1), 5, -5);

        // Add English and Russian
        addFont("mainMenuUserName", "IMPACT.TTF", DEFAULT_CHARS + RUSS_CHARS, new Color(0.4f, 0.85f, 1, 1), 95, new Color(0.01f, 0.39f, 0.6f, 1), 5, -5);
        // Passes a null border colour with width -1, so only the text colour and kerning -1 apply.
        addFont("mainMenuEditProfile", "LEELAWDB.TTF", "Editmyprofle", new Color(0.01f, 0.39f, 0.6f, 1), 44, null, -1, -1);

        addFont("mainMenuCountNews", "KTF-ROADBRUSH.TTF", "1234567890!", 56, 0);
        addFont("accountGoldenStars", "IMPACT.TTF", "1234567890", new Color(1, 1, 0.97f, 1), 50, new Color(0.01f, 0.39f, 0.6f, 1), 5, -5);
        addFont("shopTitle", "Age.otf", "SPACEHO", new Color(1, 0.82f, 0.34f, 1), 120, new Color(0.84f, 0.56f, 0.09f, 1), 10, -10);
        addFont("planetNewsTitle", "Age.otf", "PLANETWS", new Color(1, 0.82f, 0.34f, 1), 149, new Color(0.84f, 0.56f, 0.09f, 1), 14, -14);
        addFont("leaderboardsScore", "IMPACT.TTF", "1234567890" + "-" + "KMBT", null, 127, new Color(0.37f, 0.02f, 0.08f, 1), 5, -5);

        addFont("buyCashQuantityOfGoods", "IMPACT.TTF", "1234567890" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "abcdefghijklmnopqrstuvwxyz" + "$,", new Color(1, 0.98f, 0.85f, 1), 70, new Color(0.16f, 0.32f, 0.38f, 1), 7, -7);
        addFont("buyCashButton", "IMPACT.TTF", "1234567890" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "abcdefghijklmnopqrstuvwxyz" + "$", new Color(1, 0.98f, 0.85f, 1), 70, new Color(0.16f, 0.32f, 0.38f, 1), 7, -7);
        // The five-argument form takes explicit characters with no colours, border width -1 and
        // kerning 0.
        addFont("inviteFriendsBonusList", "DejaVuSansCondensedBold.ttf", "Get50nrgy!X2pizsodailbus$1,Nmv", 71, 0);
        addFont("inviteFriendsConnect", "LaoUIb.ttf", "CONET", null, 118, new Color(0.01f, 0.1f, 0.36f, 1), 8, -12);
        addFont("inviteFriendsFacebook", "LaoUIb.ttf", "f", null, 171, new Color(0.01f, 0.1f, 0.36f, 1), 8, -8);
        // no text color: uses the default character set
        addFont("idPanelName", "IMPACT.TTF", null, 56, new Color(0.38f, 0.19f, 0.4f, 1), 7, -7);
    }

    /**
     * AssetManager.get throws if the name has not finished loading, so call this only after the
     * manager has loaded the queued fonts.
     */
    public static BitmapFont getFont(String fontName) {
        return getInstance().manager.get(fontName, BitmapFont.class);
    }

    /**
     * For example, ("impact", 100, -4) becomes the seven-argument call, then the eight-argument
     * one with the default characters, and ends with null shadow and offsets 0, 0.
     */
    private void addFont(String fontName, String fileFont, int fontSize, int kerning) {
        addFont(fontName, fileFont, null, fontSize, null, -1, kerning);
    }

    private void addFont(String fontName, String fileFont, String characters, int fontSize, int kerning) {
        addFont(fontName, fileFont, characters, null, fontSize, null, -1, kerning);
    }
    /**
     * Any seven-argument call lands here. A null third argument binds to textColor because no
     * seven-argument overload takes a String there.
     */
    private void addFont(String fontName, String fileFont, Color textColor, int fontSize, Color borderColor, int borderSize, int kerning) {
        addFont(fontName, fileFont, DEFAULT_CHARS, textColor, fontSize, borderColor, borderSize, kerning);
    }
    private void addFont(String fontName, String fileFont, String characters, Color textColor, int fontSize, Color borderColor, int borderSize, int kerning) {
        addFont(fontName, fileFont, characters, textColor, fontSize, borderColor, borderSize, null, 0, 0, kerning);
    }
    /**
     * The shadow variant fixes the border to null with width 0, so border and shadow are never
     * combined through these overloads.
     */
    private void addFont(String fontName, String fileFont, String characters, Color textColor, int fontSize, Color shadowColor, int shadowOffsetX, int shadowOffsetY, int kerning) {
        addFont(fontName, fileFont, characters, textColor, fontSize, null, 0, shadowColor, shadowOffsetX, shadowOffsetY, kerning);
    }

    /**
     * The one place parameters are built. fontName becomes the asset key that getFont later uses.
     */
    private void addFont(String fontName, String fileFont, String characters, Color textColor, int fontSize, Color borderColor, int borderSize, Color shadowColor, int shadowOffsetX, int shadowOffsetY, int kerning) {
        BitmapFontFreeTypeLoader.BitmapFontFreeTypeLoaderParameters parameters = new BitmapFontFreeTypeLoader.BitmapFontFreeTypeLoaderParameters();
        parameters.fileFontName = fileFont;
        parameters.characters = characters;
        parameters.textColor = textColor;
        parameters.fontSize = fontSize;
        parameters.borderColor = borderColor;
        parameters.borderSize = borderSize;
        parameters.shadowColor = shadowColor;
        parameters.shadowOffsetX = shadowOffsetX;
        parameters.shadowOffsetY = shadowOffsetY;
        parameters.kerning = kerning;
        // This only queues the font; it is built when the manager processes its queue, using the
        // loader registered in setManager.
        manager.load(fontName, BitmapFont.class, parameters);
        // Records the name with AssetsInfo alongside the queued asset.
        AssetsInfo.getInstance().addFile(fontName);
    }

}
