/*
 * Builds a full-screen scene2d screen that shows either a player profile or a settings page,
 * chosen by a flag that must be set before show runs. Both modes build the same background, head
 * panel, rotated back button, centred title and a Facebook panel through createFacebookPanel,
 * which fills shared fields that each mode then adds. Profile mode adds a scrolling statistics
 * table and an EditVew card holding the user data and an avatar/logo picker. Settings mode adds
 * volume sliders, notification check boxes and buttons that run the Action0 callbacks. hide drops
 * the actor references, then either clears the profile widgets or saves volumes, so the setters
 * below act only while profile widgets exist.
 */
package greenbox.spacefortune.groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import greenbox.spacefortune.SpaceFortuneGame;
import greenbox.spacefortune.actors.ChangeContentButton;
import greenbox.spacefortune.actors.ID;
import greenbox.spacefortune.game.GameData;
import greenbox.spacefortune.game.data.Statistics;
import greenbox.spacefortune.resources.AtlasesLoaded;
import greenbox.spacefortune.resources.Fonts;
import greenbox.spacefortune.resources.Images;
import greenbox.spacefortune.resources.Sounds;
import greenbox.spacefortune.ui.listeners.FBClicked;
import greenbox.spacefortune.utils.ActorViewUtils;
import greenbox.spacefortune.utils.ArrayUtils;
import greenbox.spacefortune.utils.ChangeScaleClickListener;
import greenbox.spacefortune.utils.Creator;
import greenbox.spacefortune.utils.Notification.AppNotification;
import greenbox.spacefortune.utils.TextFormat;

import rx.functions.Action0;

/**
 * isAtlasesLoaded reports whether the "profile_and_settings" atlases are loaded; show reads both
 * of them from Images.
 */
public class ProfileAndSettings extends BaseGroup implements AtlasesLoaded {

    private Image headPanel;
    private Image buttonBack;
    /**
     * Assigned only in profile mode. EditVew code reads this outer field, so it is null while the
     * EditVew constructor is still running.
     */
    EditVew editVew;
    private Group inviteButton;
    private Label inviteFBLabel;
    private Label userNameLabel;
    private Label moneyLabel;
    private Label starsLabel;
    /**
     * Three filled shield images built by EditVew and laid over empty slots; setDefensePoints
     * toggles their visibility.
     */
    private Image[] shields;
    private Actor title;
    private Label labelConnected;
    private Image facebookPanel;
    private Image facebookTextBg;
    private Image bgConnect;
    private Image tick;
    /**
     * Attached to the back button; the other three Action0 fields and fbClicked are only called
     * from click listeners.
     */
    private final ClickListener listener;
    private final FBClicked fbClicked;
    private final Action0 showCredits;
    private final Action0 showSupport;
    private final Action0 showChangeName;
    /**
     * Read by show to pick the page and by hide to pick its cleanup, so it should not change
     * between a show and its hide.
     */
    private boolean isShowProfile;

    /**
     * Stores only the size and callbacks; no actors exist until show builds them.
     */
    public ProfileAndSettings(float screenW, float screenH, ClickListener listener,
                              FBClicked fbClicked, Action0 showCredits, Action0 showSupport,
                              Action0 showChangeName) {
        setSize(screenW, screenH);
        this.listener = listener;
        this.fbClicked = fbClicked;
        this.showCredits = showCredits;
        this.showSupport = showSupport;
        this.showChangeName = showChangeName;
    }

    /**
     * true builds the profile page on the next show, false builds the settings page.
     */
    public void setShowContent(boolean showProfile) {
        this.isShowProfile = showProfile;
    }

    @Override
    public boolean isAtlasesLoaded() {
        return Images.getInstance().isAtlasesLoaded("profile_and_settings");
    }

    @Override
    protected void show() {
        TextureAtlas atlas = Images.getAtlas("profile_and_settings");
        TextureAtlas ninePatchAtlas = Images.getNinePatchAtlas("profile_and_settings");

        // Crops the menu background to its single top-left texel; stretching that texel over the
        // screen gives a one-colour backdrop.
        TextureRegion bgImg = Images.getTextureRegion("no_scale_img", "main_menu_bg");
        bgImg = new TextureRegion(bgImg, 0, 0, 1, 1);
        Image bg = Creator.createImage(bgImg, 0, 0, getWidth(), getHeight());

        NinePatch headPanelPatch = ninePatchAtlas.createPatch("profile_and_settings_head_panel");
        // Fixes the right border at 237 so the right end keeps its shape while the middle
        // stretches to the full screen width.
        headPanelPatch.setRightWidth(237);
        headPanel = new Image(headPanelPatch);
        headPanel.setSize(getWidth(), 182);
        // The 182-high panel's top edge sits 84 below the top of the screen.
        headPanel.setY(getHeight() - headPanel.getHeight() - 84);

        float buttonX = getWidth() - 158;
        float buttonY = getHeight() - 224;

        buttonBack = new Image(Images.getTextureRegion("other", "direction_button"));
        // With Scaling.none the drawable keeps its minimum size of 100x100, centred in a 180x180
        // box, so the touch area reaches past the drawn arrow on every side.
        buttonBack.setScaling(Scaling.none);
        buttonBack.setPosition(buttonX - 40, buttonY - 40);
        buttonBack.setSize(180, 180);
        Drawable btnDrawable = buttonBack.getDrawable();
        btnDrawable.setMinWidth(100);
        btnDrawable.setMinHeight(100);
        // The origin has to be the centre before rotating, so the -90 turn keeps the button in the
        // same box.
        buttonBack.setOrigin(buttonBack.getWidth() / 2, buttonBack.getHeight() / 2);
        buttonBack.setRotation(-90);
        buttonBack.addListener(listener);

        // Added before any other actor, so it draws beneath everything.
        addActor(bg);

        NinePatch contentPanelPatch = Images.getNinePatch(ninePatchAtlas, "profile_and_settings_content_panel", true);
        NinePatch panelPatch = Images.getNinePatch(ninePatchAtlas, "profile_and_settings_panel", true);
        BitmapFont buttonFont = Fonts.getFont("profileAndSettingButtonFont");

        // The x passed to createTitle is replaced there by a centred x; only y, width and height
        // come through.
        if (isShowProfile) {
            title = createTitle("Profile", 624, 31 + headPanel.getY(), 326, 112);
            showProfile(atlas, ninePatchAtlas, contentPanelPatch, panelPatch, buttonFont);
        } else {
            title = createTitle("Settings", 584, 26 + headPanel.getY(), 406, 127);
            showSettings(atlas, ninePatchAtlas, contentPanelPatch, panelPatch, buttonFont);
        }
    }

