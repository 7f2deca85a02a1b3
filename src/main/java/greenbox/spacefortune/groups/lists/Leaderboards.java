/*
 * Builds and fills a scrolling leaderboard panel with daily, weekly and monthly tabs. The head
 * pane's three tab buttons call setContent with 0, 1 or 2. setVisibleContent then clears the
 * entries of the board being left and asks the listener to load the new board when its data is
 * marked stale. It shows whatever data gameData already holds. A fixed pool of Item rows is built
 * in createContent; setLeaderboard fills the first rows from the entry list, hides the rest and
 * shifts every row so the last shown one sits near the bottom of the scroll content.
 * updateLeaderboards redraws when newly loaded data matches the visible tab, and hide drops the
 * references to all built actors.
 */
package greenbox.spacefortune.groups.lists;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Align;

import greenbox.spacefortune.actors.ChangeableFontTextButton;
import greenbox.spacefortune.actors.ID;
import greenbox.spacefortune.game.GameData;
import greenbox.spacefortune.game.data.LeaderboardData;
import greenbox.spacefortune.game.data.LeaderboardEntry;
import greenbox.spacefortune.resources.AtlasesLoaded;
import greenbox.spacefortune.resources.Fonts;
import greenbox.spacefortune.resources.Images;
import greenbox.spacefortune.ui.listeners.LeaderboardListener;
import greenbox.spacefortune.utils.ActorViewUtils;
import greenbox.spacefortune.utils.ArrayUtils;
import greenbox.spacefortune.utils.Creator;
import greenbox.spacefortune.utils.TextFormat;

public class Leaderboards extends ChangeContentDroppingList implements AtlasesLoaded {

    private final GameData gameData;
    private final LeaderboardListener leaderboardListener;
    /**
     * Rows in rank order: index 0 holds the first entry and sits highest in the content; null
     * while the panel is hidden.
     */
    private Item[] items;
    /**
     * Scrolled group holding every row actor and the top banner; its height sets the scroll range.
     */
    private Group content;
    /**
     * Tint for each row's circle; the Item constructor reads it, so it must be non-null before
     * rows are created.
     */
    private Color circleColor;
    private ScrollPane scrollList;
    /**
     * Banner placed above row 0; its y becomes the anchor for shifting when the board has no
     * entries.
     */
    private Image topStalkers;

    public Leaderboards(float screenW, float screenH, ClickListener closeListener,
            GameData gameData, LeaderboardListener leaderboardListener) {
        super(screenW, screenH, closeListener);
        this.gameData = gameData;
        this.leaderboardListener = leaderboardListener;
    }

    @Override
    public boolean isAtlasesLoaded() {
        return Images.getInstance().isAtlasesLoaded("leaderboards");
    }

    @Override
    protected void hide() {
        // Drops the built actors so later use starts from fresh objects, then clears the entries
        // of the board currently selected.
        super.hide();
        if (items != null) {
            ArrayUtils.clear(items);
            items = null;
        }
        content = null;
        circleColor = null;
        scrollList = null;
        topStalkers = null;
        // Uses currentContent, so only the selected board's entries are cleared here.
        LeaderboardData leaderboardData = gameData.getLeaderboard(currentContent);
        for (LeaderboardEntry data : leaderboardData.list) {
            data.clear();
        }
    }

    @Override
    protected void show() {
        // Recreated here because hide sets it to null and each Item constructor copies it onto its
        // circle.
        circleColor = new Color(0.39f, 0.23f, 0.38f, 1f);
        super.show();
    }

