/*
 * Shows one of two screens in a group that slides between a parked position at offsetY and y = 0:
 * the player's planet with an optional "take money from islands" button, or a daily bonus of three
 * floating meteorites. setShowContent must be called before show(), which draws the shared
 * background and then builds only the chosen screen. Both screens share one countdown:
 * nextTimestamp is set through setNextTimestamp, act() refreshes the time label each frame, and
 * the button or meteorites accept taps only once the wait is over. In bonus mode, the first tap
 * asks the listener for a result, chooseMeteoriteResult splits the amount across the meteorites,
 * and each tap then plays a rocket-and-explosion sequence until the last one reports the total.
 */
package greenbox.spacefortune.groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import greenbox.spacefortune.actors.DailyBonusPlanet;
import greenbox.spacefortune.game.GameData;
import greenbox.spacefortune.game.IslandData;
import greenbox.spacefortune.resources.AtlasesLoaded;
import greenbox.spacefortune.resources.Fonts;
import greenbox.spacefortune.resources.Images;
import greenbox.spacefortune.resources.Sounds;
import greenbox.spacefortune.ui.listeners.DailyBonusAndMyPlanetListener;
import greenbox.spacefortune.ui.listeners.ScreenPauseListener;
import greenbox.spacefortune.utils.ActorViewUtils;
import greenbox.spacefortune.utils.ArrayUtils;
import greenbox.spacefortune.utils.AttackRocketControl;
import greenbox.spacefortune.utils.ChangeScaleClickListener;
import greenbox.spacefortune.utils.Creator;
import greenbox.spacefortune.utils.TextFormat;
import greenbox.spacefortune.utils.TimeUtils;
import greenbox.spacefortune.utils.action.SequenceActionsCreator;

public class DailyBonusAndMyPlanet extends BaseGroup implements AtlasesLoaded {

    /**
     * Queues timed steps. It drives both the repeating wave loop and each meteorite explosion
     * sequence.
     */
    private final SequenceActionsCreator actionsCreator = new SequenceActionsCreator();

    /**
     * The group's y while parked. The constructor starts it here, moveUp slides it back here, and
     * moveDown brings it to 0.
     */
    private final float offsetY = 2720f;
    private Button scanningIslandsButton;
    private PlanetWithIslands planetWithIslands;
    private Label timeLeftLabel;
    private TextButton[] meteorites;

    /**
     * Stays null until chooseMeteoriteResult runs. The click listener uses that null to decide
     * whether to ask the listener for a result or to explode a meteorite straight away with its
     * stored share.
     */
    private long[] meteoritesWinsScore;
    private long totalWinScore;
    private Image[] meteoritesPart;
    private Drawable[] meteoritesPartDrawable;
    private AttackRocketControl attackRocketControl;
    /**
     * Starts at 3 so that the first getNextWave call wraps to wave 0.
     */
    private int currentWave = 3;
    /**
     * One deadline shared by both screens: the next daily bonus in bonus mode, or the next island
     * scan in planet mode.
     */
    private long nextTimestamp;
    private boolean isShowMyPlanet;

    private final ScreenPauseListener screenPauseListener;
    private final DailyBonusAndMyPlanetListener dailyBonusAndMyPlanetListener;
    private final GameData gameData;

    public DailyBonusAndMyPlanet(float screenW, float screenH, DailyBonusAndMyPlanetListener dailyBonusAndMyPlanetListener,
                                 ScreenPauseListener screenPauseListener, GameData gameData) {
        // The group begins at the parked offset, so it is off its shown position until moveDown
        // runs.
        setSize(screenW, screenH);
        setY(this.offsetY);

        this.screenPauseListener = screenPauseListener;
        this.dailyBonusAndMyPlanetListener = dailyBonusAndMyPlanetListener;
        this.gameData = gameData;
    }

    /**
     * Must be set before show(), which reads it once to choose which screen to build. hide, the
     * timestamp setters and changePlanetTo also read it later.
     */
    public void setShowContent(boolean isShowMyPlanet) {
        this.isShowMyPlanet = isShowMyPlanet;
    }

    @Override
    public boolean isAtlasesLoaded() {
        // A planet number of 0 needs only the daily_bonus atlas, and 1 or more also needs
        // planets0. A negative number needs neither, so the method reports true.
        final IslandData islandData = this.gameData.getIslandData();
        final int planetNum = islandData.getPlanetNum();
        boolean isAtlasesLoaded = true;
        final Images images = Images.getInstance();
        if (planetNum >= 0) {
            isAtlasesLoaded &= images.isAtlasesLoaded("daily_bonus");
        }
        if (planetNum >= 1) {
            isAtlasesLoaded &= images.isAtlasesLoaded("planets0");
        }
        return isAtlasesLoaded;
    }