    private void showProfile(TextureAtlas atlas, TextureAtlas ninePatchAtlas, NinePatch contentPanelPatch, NinePatch panelPatch, BitmapFont buttonFont) {
        // The panel keeps 83 px on each side and spans y 70 to 745.
        Image statisticPanel = Creator.createImage(contentPanelPatch, 83, 70, getWidth() - 166, 675);
        TextButton statisticTextButton = Creator.createTextButton(panelPatch, buttonFont, "Statistics", 77 + statisticPanel.getX(), 692, 438, 88);
        // Offset 0 and height 528 put the Facebook title strip at y 1277 and the panel from 800 to
        // 1328.
        createFacebookPanel(atlas, ninePatchAtlas, 0, contentPanelPatch, panelPatch, buttonFont, 528);
        Table statisticTable = new Table();
        ScrollPane scrollList = Creator.createScrollList(statisticTable, statisticPanel, 48, 48, 15, 15);
        // Shifts the scroll pane by the panel's origin, so it sits over the panel.
        scrollList.moveBy(statisticPanel.getX(), statisticPanel.getY());

        BitmapFont font = Fonts.getFont("impact");
        BitmapFont titleFont = Fonts.getFont("profileUserName");
        // Statistic values are drawn at 90% of the impact font's current scale.
        float fontScale = font.getData().scaleX * 0.9f;

        GameData data = SpaceFortuneGame.getInstance().getGameData();
        Statistics statistics = data.getStatistics();

        addStatisticTitle(statisticTable, "GENERAL", titleFont);
        addStatisticValue(statisticTable, "Total cash gained", statistics.totalIncome, font, 0.9f, fontScale);

        addStatisticTitle(statisticTable, "ATTACKS", titleFont);
        addStatisticValue(statisticTable, "Blocked", statistics.totalAttacksBlocked, font, 0.9f, fontScale);
        addStatisticValue(statisticTable, "Destroyed", statistics.totalSuccessfulAttacks, font, 0.9f, fontScale);
        addStatisticValue(statisticTable, "Destroyed from me", statistics.selfBuildingsDestroyed, font, 0.9f, fontScale);
        addStatisticValue(statisticTable, "Total damaged amount", statistics.incomeAttack, font, 0.9f, fontScale);

        addStatisticTitle(statisticTable, "STEALS", titleFont);
        addStatisticValue(statisticTable, "Total steals", statistics.totalSteals, font, 0.9f, fontScale);
        addStatisticValue(statisticTable, "Total cash stole", statistics.incomeSteal, font, 0.9f, fontScale);
        addStatisticValue(statisticTable, "Steals from me", statistics.totalStealsFromSelf, font, 0.9f, fontScale);
        addStatisticValue(statisticTable, "Total cash stolen", statistics.lossSteal, font, 0.9f, fontScale);

        addStatisticTitle(statisticTable, "SPINS", titleFont);
        // The spin count comes from GameData itself, not from the Statistics object.
        addStatisticValue(statisticTable, "Times spins", data.getTotalSpinCount(), font, 0.9f, fontScale);
        addStatisticValue(statisticTable, "Total cash spins", statistics.incomeSpin, font, 0.9f, fontScale);

        addStatisticTitle(statisticTable, "DAILY BONUS", titleFont);
        addStatisticValue(statisticTable, "Total cash daily bonus", statistics.incomeDailyBonus, font, 0.9f, fontScale);

        addStatisticTitle(statisticTable, "DAILY SCAN", titleFont);
        addStatisticValue(statisticTable, "Total cash daily scan", statistics.incomeDailyScan, font, 0.9f, fontScale);

        addStatisticTitle(statisticTable, "BOUGHT", titleFont);
        addStatisticValue(statisticTable, "Gold", statistics.boughtGold, font, 0.9f, fontScale);
        addStatisticValue(statisticTable, "Energy", statistics.boughtEnergy, font, 0.9f, fontScale);

        // Order of addActor is draw order: Facebook parts first, then statistics, then labels and
        // the invite button over them.
        addActor(facebookPanel);
        addActor(facebookTextBg);
        // bgConnect, tick and labelConnected exist only for a Facebook account; otherwise they are
        // null from hide or never set.
        if (bgConnect != null) {
            addActor(bgConnect);
        }
        if (tick != null) {
            addActor(tick);
        }

        addActor(statisticPanel);
        addActor(scrollList);
        addActor(statisticTextButton);


        addActor(inviteFBLabel);
        if (labelConnected != null) {
            addActor(labelConnected);
        }
        addActor(inviteButton);

        // The EditVew constructor adds itself and its actors to this group. It also fills
        // userNameLabel, moneyLabel, starsLabel and shields. Until then the setMoney, setStars,
        // setDefensePoints and setUserName calls do nothing.
        editVew = new EditVew(atlas, ninePatchAtlas, this);

        // Added after EditVew so the head panel, back button and title stay on top while the edit
        // card slides.
        addActor(headPanel);
        addActor(buttonBack);
        addActor(title);
    }