    @Override
    protected void addHeadPane(ClickListener closeListener, float screenW, float screenH) {
        TextureAtlas atlas = Images.getAtlas("leaderboards");
        TextureAtlas ninePatchAtlas = Images.getNinePatchAtlas("other");
        Image headBg = new Image(Images.getNinePatch(
                "leaderboards", "leaderboards_head_pane", false));
        // The head background is stretched to the panel width and is a fixed 506 high.
        headBg.setSize(getWidth(), 506);
        Image headCup = Creator.createImage(atlas.findRegion("leaderboards_head_cup"), 338, 323);
        headCup.setPosition(105, 129);
        Image headCloseButton = createCloseButton(Images.getTextureRegion("other", "close_red"),
                getWidth() - 174, 105, 122, 122, closeListener);
        NinePatch imgCheckedOnButton = Images.getNinePatch(
                ninePatchAtlas, "button_checked_on_bg", false);
        NinePatch imgCheckedOffButton = Images.getNinePatch(
                ninePatchAtlas, "button_checked_off_bg", false);
        BitmapFont fontCheckOn = Fonts.getFont("buttonCheckOn");
        BitmapFont fontCheckOff = Fonts.getFont("buttonCheckOff");
        // One style is shared by all three tabs: the checked patch marks the selected tab and up
        // marks the others.
        Button.ButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.checked = new NinePatchDrawable(imgCheckedOnButton);
        textButtonStyle.up = new NinePatchDrawable(imgCheckedOffButton);
        ChangeableFontTextButton daily = new ChangeableFontTextButton("DAYLY",
                textButtonStyle, fontCheckOn, fontCheckOff);
        // Tabs map to content numbers: 0 daily, 1 weekly, 2 monthly.
        daily.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float clickX, float clickY) {
                setContent(0);
            }
        });
        daily.setSize(356, 155);
        // Daily starts 259 left of centre; weekly starts 437 to its right, and monthly starts 15
        // past weekly's right edge (356 + 15).
        daily.setPosition(getWidth() / 2 - 259, 248);
        ChangeableFontTextButton weekly = new ChangeableFontTextButton("WEEKLY",
                textButtonStyle, fontCheckOn, fontCheckOff);
        weekly.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float clickX, float clickY) {
                setContent(1);
            }
        });
        weekly.setSize(356, 155);
        weekly.setPosition(daily.getX() + 437, 248);
        ChangeableFontTextButton monthly = new ChangeableFontTextButton("MONTHLY",
                textButtonStyle, fontCheckOn, fontCheckOff);
        monthly.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float clickX, float clickY) {
                setContent(2);
            }
        });
        monthly.setSize(356, 155);
        monthly.setPosition(weekly.getX() + 356 + 15, 248);

        ButtonGroup<ChangeableFontTextButton> buttonGroup = new ButtonGroup<>();
        buttonGroup.add(daily);
        buttonGroup.add(weekly);
        buttonGroup.add(monthly);
        // A max check count of 1 makes the tabs act as radio buttons. The tab matching
        // currentContent is then checked, and any value other than 0 or 1 selects monthly.
        // setChecked is not a click, so it does not trigger the ClickListeners or setContent.
        buttonGroup.setMaxCheckCount(1);
        (currentContent == 0 ? daily : (currentContent == 1 ? weekly : monthly)).setChecked(true);

        setHeadGroupSize(this, headBg);
        addActor(headBg);
        addActor(headCup);
        addActor(headCloseButton);
        addActorDrawLabels(daily);
        addActorDrawLabels(weekly);
        addActorDrawLabels(monthly);
    }

    @Override
    protected Group createList(ClickListener closeListener, float screenW, float screenH) {
        final TextureAtlas ninePatchAtlas = Images.getNinePatchAtlas("leaderboards");
        Image listBg = Creator.createImage(Images.getNinePatch(
                "other", "leaderboards_list_bg", true), 1406, 2207);
        // content and scrollList must exist before createContent runs, since Item constructors add
        // actors to content and setLeaderboard reads scrollList's height.
        content = new Group();
        scrollList = Creator.createScrollList(content, listBg, 110, 110, 22);
        // A y of -70 places the close pane partly below the list background.
        Group closePane = createClosePane(ninePatchAtlas.createPatch("leaderboards_close_pane_bg"),
                null, 467, -70, 573, 202, closeListener);
        Group listGroup = new Group();
        listGroup.addActor(listBg);
        listGroup.addActor(scrollList);
        listGroup.addActor(closePane);
        setListGroupPosition(listGroup, listBg);
        createContent();
        return listGroup;
    }

    private void createContent() {
        TextureAtlas atlas = Images.getAtlas("leaderboards");
        Drawable[] listItemsBg = new Drawable[]{
                new TextureRegionDrawable(atlas.findRegion("leaderboards_item_bg_usual")),
                new TextureRegionDrawable(atlas.findRegion("leaderboards_item_bg_first")),
                new TextureRegionDrawable(atlas.findRegion("leaderboards_item_bg_second")),
                new TextureRegionDrawable(atlas.findRegion("leaderboards_item_bg_third"))
        };
        Drawable[] cupImages = {
                new TextureRegionDrawable(atlas.findRegion("leaderboards_cup", 1)),
                new TextureRegionDrawable(atlas.findRegion("leaderboards_cup", 2)),
                new TextureRegionDrawable(atlas.findRegion("leaderboards_cup", 3))
        };
        TextureRegion topStalkersImg = atlas.findRegion("leaderboards_top_stalkers");
        BitmapFont nameFont = Fonts.getFont("leaderboardsItemName");
        BitmapFont scoreFont = Fonts.getFont("leaderboardsScore");
        Color positionColor = new Color(0.93f, 0.9f, 0.87f, 1f);
        // Fixed pool of 13 rows; setLeaderboard indexes it by entry, so a board may hold at most 13
        // entries.
        items = new Item[13];
        // Rows are laid out bottom-up: row 12 is at y 0 and each row sits 407 above the one
        // before, so row 0 (first place) ends at y 4884.
        float y = 0;
        Drawable imgCircle = Images.getInstance().whiteCircle;
        for (int i = 12, typeIndex; i >= 0; i--) {
            items[i] = new Item(10, y, 387, nameFont, positionColor, scoreFont, imgCircle);
            // Rows 0, 1 and 2 get types 1, 2 and 3, which pick the first, second and third
            // backgrounds and cups; every later row gets type 0, the usual background with no cup.
            typeIndex = i > 2 ? 0 : i + 1;
            items[i].setBg(listItemsBg[typeIndex], typeIndex, cupImages);
            y += 407;
        }
        // After the loop y is 13 * 407 = 5291, so the banner sits above row 0 and the content
        // height becomes 5291 + 286 + 132 = 5709.
        topStalkers = Creator.createImage(topStalkersImg, 255, y, 1001, 286);
        content.addActor(topStalkers);
        y += topStalkers.getHeight() + 132;
        content.setHeight(y);
        // Separate passes set the draw order: circles (added in the Item constructor) lie under
        // all backgrounds and cups, labels are drawn above those, and the ID widgets are drawn on
        // top.
        for (Item item : items) {
            item.addBg();
        }
        for (Item item : items) {
            item.addLabels();
        }
        for (Item item : items) {
            item.addUserId();
        }
    }

    @Override
    public void calculateListYParameters() {
        // bottomY lies 292 above the negated list height; for example, a list 2500 high gives
        // -2208.
        topY = 145;
        bottomY = -list.getHeight() + 292;
    }

    @Override
    protected void setVisibleContent(int contentNumber) {
        // currentContent is read before and after super.setVisibleContent; the entries cleared
        // here belong to the board selected before that call.
        LeaderboardData leaderboardData = gameData.getLeaderboard(currentContent);
        for (LeaderboardEntry data : leaderboardData.list) {
            data.clear();
        }
        super.setVisibleContent(contentNumber);
        LeaderboardData itemsData = gameData.getLeaderboard(currentContent);
        // Cached data is shown at once even when stale. The listener is asked to load fresh data,
        // which updateLeaderboards draws if it is called with this kind while the panel is
        // visible.
        if (itemsData.needUpdate) {
            leaderboardListener.loadLeaderboard(contentNumber);
        }
        setLeaderboard(itemsData);
    }

    /**
     * Fills rows 0 to size - 1, then moves every row and the banner by one shared offset. The last
     * filled row lands at y 90, or higher when that is needed to keep the content at least as tall
     * as the scroll pane.
     */
    private void setLeaderboard(LeaderboardData itemsData) {
        Array<LeaderboardEntry> list = itemsData.list;
        float offset;
        int i;
        for (i = 0; i < list.size; i++) {
            items[i].setData(list.get(i));
            items[i].setVisible(true);
        }
        // With no entries the banner's y serves as the anchor, so the banner itself is moved
        // toward y 90.
        if (i == 0) {
            offset = -topStalkers.getY();
        } else {
            offset = -items[i - 1].getY();
        }
        float minHeight = scrollList.getHeight();
        float currentHeight = content.getHeight() + 90 + offset;
        // Example with 5 entries on freshly built rows: row 4 is at y 3256, so offset is -3256 and
        // currentHeight is 5709 + 90 - 3256 = 2543. If the pane is shorter, finalOffset is -3166,
        // leaving row 4 at y 90. If the pane is taller, the extra minHeight - currentHeight raises
        // everything so the banner's top plus 132 meets the pane height.
        float finalOffset = 90 + (currentHeight > minHeight ? offset : minHeight - currentHeight + offset);
        // In the tall case a repeat call with the same count finds the last row already at 90, so
        // offset is -90, finalOffset is 0 and nothing moves.
        if (finalOffset != 0) {
            for (Item item : items) {
                item.offsetY(finalOffset);
            }
            ActorViewUtils.offsetY(topStalkers, finalOffset);
            float height;
            // A negative offset means the anchor was above y 0, so the old height plus the shift
            // gives the new height. Otherwise the height is rebuilt from the banner's top plus the
            // 132 gap and a 90 margin.
            if (offset < 0) {
                height = content.getHeight() + finalOffset;
            } else {
                height = topStalkers.getY() + topStalkers.getHeight() + 132 + 90;
            }
            // Clamped so the content is never shorter than the scroll pane; layout() then lets the
            // pane pick up the new height.
            content.setHeight(height <= minHeight ? minHeight : height);
            scrollList.layout();
        }
        // i carries over from the fill loop, so every row past the last entry is hidden.
        for (; i < items.length; i++) {
            items[i].setVisible(false);
        }
    }

    /**
     * Redraws only if kind names the tab on display and the panel is visible; other tabs are drawn
     * when setVisibleContent switches to them.
     */
    public void updateLeaderboards(int kind) {
        if (kind == currentContent && isVisible()) {
            setLeaderboard(gameData.getLeaderboard(currentContent));
        }
    }

    /**
     * One leaderboard row: seven actors placed relative to the row origin, always moved and shown
     * together.
     */
    private class Item {

        final Image bg = new Image(), circle, cup;
        final Label position, name, score;
        final ID userId;

        public Item(float x, float y, float height, BitmapFont nameFont, Color positionColor, BitmapFont scoreFont, Drawable imgCircle) {
            // The background starts 117 right of the row origin; the circle is aligned to the
            // row's top edge, so with height 387 it sits at y + 156.
            bg.setBounds(x + 117, y, 1267, 379);
            circle = new Image(imgCircle);
            circle.setSize(231, 231);
            circle.setPosition(x, y + height - circle.getHeight());
            circle.setColor(circleColor);
            cup = new Image();
            cup.setPosition(x + 1184, y + 106);
            cup.setSize(263, 258);
            position = Creator.createLabel(nameFont, positionColor, null, Align.left, x + 494, y + 230, 420, nameFont.getLineHeight());
            name = Creator.createLabel(nameFont, null, null, Align.left, x + 494, y + 60, 420, nameFont.getLineHeight());
            score = Creator.createLabel(scoreFont, null, null, Align.right, x + 1087, y + 110, 201, scoreFont.getLineHeight());
            userId = new ID(ID.Type.LEADERBOARD_OR_NEWS, x + 13, y + 37);
            userId.setLogo(new TextureRegionDrawable(Images.getTextureRegion("other", "id_icon_logo_fish")));
            // Only the circle is added here; addBg, addLabels and addUserId add the rest later so
            // the draw order can be controlled.
            content.addActor(circle);
        }

        public void addBg() {
            content.addActor(bg);
            content.addActor(cup);
        }

        public void addLabels() {
            content.addActor(score);
            content.addActor(name);
            content.addActor(position);
        }

        public void addUserId() {
            content.addActor(userId);
        }

        /**
         * Shifts all seven actors by the same amount so the row keeps its internal layout.
         */
        public void offsetY(float offset) {
            ActorViewUtils.offsetY(circle, offset);
            ActorViewUtils.offsetY(bg, offset);
            ActorViewUtils.offsetY(cup, offset);
            ActorViewUtils.offsetY(name, offset);
            ActorViewUtils.offsetY(score, offset);
            ActorViewUtils.offsetY(userId, offset);
            ActorViewUtils.offsetY(position, offset);
        }

        public void setVisible(boolean visible) {
            circle.setVisible(visible);
            bg.setVisible(visible);
            cup.setVisible(visible);
            name.setVisible(visible);
            score.setVisible(visible);
            userId.setVisible(visible);
            position.setVisible(visible);
        }

        /**
         * The background's y stands for the whole row when setLeaderboard computes its offset.
         */
        public float getY() {
            return bg.getY();
        }

        public void setBg(Drawable imgBg, int typeElement, Drawable[] cupImages) {
            bg.setDrawable(imgBg);
            // Type 0 hides the cup; types 1 to 3 pick cupImages[type - 1].
            if (typeElement > 0) {
                cup.setVisible(true);
                cup.setDrawable(cupImages[typeElement - 1]);
            } else {
                cup.setVisible(false);
            }
        }

        public void setData(LeaderboardEntry data) {
            setUserName(data.name);
            setScore(data.score);
            setPosition(data.position);
            // The entry writes its own data into the row's ID widget.
            data.setId(userId);
        }

        public void setUserName(String userName) {
            // The name goes through TextFormat.limitTextLength with a limit of 9 for the 420-wide
            // label.
            name.setText(TextFormat.limitTextLength(userName, 9));
        }

        public void setScore(long score) {
            // Formatted by TextFormat.roundingWithPrefix for the 201-wide, right-aligned score
            // label.
            this.score.setText(TextFormat.roundingWithPrefix(score));
        }

        public void setPosition(long position) {
            // Prefixed with the numero sign and a space, so position 3 shows as "№ 3".
            this.position.setText("\u2116 " + position);
        }
    }
}