    @Override
    protected void show() {
        final TextureAtlas atlas = Images.getAtlas("daily_bonus");

        // The background is the first child and is aligned to the group's top edge.
        // setDailyBonusPlanet relies on this when it inserts at index 1.
        final Image bg = Creator.createImage(atlas.findRegion("daily_bonus_bg"), getWidth(), 2740);
        bg.setY(getHeight() - bg.getHeight());
        this.addActor(bg);

        final float h = getHeight();
        // The y values are written as distances below the top (h minus a value), so the
        // decorations keep their place under the top edge whatever the screen height.
        final Image planet1 = Creator.createImage(atlas.findRegion("daily_bonus_planet", 1), 48, h - 431, 376, 205);
        final Image star1 = Creator.createImage(atlas.findRegion("daily_bonus_star", 1), 171, h - 423, 13, 13);
        final Image star2 = Creator.createImage(atlas.findRegion("daily_bonus_star", 2), 317, h - 338, 84, 81);

        final Image planet2 = Creator.createImage(atlas.findRegion("daily_bonus_planet", 2), 306, 603);
        planet2.setPosition(getWidth() - planet2.getWidth(), h - 897);

        final Image star3 = Creator.createImage(atlas.findRegion("daily_bonus_star", 3), getWidth() - 237, h - 763, 22, 22);

        this.addActor(planet1);
        this.addActor(star1);
        this.addActor(star2);
        this.addActor(planet2);
        this.addActor(star3);

        if (this.isShowMyPlanet) {
            showMyPlanet();
        } else {
            showDailyBonus(atlas);
        }
    }