    /**
     * Starts a new row whose single label spans both columns of the value rows below.
     */
    private void addStatisticTitle(Table table, String title, BitmapFont font) {
        table.row().width(table.getWidth());
        // The cell itself is left-aligned and spans both columns.
        Label titleLabel = Creator.createLabel(font, null, title, Align.center, 0, 0, -1, -1);
        table.add(titleLabel).align(Align.left).fillX().colspan(2);
    }

    /**
     * Adds one row: the caption on the left, and on the right the value formatted by
     * TextFormat.divisionAmongRanks.
     */
    private void addStatisticValue(Table table, String left, long rightValue, BitmapFont font, float scale, float fontScale) {
        String right = TextFormat.divisionAmongRanks(rightValue);
        // Row height is the font's line height times scale; callers pass 0.9.
        table.row().height(font.getLineHeight() * scale);
        Label leftLabel = Creator.createLabel(font, Color.BLACK, left, Align.left, 0, 0, -1, -1);
        Label rightLabel = Creator.createLabel(font, Color.BLACK, right, Align.right, 0, 0, -1, -1);

        leftLabel.setFontScale(fontScale);
        rightLabel.setFontScale(fontScale);

        // fillX on the left cell lets it take the spare width, which pushes the right-aligned
        // value to the table's right edge.
        table.add(leftLabel).align(Align.left).fillX();
        table.add(rightLabel).align(Align.right);
    }

    private void showSettings(TextureAtlas atlas, TextureAtlas ninePatchAtlas, NinePatch contentPanelPatch, NinePatch panelPatch, BitmapFont buttonFont) {
        // One listener instance is shared by the help, change-name, support, credits and joystick
        // actors.
        ChangeScaleClickListener changeScaleListener = new ChangeScaleClickListener(true);

        // Offset 885 and height 373 put the Facebook strip at y 2162 and the panel from 1840 to
        // 2213, above the sound panel.
        createFacebookPanel(atlas, ninePatchAtlas, 885, contentPanelPatch, panelPatch, buttonFont, 373);

        NinePatch soundPanelPatch = Images.getNinePatch(ninePatchAtlas, "profile_and_settings_content_panel", true);
        // The sound panel spans y 1070 to 1499; its top bounds the change-name button placement
        // below.
        Image soundPanel = Creator.createImage(soundPanelPatch, 83, 1070, getWidth() - 166, 429);
        TextureRegion imgCross = atlas.findRegion("settings_cross");

        Image sound = Creator.createImage(atlas.findRegion("settings_sound"), 189, 1344, 123, 101);
        Image music = Creator.createImage(atlas.findRegion("settings_music"), 185, 1125, 125, 137);
        Image soundCross = Creator.createImage(imgCross, 206, 1351, 82, 85);
        Image musicCross = Creator.createImage(imgCross, 206, 1147, 82, 85);

        // Sliders start at x 398 and leave 158 on the right; on a 1600-wide group the width is
        // 1600 - 398 - 158 = 1044.
        float widthSlider = getWidth() - (415 - 17) - 158;

        // These drawables are shared by both sliders, so a size change on one affects both.
        Drawable slidersBg = new TextureRegionDrawable(atlas.findRegion("setting_slider_bg"));
        slidersBg.setMinHeight(71);
        Drawable sliderKnob = new TextureRegionDrawable(atlas.findRegion("settings_slider_elips"));
        sliderKnob.setMinHeight(103);
        sliderKnob.setMinWidth(103);
        NinePatch knobBeforePatch = Images.getNinePatch(ninePatchAtlas, "setting_slider_values", false);
        Drawable knobBefore = new NinePatchDrawable(knobBeforePatch);
        knobBefore.setMinHeight(45);

        // The slider works in 0..100 steps of 0.1; the conversions below map this to a linear
        // volume.
        final Slider soundVolume = Creator.createSlider(0, 100, 0.1f, false, slidersBg, sliderKnob, knobBefore);
        soundVolume.setBounds(415 - 17, 1354, widthSlider, 71);
        // setVolume runs before the listener is added, so setting the initial value does not write
        // back to Sounds.
        setVolume(soundVolume, soundCross, Sounds.getInstance().getEffectsVolume());

        soundVolume.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                float value = ((Slider) actor).getValue();
                // The cross image shows only when the slider sits at exactly 0.
                setVisibleCross(soundCross, value);
                Sounds.getInstance().setVolumeEffects(sliderValueToLinearVolume(value));
            }
        });

        final Slider musicVolume = Creator.createSlider(0, 100, 0.1f, false, slidersBg, sliderKnob, knobBefore);
        musicVolume.setBounds(415 - 17, 1161, widthSlider, 71);
        setVolume(musicVolume, musicCross, Sounds.getInstance().getMusicVolume());

        musicVolume.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                float value = ((Slider) actor).getValue();
                setVisibleCross(musicCross, value);
                Sounds.getInstance().setVolumeMusic(sliderValueToLinearVolume(value));
            }
        });

        BitmapFont tutorialFont = Fonts.getFont("settingsTutorial");
        // The y works out to 827.
        Label tutorial = Creator.createLabel(tutorialFont, null, "Tutorial and FAQ", Align.left, 70, 679 + 148, 801, 120);

        BitmapFont helpFont = Fonts.getFont("settingsHelp");
        NinePatch helpBg = Images.getNinePatch(Images.getInstance().getDialogAtlas(), "dialog_button", false);
        TextButton help = Creator.createTextButton(true, helpBg, helpFont, "HELP", getWidth() - 474, 800, 411, 184);
        help.addListener(changeScaleListener);
        help.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Opens the wiki, stops the "click" sound and sends a tracker event for the
                // settings screen.
                SpaceFortuneGame.getInstance().followWiki();
                Sounds.stop("click");
                SpaceFortuneGame.sendDataTracker("SETTINGS", "Open wiki");
            }
        });

        TextButton changeName = Creator.createTextButton(true, helpBg, tutorialFont, "Change name", getWidth() - 474, 0, 811, 184);
        // Created with y 0; this only centres it horizontally, and the real y is set below.
        ActorViewUtils.alignCenter(this, changeName, true, false);

        // Centered vertically between the sound panel and the facebook panel
        float tempY = soundPanel.getY() + soundPanel.getHeight();
        // In this layout the gap runs from 1499 to 1840, so y = 1499 + 170.5 - 92 = 1577.5 for the
        // 184-high button.
        changeName.setY(tempY + ((facebookPanel.getY() - tempY) / 2) - (changeName.getHeight() / 2));

        changeName.addListener(changeScaleListener);
        changeName.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showChangeName.call();
            }
        });

        NinePatch notificationPanelPatch = Images.getNinePatch(ninePatchAtlas, "settings_content_panel_turquoise", true);
        // Spans y 260 to 712, below the change-name button and above the bottom row.
        Image notificationPanel = Creator.createImage(notificationPanelPatch, 83, 247 + 13, getWidth() - 166, 452);

        Color attackAndGeneralColor = new Color(0.02f, 0.28f, 0.46f, 1);
        Label attack = Creator.createLabel(buttonFont, attackAndGeneralColor, "Attack & steal", Align.right, getWidth() - 805 - 65, 505 + 25 + 20, 463, 58);
        Label general = Creator.createLabel(buttonFont, attackAndGeneralColor, "General", Align.right, getWidth() - 805 - 65, 364 - 1, 463, 58);

        final AppNotification appNotification = AppNotification.getInstance();
        TextureRegion checkBoxOn = atlas.findRegion("settings_checkbox_on");
        TextureRegion checkBoxOff = atlas.findRegion("settings_checkbox_off");
        CheckBox attackCheckBox = Creator.createCheckBox(buttonFont, checkBoxOn, checkBoxOff, getWidth() - 65 - 317, 505 + 16, 244, 113);
        // The initial state is set before the listener is added, so building the page plays no
        // click and does not rewrite the flag.
        attackCheckBox.setChecked(appNotification.getStealAndAttack());
        attackCheckBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Sounds.playClick();
                boolean isChecked = ((CheckBox) actor).isChecked();
                // Each change stores the new checked state straight into AppNotification.
                appNotification.setStealAndAttack(isChecked);
            }
        });

        CheckBox globalCheckBox = Creator.createCheckBox(buttonFont, checkBoxOn, checkBoxOff, attackCheckBox.getX(), 364 - 35, 244, 113);
        globalCheckBox.setChecked(appNotification.getGeneral());
        globalCheckBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Sounds.playClick();
                boolean isChecked = ((CheckBox) actor).isChecked();
                appNotification.setGeneral(isChecked);
            }
        });

        Label notification = Creator.createLabel(Fonts.getFont("settingsNotification"), null, "Notification", Align.left, 83 * 2, 416 + 29, 498, 84);

        // Only the x of the bottom row (support, credits, joystick) is scaled by the game's width
        // scale; y and sizes are not.
        float scaleWidth = SpaceFortuneGame.getWidthScale();

        BitmapFont supportCreditFont = Fonts.getFont("settingsSupportCredit");
        TextButton support = Creator.createTextButton(true, null, "SUPPORT", supportCreditFont, 1132 * scaleWidth, 91, 277, 47);
        support.addListener(changeScaleListener);
        support.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showSupport.call();
            }
        });

        // Shares support's y and height so both labels sit on one line.
        TextButton credits = Creator.createTextButton(true, null, "CREDITS", supportCreditFont, 698 * scaleWidth, support.getY(), 243, support.getHeight());
        credits.getLabel().setAlignment(Align.left);
        credits.addListener(changeScaleListener);
        credits.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showCredits.call();
            }
        });

        Image joystick = Creator.createImage(atlas.findRegion("settings_joystick"), 242 * scaleWidth, 58, 217, 112);
        // Gets the press-scale effect but no click action.
        joystick.addListener(changeScaleListener);

        // Draw order again: panels first, then the head panel and buttons, then sliders, labels
        // and the title on top.
        addActor(facebookPanel);
        addActor(facebookTextBg);

        if (bgConnect != null) {
            addActor(bgConnect);
        }
        if (tick != null) {
            addActor(tick);
        }

        addActor(soundPanel);

        addActor(sound);
        addActor(soundCross);
        addActor(music);
        addActor(musicCross);

        addActor(notificationPanel);
        addActor(headPanel);
        addActor(buttonBack);
        addActor(joystick);
        addActorDrawLabels(help);
        addActorDrawLabels(changeName);
        addActor(inviteButton);

        addActor(attackCheckBox);
        addActor(globalCheckBox);

        addActor(soundVolume);
        addActor(musicVolume);

        addActor(credits);
        addActor(support);

        addActor(attack);
        addActor(general);
        addActor(notification);
        addActor(tutorial);

        addActor(inviteFBLabel);
        if (labelConnected != null) {
            addActor(labelConnected);
        }
        addActor(title);
    }

    // Slider range 0..100 maps onto -40..0 dB; 0 means muted
    private static float sliderValueToLinearVolume(double value) {
        // Worked values: 50 gives 50*40/100-40 = -20 dB, so 10^(-1) = 0.1; 100 gives 0 dB, so 1.0;
        // 0.1 gives about -39.96 dB, so about 0.01.
        return value == 0 ? 0 : (float) Math.pow(10, (value * 40 / 100 - 40) / 20);
    }

    /**
     * Inverse of sliderValueToLinearVolume: 0.1 gives -20 dB, so (20)*100/40 = 50. A linear 0
     * stays 0. A value below 0.01 gives a negative result, which Slider.setValue clamps to the
     * minimum.
     */
    private static float linearVolumeToSliderValue(float value) {
        float result = 0;
        if (value != 0) {
            double dbVolume = 20 * Math.log10(value);
            result = (float) ((dbVolume + 40) * 100 / 40);
        }
        return result;
    }

    /**
     * The cross is set from the linear value, while the slider gets the converted value.
     */
    private void setVolume(Slider slider, Actor cross, float value) {
        slider.setValue(linearVolumeToSliderValue(value));
        setVisibleCross(cross, value);
    }

    /**
     * Used both with linear volumes and with slider values; in both scales 0 means muted.
     */
    private void setVisibleCross(Actor cross, float value) {
        cross.setVisible(value == 0);
    }

    /**
     * Shared by both pages. textY is the y of the 88-high title strip. The panel's top is textY +
     * 51, so the strip overlaps the panel's upper edge, and the panel extends panelHeight downward
     * from there.
     */
    private void createFacebookPanel(TextureAtlas atlas, TextureAtlas ninePatchAtlas, float offsetY, NinePatch contentPanelPatch, NinePatch panelPatch, BitmapFont buttonFont, float panelHeight) {
        float textY = offsetY + 1277;

        facebookPanel = Creator.createImage(contentPanelPatch, 83, textY + 51 - panelHeight, getWidth() - 166, panelHeight);

        facebookTextBg = Creator.createImage(panelPatch, 160, textY, 438, 88);
        inviteFBLabel = Creator.createLabel(buttonFont, null, "Facebook", Align.center, 160, textY, 438, 88);

        GameData gameData = SpaceFortuneGame.getInstance().getGameData();
        boolean isFacebookAccount = gameData.getAccountType() == GameData.AccountType.FACEBOOK;

        // A Facebook account gets the invite group; any other account gets the connect button from
        // Creator.
        inviteButton = isFacebookAccount ? createInviteButton(atlas, ninePatchAtlas) : Creator.connectFBButton();
        // Scales the button to a height of 184; for the 184-high invite group the scale is 1.
        float scale = 184 / inviteButton.getHeight();
        inviteButton.setScale(scale);
        // Centres the scaled button between the panel bottom and the strip; in the profile layout
        // with scale 1 that is 800 + 238.5 - 92 = 946.5.
        float buttonY = facebookPanel.getY() + ((textY - facebookPanel.getY()) / 2) - (inviteButton.getHeight() * inviteButton.getScaleY() / 2);
        // The x of 493 is replaced right away by alignCenterX, which takes the scale into account.
        inviteButton.setPosition(493, buttonY);
        alignCenterX(inviteButton);

        // The press scales are multiplied by the fitted scale, so the press effect shrinks from
        // the button's current size, not from 1.
        inviteButton.addListener(new ChangeScaleClickListener(1.f * scale, 0.9f * scale, 0.05f, true));
        inviteButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                fbClicked.fbClicked();
            }
        });

        if (isFacebookAccount) {
            // Adds the green "Connected" badge beside the title strip only for Facebook accounts.
            createConnectedText(panelPatch, atlas.findRegion("profile_and_settings_tick"), offsetY);
        }
    }

    /**
     * Whatever x is passed, the label is re-centred horizontally on this group.
     */
    private Actor createTitle(String title, float x, float y, float width, float height) {
        BitmapFont profileFont = Fonts.getFont("profileAndSettingTextTitle");
        Label label = Creator.createLabel(profileFont, null, title, Align.center, x, y, width, height);
        label.setX(getWidth() / 2 - label.getWidth() / 2);
        return label;
    }

    private void alignCenterX(Group current) {
        ActorViewUtils.alignCenterWithScale(this, current, true, false);
    }

    /**
     * Clears the references shared by both pages so the next show rebuilds them. Profile mode also
     * clears the shields and labels, which turns the setters into no-ops. Settings mode saves the
     * volumes.
     */
    @Override
    protected void hide() {
        super.hide();

        headPanel = null;
        title = null;
        buttonBack = null;
        inviteButton = null;
        facebookTextBg = null;
        inviteFBLabel = null;
        facebookPanel = null;
        tick = null;
        labelConnected = null;
        bgConnect = null;

        if (isShowProfile) {
            if (shields != null) {
                ArrayUtils.clear(shields);
                shields = null;
            }
            moneyLabel = null;
            starsLabel = null;
            userNameLabel = null;
        } else {
            Sounds.getInstance().saveVolume();
        }
    }

    /**
     * Uses the same strip y as createFacebookPanel (offset plus 1277). The label is 368 - 125 =
     * 243 wide, leaving room for the tick at x 908 inside the 368-wide background.
     */
    private void createConnectedText(NinePatch panelPatch, TextureRegion tickImg, float offsetY) {
        offsetY += 1277;
        bgConnect = Creator.createImage(panelPatch, 634, offsetY, 368, 88);
        BitmapFont font = Fonts.getFont("profileAndSettingConnectedFont");
        Color green = new Color(0.16f, 0.84f, 0, 1);
        labelConnected = Creator.createLabel(font, green, "Connected", Align.left, 634 + 18, 0 + offsetY + 25, 368 - 125, font.getCapHeight());
        tick = Creator.createImage(tickImg, 908, 0 + offsetY + 15, 69, 53);
    }

    /**
     * Builds a 633x184 group whose child positions are local to the group: background, energy
     * icon, "+20" and "Invite".
     */
    private Group createInviteButton(TextureAtlas atlas, TextureAtlas ninePatchAtlas) {
        Group inviteButton = new Group();
        inviteButton.setSize(633, 184);

        NinePatch inviteButtonPatch = Images.getNinePatch(ninePatchAtlas, "profile_invite_button_panel", false);
        Image inviteButtonBg = Creator.createImage(inviteButtonPatch, inviteButton.getWidth(), inviteButton.getHeight());

        Image energyIcon = Creator.createImage(atlas.findRegion("profile_energy"), 136, 20, 91, 139);

        BitmapFont plus20font = Fonts.getFont("profileAndSettingInvitePlus20");
        Label plus20 = Creator.createLabel(plus20font, null, "+20", Align.left, 136 - 109, 0, 140, inviteButton.getHeight());

        BitmapFont inviteTextFont = Fonts.getFont("profileAndSettingInviteText");
        Label inviteText = Creator.createLabel(inviteTextFont, null, "Invite", Align.left, 630 - 372, 0, 330, inviteButton.getHeight());

        inviteButton.addActor(inviteButtonBg);
        inviteButton.addActor(energyIcon);
        inviteButton.addActor(plus20);
        inviteButton.addActor(inviteText);

        return inviteButton;
    }

    /**
     * No-op unless the profile page is showing; the amount is formatted with
     * TextFormat.divisionAmongRanks.
     */
    public void setMoney(long coin) {
        if (moneyLabel != null) {
            moneyLabel.setText(TextFormat.divisionAmongRanks(coin));
        }
    }

    /**
     * Adds the given action to the money label, and only while that label exists.
     */
    public void setMoney(Action action) {
        if (moneyLabel != null) {
            moneyLabel.addAction(action);
        }
    }

    public void setStars(int stars) {
        if (starsLabel != null) {
            starsLabel.setText(Integer.toString(stars));
        }
    }

    /**
     * Shows the first count shields: 2 shows shields 0 and 1 and hides 2; 0 or less hides all; 3
     * or more shows all.
     */
    public void setDefensePoints(int count) {
        if (shields != null) {
            for (int i = 0; i < shields.length; i++) {
                shields[i].setVisible(i < count);
            }
        }
    }

    public void setUserName(String name) {
        if (userNameLabel != null) {
            // Names are cut to 13 characters by TextFormat.limitTextLength.
            userNameLabel.setText(TextFormat.limitTextLength(name, 13));
        }
    }

    /**
     * Forwards to the EditVew's ID actor; does nothing before the first profile show.
     */
    public void setUserAvatar(Drawable drawable) {
        if (editVew != null) {
            editVew.setUserAvatar(drawable);
        }
    }

    /**
     * Image with the edit background that a button slides up and down by 1200. Inside this inner
     * class addActor resolves to the enclosing ProfileAndSettings group, because Image has no
     * addActor, so every actor it creates lives in that outer group.
     */
    class EditVew extends Image {
        private TextureRegion[] avatars;
        private TextureRegion[] logo;
        private Image[] icons;
        private final Image editPanel;
        private final TextButton editButton;
        /**
         * 0 shows avatars in the icon grid, 1 shows logos; avatar is the checked button at start.
         */
        private int numCurrentContent = 0;
        Group iconsPanel;
        private ID userID;
        private Image star;

        public EditVew(TextureAtlas atlas, TextureAtlas ninePatchAtlas, Group mainGroup) {
            // The background size is set right after, and the card's top sits 212 below the screen
            // top.
            super(Images.getNinePatch(ninePatchAtlas, "profile_edit_bg", true));

            setSize(mainGroup.getWidth() - 75 * 2, 967);
            setPosition(75, mainGroup.getHeight() - getHeight() - 212);
            // Added before any child so the background draws under the card's other actors.
            mainGroup.addActor(this);

            NinePatch editPanelPatch = Images.getNinePatch(ninePatchAtlas, "profile_edit_panel", false);
            // The edit panel is 70 narrower than the screen and 250 high; setPosition moves it
            // with the card's bottom.
            editPanel = Creator.createImage(editPanelPatch, 75 - 40, mainGroup.getHeight() - 1037 - 150, mainGroup.getWidth() - 2 * (75 - 40), 250);

            NinePatch editButtonPatch = Images.getNinePatch(ninePatchAtlas, "profile_edit_button_panel", false);
            editButton = Creator.createTextButton(editButtonPatch, Fonts.getFont("impact"), "EDIT", 618, mainGroup.getHeight() - 1129, 319, 155);
            editButton.getLabel().setColor(new Color(0.04f, 0.45f, 0.71f, 1));
            editButton.setX(mainGroup.getWidth() / 2 - editButton.getWidth() / 2);
            editButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // Ignore clicks while the panel is still sliding
                    if (editVew.getActions().size == 0) {
                        Sounds.playClick();
                        Sounds.playDroppingMenu();
                        // Below mid-screen means the card is open and slides up; otherwise it
                        // slides down. With a 2560-high group the start y is 2560 - 1179 = 1381,
                        // so the first press slides down to 181.
                        boolean isMoveUp = editVew.getY() < mainGroup.getHeight() / 2;
                        float direction = isMoveUp ? 1 : -1;
                        float y = editVew.getY() + 1200 * direction;

                        // Icons are hidden before the upward slide. After a downward slide they
                        // are shown again with the checked mode's icons.
                        if (isMoveUp) {
                            // Icons are hidden at once before closing, but shown only after
                            // opening finishes, so they never appear on a half-open card.
                            iconsPanel.setVisible(false);
                        }

                        // MoveToAction positions its target through setPosition(x, y, align), so
                        // the override below runs on every frame of the slide.
                        editVew.addAction(Actions.sequence(Actions.moveTo(getX(), y, 0.2f), Actions.run(() -> {
                            if (!isMoveUp) {
                                iconsPanel.setVisible(true);
                                setContent(numCurrentContent);
                            }
                        })));
                    }
                }
            });

            TextureRegion horizontalLineImg = Images.getTextureRegion("no_scale_img", "profile_edit_horizontal_line");
            // Built in the outer group's coordinates from the card's starting position, so it does
            // not follow the slide.
            Image horizontalLine = Creator.createImage(horizontalLineImg, getX() + 82 - 15, getY() + 104, getWidth() - 182 + 36, 16);

            // Centres a 1466-wide content block inside the card; offsetY is the card's initial
            // bottom.
            float offsetX = (getWidth() - 1428 - 38) / 2;
            float offsetY = getY();

            addUserDataActors(atlas, offsetX, offsetY);
            createIcons(atlas, offsetX, offsetY);

            NinePatch bgUp = Images.getNinePatch(ninePatchAtlas, "profile_button_white", false);
            NinePatch bgChecked = Images.getNinePatch(ninePatchAtlas, "profile_button_purple", false);

            BitmapFont changeButtonFont = Fonts.getFont("profileChangeButtonFont");
            float widthIconLogoUp = 133;
            float widthLogoIconChecked = 191;
            float widthLogoLabelUp = 175;
            float widthLogoLabelChecked = 245;

            // Each button style pairs an up icon and label with larger checked versions, using the
            // widths declared above.
            Image logoIconUp = Creator.createImage(atlas.findRegion("profile_button_logo_icon_up"), 54, 48, widthIconLogoUp, 133);

            Image logoIconChecked = Creator.createImage(atlas.findRegion("profile_button_logo_icon_checked"), 24, 20, widthLogoIconChecked, widthLogoIconChecked);
            Label logoLabelUp = Creator.createLabel(changeButtonFont, null, "LOGO", Align.left, 223, 66, widthLogoLabelUp, changeButtonFont.getLineHeight());
            Image logoLabelChecked = Creator.createImage(atlas.findRegion("profile_button_logo_txt"), 200, 46, widthLogoLabelChecked, 147);

            ChangeContentButton.ChangeContentButtonStyle logoStyle = new ChangeContentButton.ChangeContentButtonStyle();
            logoStyle.setValues(bgUp, bgChecked, logoIconUp, logoIconChecked, logoLabelUp, logoLabelChecked);

            ChangeContentButton logoButton = new ChangeContentButton(logoStyle);
            logoButton.setSize(512, 217);
            // The logo button sits 40 right of the card's centre and the avatar button 40 left of
            // it, leaving an 80 gap between them.
            logoButton.setPosition(getX() + getWidth() / 2 + 40, editButton.getY() - 35);

            float widthIconAvatarUp = 105;
            float widthAvatarIconChecked = 162;
            float widthAvatarLabelUp = 255;
            float widthAvatarLabelChecked = 326;

            Image avatarIconUp = Creator.createImage(atlas.findRegion("profile_button_avatar_icon_up"), 49, 56, widthIconAvatarUp, 131);
            Image avatarIconChecked = Creator.createImage(atlas.findRegion("profile_button_avatar_icon_checked"), 20, 30, widthAvatarIconChecked, 186);
            Label avatarLabelUp = Creator.createLabel(changeButtonFont, null, "AVATAR", Align.left, 171, 66, widthAvatarLabelUp, changeButtonFont.getLineHeight());
            Image avatarLabelChecked = Creator.createImage(atlas.findRegion("profile_button_avatar_txt"), 150, 45, widthAvatarLabelChecked, 147);

            ChangeContentButton.ChangeContentButtonStyle avatarStyle = new ChangeContentButton.ChangeContentButtonStyle();
            avatarStyle.setValues(bgUp, bgChecked, avatarIconUp, avatarIconChecked, avatarLabelUp, avatarLabelChecked);

            ChangeContentButton avatarButton = new ChangeContentButton(avatarStyle);
            avatarButton.setSize(512, 217);
            avatarButton.setX(getX() + getWidth() / 2 - 40 - avatarButton.getWidth());
            avatarButton.setY(logoButton.getY());

            ButtonGroup<ChangeContentButton> buttonGroup = new ButtonGroup<>();
            buttonGroup.add(logoButton);
            buttonGroup.add(avatarButton);
            // At most one of the two can be checked, so checking one unchecks the other.
            buttonGroup.setMaxCheckCount(1);
            // Checked before the listeners are added, so building the card plays no click; this
            // matches numCurrentContent 0.
            avatarButton.setChecked(true);

            avatarButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    Sounds.playClick();
                    // Switching fills the icon grid at once, even while the grid is hidden.
                    setContent(0);
                }
            });

            logoButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    Sounds.playClick();
                    setContent(1);
                }
            });

            mainGroup.addActor(horizontalLine);
            mainGroup.addActor(userID);
            mainGroup.addActor(star);

            addActor(logoButton);
            addActor(avatarButton);

            mainGroup.addActor(userNameLabel);
            mainGroup.addActor(moneyLabel);
            mainGroup.addActor(starsLabel);
            mainGroup.addActor(iconsPanel);
            mainGroup.addActor(editPanel);
            mainGroup.addActor(editButton);
        }

        /**
         * Positions are offsets from the content origin (offsetX, card bottom). userID sits 487
         * left of and 216 below the star.
         */
        private void addUserDataActors(TextureAtlas atlas, float offsetX, float offsetY) {
            BitmapFont fontUserName = Fonts.getFont("profileUserName");
            userNameLabel = Creator.createLabel(fontUserName, null, Align.left, 735 + offsetX, 705 + offsetY, 724, fontUserName.getLineHeight());
            userNameLabel.setText("User Name");

            BitmapFont numbersFont = Fonts.getFont("profileNumbers");
            Color textCoinColor = new Color(1, 0.87f, 0, 1);
            float fontHeight = numbersFont.getLineHeight();
            moneyLabel = Creator.createLabel(numbersFont, textCoinColor, Align.left, 851 + offsetX, 455 + offsetY, 606, fontHeight);
            starsLabel = Creator.createLabel(numbersFont, null, Align.left, offsetX + 853, offsetY + 586, 606, fontHeight);

            Image coin = Creator.createImage(atlas.findRegion("profile_coin"), 736 + offsetX, 453 + offsetY, 94, 97);
            star = Creator.createImage(Images.getTextureRegion("main_menu", "main_menu_icon_star"), 727 + offsetX, 576 + offsetY, 113, 112);
            // userID is placed relative to the star, so the star must be created first.
            userID = new ID(ID.Type.PROFILE, star.getX() - 487, star.getY() - 216);
            userID.setLogo(new TextureRegionDrawable(Images.getTextureRegion("other", "id_icon_logo_fish")));

            addActor(coin);

            TextureRegion imgShield = Images.getTextureRegion("account_golden", "profile_shield");
            TextureRegion imgShieldEmpty = atlas.findRegion("profile_shield_empty");
            // The empty slots are held only by the group; only the filled shields are kept for
            // setDefensePoints.
            final Image[] shieldsEmpty = new Image[3];
            shields = new Image[shieldsEmpty.length];

            for (int i = 0; i < shields.length; i++) {
                shieldsEmpty[i] = Creator.createImage(imgShieldEmpty, 97, 102);
                // Slots sit 141 apart and end at 1016: i=0 at 734, i=1 at 875, i=2 at 1016, each
                // plus offsetX.
                shieldsEmpty[i].setPosition(1016 + offsetX - (shields.length - i - 1) * 141, 310 + 5 + offsetY);
                addActor(shieldsEmpty[i]);

                shields[i] = Creator.createImage(imgShield, 102, 105);
                // The filled shield is 5x3 larger and shifted by (-2.5, -1.5) so it covers its
                // empty slot.
                shields[i].setPosition(shieldsEmpty[i].getX() - 2.5f, shieldsEmpty[i].getY() - 2 + .5f);
                addActor(shields[i]);
            }
        }

        /**
         * Builds the hidden picker: a 3x4 grid of empty slots spaced 303 across and 264 down. Only
         * as many icon images are made as the longer of the avatar and logo lists.
         */
        private void createIcons(TextureAtlas atlas, float offsetX, float offsetY) {
            iconsPanel = new Group();
            iconsPanel.setVisible(false);

            TextureRegion emptyImg = atlas.findRegion("profile_edit_icon_empty");

            float xStart = getX() + offsetX + 164;
            float yStart = offsetY - 298;

            TextureAtlas idAtlas = Images.getAtlas("other");
            avatars = new TextureRegion[4];
            for (int i = 0; i < avatars.length; i++) {
                // Uses indexed regions "id_avatar" 1 to 4.
                avatars[i] = idAtlas.findRegion("id_avatar", i + 1);
            }

            logo = new TextureRegion[2];
            logo[0] = idAtlas.findRegion("id_icon_logo_fish");
            logo[1] = idAtlas.findRegion("id_icon_logo_skull");

            // With four avatars and two logos this makes 4, so only the first row gets icon
            // images.
            int countIcons = Math.max(logo.length, avatars.length);
            icons = new Image[countIcons];

            // 3 x 4 grid of empty slots
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 4; j++) {
                    float x = xStart + 303 * j;
                    float y = yStart - 264 * i;
                    Image item = Creator.createImage(emptyImg, x, y, 216, 216);
                    iconsPanel.addActor(item);
                }
            }

            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 4; j++) {
                    int numCurrentIcon = i * 4 + j;
                    if (numCurrentIcon < countIcons) {
                        float x = xStart + 303 * j;
                        float y = yStart - 264 * i;
                        icons[numCurrentIcon] = new Image();
                        // Inset by 1 px inside the 216 slot, so each 214 icon shows the slot's
                        // border.
                        icons[numCurrentIcon].setBounds(x + 1, y + 1, 214, 214);
                        iconsPanel.addActor(icons[numCurrentIcon]);
                    }
                }
            }
        }

        /**
         * Fills the first icons with the chosen list and clears the rest. It stops at the first
         * slot that is already empty, relying on empty slots only ever following filled ones.
         * Logos (2) fill icons 0 and 1 and clear 2 and 3; calling it again returns at icon 2.
         */
        final void setContent(int numCurrentContent) {
            this.numCurrentContent = numCurrentContent;

            TextureRegion[] targetImageList;

            if (this.numCurrentContent == 0) {
                targetImageList = avatars;
            } else {
                targetImageList = logo;
            }

            for (int i = 0; i < icons.length; i++) {
                if (i < targetImageList.length) {
                    icons[i].setDrawable(new TextureRegionDrawable(targetImageList[i]));
                } else {
                    if (icons[i].getDrawable() == null) {
                        return;
                    }
                    icons[i].setDrawable(null);
                }
            }
        }

        @Override
        public void setPosition(float x, float y, int align) {
            // dY is positive when moving down. Growing the height by dY keeps the card's top edge
            // fixed while its bottom slides.
            float dY = getY() - y;
            super.setPosition(x, y, align);
            // Null while the EditVew constructor runs, so the constructor's own placement leaves
            // the panel, button and height alone.
            if (editVew != null) {
                setHeight(getHeight() + dY);
                // The edit panel and button follow the card's bottom edge by the same distance.
                editPanel.setY(editPanel.getY() - dY);
                editButton.setY(editButton.getY() - dY);
            }
        }

        public void setUserAvatar(Drawable drawable) {
            // userID is created in addUserDataActors, which the constructor runs before this can
            // be called.
            userID.setAvatar(drawable);
        }
    }
}