    private void showMyPlanet() {
        // The four callbacks let PlanetWithIslands hide or show the scan button at its own points.
        // moveToIslandFinish also plays a sound before showing it.
        this.planetWithIslands = new PlanetWithIslands(
                () -> hideScanningIslandsButton(),
                () -> moveToIslandFinish(),
                () -> hideScanningIslandsButton(),
                () -> showScanningIslandsButton(),
                this.screenPauseListener,
                this.gameData
        );
        this.addActor(this.planetWithIslands);
        ActorViewUtils.alignCenter(this, this.planetWithIslands, true, true);
        final IslandData currentIslandData = this.gameData.getIslandData();
        // The scan button exists only when more than two islands are built. Otherwise
        // scanningIslandsButton stays null, and the show, hide and validate methods check for
        // that.
        if (currentIslandData.getAbsoluteBuiltIslands() > 2) {
            final NinePatch buttonBg = Images.getNinePatch("buy_cash", "buy_cash_item_button", false);
            final BitmapFont buttonFont = Fonts.getFont("buyCashButton");
            final ChangeScaleClickListener changeScaleListener = new ChangeScaleClickListener(true);
            this.scanningIslandsButton = Creator.createTextButton(true, buttonBg, buttonFont,
                    "Take money\nfrom Islands", 0, 0, 500, 250);
            ActorViewUtils.alignCenterWithScale(this, this.scanningIslandsButton, false, true);
            this.scanningIslandsButton.setX(getWidth() - this.scanningIslandsButton.getWidth() - 200);
            this.scanningIslandsButton.setY(150);
            this.scanningIslandsButton.addListener(changeScaleListener);
            this.scanningIslandsButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The listener fires only after the scan deadline has passed.
                    // validateTouchableScanningIslandsButton also greys the button and disables it
                    // until then.
                    if (TimeUtils.waitTime(nextTimestamp) <= 0) {
                        dailyBonusAndMyPlanetListener.scanIslands();
                    }
                }
            });
            // Starts hidden. moveDown or a PlanetWithIslands callback reveals it later.
            this.scanningIslandsButton.setVisible(false);
            this.addActor(this.scanningIslandsButton);
            setNextTimestamp(this.gameData.getNextScanningIslandsTimestamp());
        }
    }

    final void moveToIslandFinish() {
        Sounds.play("check_island");
        showScanningIslandsButton();
    }

    final void showScanningIslandsButton() {
        // The visibility check keeps repeated calls from restarting the fade.
        if (this.scanningIslandsButton != null && !this.scanningIslandsButton.isVisible()) {
            this.scanningIslandsButton.setVisible(true);
            ActorViewUtils.fade(this.scanningIslandsButton, 0.2f, true);
        }
    }

    final void hideScanningIslandsButton() {
        if (this.scanningIslandsButton != null && this.scanningIslandsButton.isVisible()) {
            // The button fades to alpha 0 first and is marked invisible only once the fade ends.
            // It therefore still counts as visible during those 0.2 s, so a second hide call adds
            // a second fade.
            this.scanningIslandsButton.addAction(Actions.sequence(
                    Actions.alpha(0, 0.2f),
                    Actions.run(() -> this.scanningIslandsButton.setVisible(false))
            ));
        }
    }

    private void validateTouchableScanningIslandsButton() {
        if (this.isShowMyPlanet && this.scanningIslandsButton != null) {
            // Grey and non-touchable while the deadline is in the future, white and touchable once
            // waitTime reaches 0 or less.
            final boolean isTouchable = TimeUtils.waitTime(this.nextTimestamp) <= 0;
            this.scanningIslandsButton.setColor(isTouchable ? Color.WHITE : Color.GRAY);
            this.scanningIslandsButton.setTouchable(isTouchable ? Touchable.enabled : Touchable.disabled);
        }
    }

    private void showDailyBonus(TextureAtlas atlas) {
        final Image title = Creator.createImage(atlas.findRegion("daily_bonus_title"), 353,
                getHeight() - 771, 961, 680);
        ActorViewUtils.alignCenter(this, title, true, false);

        this.addActor(title);

        // waveSize holds width/height pairs, so wave i uses entries 2i and 2i+1. For example, wave
        // 1 is 943 by 700 at y 1219.
        final float[] wavePositionY = new float[]{1557, 1219, 782};
        final float[] waveSize = new float[]{453, 336, 943, 700, 1554, 1153};
        final TextureRegion waveImg = atlas.findRegion("daily_bonus_wave");
        final Image[] waves = new Image[3];
        for (int i = 0; i < waves.length; i++) {
            final int tempI = i * 2;
            waves[i] = Creator.createImage(waveImg, 0, wavePositionY[i], waveSize[tempI], waveSize[tempI + 1]);
            ActorViewUtils.alignCenter(this, waves[i], true, false);
            this.addActor(waves[i]);
            // Each wave starts transparent, so only the one picked by showNextWave twinkles.
            waves[i].addAction(Actions.alpha(0));
        }
        // Twinkles the first wave at once. The forever sequence then twinkles the next wave every
        // 1.2 s, cycling 0, 1, 2, 0.
        showNextWave(waves, 1);
        this.actionsCreator.add(1.2f, () -> showNextWave(waves, 1));
        addAction(Actions.forever(this.actionsCreator.getSequenceAction()));

        final float xCenter = getWidth() / 2;
        // Each row is x, distance below the top edge, width and height. The x values are offsets
        // from the horizontal centre.
        final float[][] meteoritesBounds = new float[][]{
                new float[]{xCenter - 288, 1823, 567, 481},
                new float[]{xCenter + 205, 1339, 469, 525},
                new float[]{xCenter - 608, 1246, 494, 534},
        };
        final ClickListener chooseMeteoritesListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Sounds.playClick();
                Actor actor = event.getListenerActor();
                Object userObject = actor.getUserObject();
                final long timeLeft = TimeUtils.waitTime(nextTimestamp);
                // The user object is the meteorite index until that meteorite explodes, when
                // boomMeteoriteAnimation sets it to null. This makes repeat taps do nothing, as do
                // taps before the deadline.
                if (userObject != null && timeLeft <= 0) {
                    // Disables the whole group until the explosion step re-enables it, so only one
                    // meteorite sequence runs at a time.
                    setTouchable(Touchable.disabled);
                    int meteoriteNum = (Integer) userObject;
                    if (meteoritesWinsScore == null) {
                        dailyBonusAndMyPlanetListener.chooseMeteorite(meteoriteNum);
                    } else {
                        boomMeteoriteAnimation(meteoriteNum, meteoritesWinsScore[meteoriteNum]);
                    }
                }
            }
        };
        final BitmapFont font = Fonts.getFont("coins");
        final float fontScale = font.getData().scaleX * 0.7311828f;
        this.meteorites = new TextButton[3];
        for (int i = 0; i < this.meteorites.length; i++) {
            // bounds x, y, w, h
            final float[] bounds = meteoritesBounds[i];
            final Drawable drawable = new TextureRegionDrawable(atlas.findRegion("daily_bonus_meteorite", i));
            this.meteorites[i] = Creator.createTextButton(false, drawable, null, font,
                    bounds[0], getHeight() - bounds[1], bounds[2], bounds[3]);
            final TextButton button = this.meteorites[i];
            button.setUserObject(i);
            button.addListener(chooseMeteoritesListener);
            button.getLabel().setFontScale(fontScale);
            addSoarAnim(button, i);
            this.addActor(button);
        }

        this.meteoritesPart = new Image[3];
        // Nine drawables indexed meteorite*3 + part, while the three Image actors are reused for
        // whichever meteorite explodes.
        this.meteoritesPartDrawable = new Drawable[9];
        for (int i = 0; i < 3; i++) {
            final String name = "daily_bonus_meteorite_" + i + "_part";
            this.meteoritesPart[i] = new Image();
            for (int j = 0; j < 3; j++) {
                final TextureRegion tr = atlas.findRegion(name, j);
                meteoritesPartDrawable[i * 3 + j] = new TextureRegionDrawable(tr);
            }
        }
        // An already-passed deadline removes the label at once. A future one adds it, and act()
        // keeps it up to date.
        setNextTimestamp(this.gameData.getNextDailyBonusTimestamp());
        this.attackRocketControl = new AttackRocketControl(8f, 0.5f);
    }

    private void showNextWave(Image[] waves, float duration) {
        final int nextWave = getNextWave();
        ActorViewUtils.twinkle(waves[nextWave], 0, duration, true);
    }

    private int getNextWave() {
        // Wraps from 2 (or the starting 3) back to 0. Otherwise it moves up by one.
        this.currentWave = this.currentWave >= 2 ? 0 : this.currentWave + 1;
        return this.currentWave;
    }

    private void addSoarAnim(final Actor actor, int i) {
        final float x = actor.getX();
        final float y = actor.getY();
        // Offset is 15 to 25 and delay is i*0.5 plus 0 to 1 s, so the meteorites drift out of
        // step. The middle meteorite (i == 1) moves down while the others move up.
        final float offset = 15 + MathUtils.random(10f);
        final float delay = i * 0.5f + MathUtils.random(1f);
        ActorViewUtils.foreverVibrationAnim(actor, 2, delay, x, y, x, i == 1 ? y - offset : y + offset, Interpolation.sine);
    }

    @Override
    protected void hide() {
        super.hide();
        this.timeLeftLabel = null;
        // Only bonus mode created the meteorites and the rocket control, so planet mode has
        // nothing of these to release.
        if (!this.isShowMyPlanet) {
            ArrayUtils.clear(this.meteorites);
            this.meteorites = null;
            this.meteoritesWinsScore = null;
            this.attackRocketControl.dispose();
            this.attackRocketControl = null;
        }
    }

    @Override
    protected void moveUp(float duration) {
        // Hides the scan button before sliding up. The group becomes invisible only after it
        // reaches offsetY.
        hideScanningIslandsButton();
        this.addAction(Actions.sequence(
                Actions.moveTo(getX(), this.offsetY, duration, Interpolation.pow2),
                Actions.run(() -> setVisible(false))
        ));
    }

    @Override
    protected void moveDown(float duration) {
        // Must be visible before the slide so it renders while moving. The scan button appears
        // only after the group has arrived at y = 0.
        setVisible(true);
        this.addAction(Actions.sequence(
                Actions.moveTo(getX(), 0, duration, Interpolation.pow2),
                Actions.run(() -> showScanningIslandsButton())
        ));
    }

    public void chooseMeteoriteResult(long amount, int selectedIslandNum) {
        this.totalWinScore = amount;
        this.meteoritesWinsScore = new long[this.meteorites.length];
        // Splits in whole hundreds. Each meteorite but the last gets a random share of what is
        // left (0 to remaining, inclusive), and the last gets the rest. For example, amount 1050
        // gives remaining 10. Draws of 4, then 6 give 400, 600 and 0. The shares add up to amount
        // rounded down to a multiple of 100, while totalWinScore keeps the full amount.
        long remaining = amount / 100L;
        int i;
        for (i = 0; i < this.meteoritesWinsScore.length - 1; i++) {
            final long value = MathUtils.random(remaining);
            remaining -= value;
            this.meteoritesWinsScore[i] = value * 100;
        }
        this.meteoritesWinsScore[i] = remaining * 100;
        // The tapped meteorite explodes first. The others use their stored shares when tapped
        // later.
        boomMeteoriteAnimation(selectedIslandNum, this.meteoritesWinsScore[selectedIslandNum]);
    }

    public void boomMeteoriteAnimation(int num, long localWin) {
        final TextButton meteorite = this.meteorites[num];
        // A null user object means this meteorite has already exploded, so the call does nothing.
        if (meteorite.getUserObject() == null) {
            return;
        }
        meteorite.setUserObject(null);
        // The user object is cleared first, so this meteorite counts as done when checking whether
        // it is the last one.
        final boolean isFinalMeteorite = isFinalMeteorite();
        final float centerX = meteorite.getX() + meteorite.getWidth() / 2;
        final float centerY = meteorite.getY() + meteorite.getHeight() / 2;
        final float rocketX = centerX - this.attackRocketControl.getRocketGroupWidth() / 2;
        final float boomDuration = this.attackRocketControl.getBoomAnimationDuration();
        final float approachingShotDuration = Sounds.getInstance().getApproachingShotDuration();
        final float yAttack = getHeight() - meteorites[1].getY() - meteorites[1].getHeight() / 2;
        // Scales the rocket's flight time by how far the meteorite's centre lies below the top,
        // relative to the middle meteorite. The middle one takes 0.1 s, and one twice as far down
        // takes 0.2 s.
        final float speedFactor = (getHeight() - centerY) / yAttack;
        final float rocketMoveDuration = 0.1f * speedFactor;

        // Rows are grouped three per meteorite in the same num*3 + part order as
        // meteoritesPartDrawable.
        final float[][] meteoritesPartBounds = new float[][]{
                // width, height, xOffset, yOffset
                new float[]{309, 204, 188, 241},
                new float[]{264, 344, 34, 90},
                new float[]{270, 305, 263, 37},
                new float[]{228, 255, 199, 221},
                new float[]{232, 356, 35, 134},
                new float[]{337, 268, 97, 35},
                new float[]{253, 298, 36, 218},
                new float[]{217, 414, 241, 84},
                new float[]{300, 216, 36, 36},
        };
        final float xCenterMeteorite = meteorite.getX() + meteorite.getWidth() / 2;
        final float yCenterMeteorite = meteorite.getY() + meteorite.getHeight() / 2;
        final float offsetFactor = 50;
        final float[] offsets = new float[6];
        final int length = this.meteoritesPart.length;
        for (int i = 0; i < length; i++) {
            final Image part = this.meteoritesPart[i];
            final float[] bounds = meteoritesPartBounds[num * length + i];
            part.setBounds(meteorite.getX() + bounds[2], meteorite.getY() + bounds[3], bounds[0], bounds[1]);
            part.setDrawable(this.meteoritesPartDrawable[num * length + i]);
            final float xCenter = part.getX() + part.getWidth() / 2;
            final float yCenter = part.getY() + part.getHeight() / 2;
            // Each piece moves 50 times its offset from the meteorite's centre. A piece centred 40
            // px right of centre flies 2000 px right over boomDuration.
            offsets[i * 2] = (xCenter - xCenterMeteorite) * offsetFactor;
            offsets[i * 2 + 1] = (yCenter - yCenterMeteorite) * offsetFactor;
        }

        this.actionsCreator.add(() -> Sounds.play("approaching_rocket"));
        // This delay plus the flight time add up to approachingShotDuration, so the impact lands
        // at the end of that interval after the sound starts.
        this.actionsCreator.add(approachingShotDuration - rocketMoveDuration, () -> this.attackRocketControl
                .moveRocket(this, centerX, getHeight(), rocketX, centerY, rocketMoveDuration));
        this.actionsCreator.add(rocketMoveDuration, () -> {
            this.attackRocketControl.removeRocket();
            // Clearing the up drawable and actions hides the rock and stops its floating motion,
            // leaving the button to show only its text later.
            meteorite.getStyle().up = null;
            meteorite.clearActions();
            this.attackRocketControl.boom(this, centerX, centerY);
            Sounds.replay(10, "boom_meteorite");
            for (int i = 0; i < length; i++) {
                final Image part = this.meteoritesPart[i];
                addActor(part);
                final Action action = Actions.moveBy(offsets[i * 2], offsets[i * 2 + 1], boomDuration);
                part.addAction(Actions.sequence(
                        action,
                        Actions.run(() -> {
                            // Each piece is cleared and taken off the stage after its flight, so
                            // the same Image can be reused for the next meteorite.
                            part.clear();
                            part.remove();
                        })
                ));
            }
        });
        this.actionsCreator.add(boomDuration, () -> {
            meteorite.setText(TextFormat.divisionAmongRanks(localWin));
            ActorViewUtils.fade(meteorite, 0, 0.2f, true);
            // Touch is re-enabled here, once the pieces have flown, so the next meteorite can be
            // tapped while this one still shows its win.
            setTouchable(Touchable.enabled);
        });
        this.actionsCreator.add(1.2f, () -> {
            ActorViewUtils.fade(meteorite, 0, 0.2f, false);
        });
        this.actionsCreator.add(0.2f, () -> {
            meteorite.remove();
            // Only the last meteorite to finish reports the total, and it reports the full amount
            // given to chooseMeteoriteResult.
            if (isFinalMeteorite) {
                this.dailyBonusAndMyPlanetListener.meteoriteAnimationsFinish(this.totalWinScore);
            }
        });
        this.addAction(this.actionsCreator.getSequenceAction());
    }

    private boolean isFinalMeteorite() {
        for (final Actor actor : this.meteorites) {
            // Returns false while any meteorite still holds its index, meaning it has not
            // exploded.
            if (actor.getUserObject() != null) {
                return false;
            }
        }
        return true;
    }

    public void setDailyBonusPlanet(DailyBonusPlanet dailyBonusPlanet) {
        // Index 1 places the planet just above the background added first in show() and below the
        // decorations added after it.
        this.addActorAt(1, dailyBonusPlanet);
    }

    public float getOffsetY() {
        return this.offsetY;
    }

    public void setNextDailyBonusTimestamp(long nextTimestamp) {
        // Ignored while hidden or in planet mode, because both screens share nextTimestamp and the
        // time label.
        if (isVisible() && !this.isShowMyPlanet) {
            setNextTimestamp(nextTimestamp);
        }
    }

    public void setNextScanningIslandsTimestamp(long nextTimestamp) {
        if (isVisible() && this.isShowMyPlanet) {
            setNextTimestamp(nextTimestamp);
        }
    }

    private void setNextTimestamp(long nextTimestamp) {
        this.nextTimestamp = nextTimestamp;
        // A future deadline shows the countdown label. Otherwise the label is removed. Either way
        // the button's touch state is updated to match.
        if (TimeUtils.waitTime(nextTimestamp) > 0) {
            addTimeLabel();
        } else {
            waitTimeIsOver();
        }
        validateTouchableScanningIslandsButton();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Refreshes the countdown every frame, but only while a label exists.
        updateTime();
    }

    private void updateTime() {
        if (this.timeLeftLabel != null) {
            final long waitTime = TimeUtils.waitTime(this.nextTimestamp);
            // When the deadline passes, the label is removed and the button re-enabled. Later
            // frames then skip the check because the label is null.
            if (waitTime <= 0) {
                waitTimeIsOver();
            } else {
                this.timeLeftLabel.setText(TextFormat.getWaitTime(waitTime));
            }
        }
    }

    private void waitTimeIsOver() {
        removeTimeLeftLabel();
        validateTouchableScanningIslandsButton();
    }

    private void addTimeLabel() {
        // The label is created once per countdown. The placeholder text is replaced on the next
        // act().
        if (this.timeLeftLabel == null) {
            final BitmapFont profileFont = Fonts.getFont("coins");
            // Right-aligned in a width of getWidth() - 100, so the text ends 100 px from the right
            // edge. It sits 50 px below the top.
            this.timeLeftLabel = Creator.createLabel(profileFont, null, "13:12:31", Align.right,
                    0, 0, getWidth() - 100, profileFont.getLineHeight());
            this.timeLeftLabel.setY(getHeight() - this.timeLeftLabel.getHeight() - 50);
            this.timeLeftLabel.setFontScale(profileFont.getData().scaleX * 0.7311828f);
            addActor(this.timeLeftLabel);
        }
    }

    private void removeTimeLeftLabel() {
        if (this.timeLeftLabel != null) {
            this.timeLeftLabel.remove();
            this.timeLeftLabel = null;
        }
    }

    public void changePlanetTo(boolean isLeft) {
        // planetWithIslands exists only in planet mode, so the call is skipped in bonus mode.
        if (this.isShowMyPlanet) {
            this.planetWithIslands.changePlanetTo(isLeft);
        }
    }
}
