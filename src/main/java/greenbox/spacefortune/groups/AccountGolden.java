/*
 * Builds the gold account panel shown in the upper right corner of the screen, with a money label,
 * a star count, a plus button that opens the cash store and three shield icons. The panel slides
 * off to the right and back in through moveRight and moveLeft. Callers update it through setMoney,
 * setStars and setDefensePoints, and getEmptyDefend hands back a shield actor by index.
 */
package greenbox.spacefortune.groups;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import greenbox.spacefortune.resources.Fonts;
import greenbox.spacefortune.resources.Images;
import greenbox.spacefortune.utils.ChangeScaleClickListener;
import greenbox.spacefortune.utils.Creator;
import greenbox.spacefortune.utils.TextFormat;

public class AccountGolden extends BaseGroup{

    private final Label moneyLabel;
    private final Label starsScore;

    private Image[] shields;

    public AccountGolden(float screenWidth, float screenHeight, ClickListener openBayCash) {
        float xOffset = 21;
        float yOffset = 61;
        float width = 723;
        float height = 224;
        setSize(width, height);
        // Anchored by its top-right corner: x = screenWidth - 21 - 723 and y = screenHeight - 61 -
        // 224, so the panel keeps a fixed margin whatever the screen size.
        setPosition(screenWidth - xOffset - getWidth(), screenHeight - yOffset - getHeight());
        show();
        setVisible(true);


        TextureAtlas atlas = Images.getAtlas("account_golden");

        Image panel = Creator.createImage(atlas.findRegion("account_golden_panel"), getWidth(), getHeight());

        BitmapFont font = Fonts.getFont("coins");
        moneyLabel = Creator.createLabel(font, null, Align.right, 103, 102, 488, 72);
        // Shrinks the text relative to the font's current scale, so the large coin font fits the
        // 72-pixel-high label.
        moneyLabel.setFontScale(font.getData().scaleX * 0.7311828f);

        starsScore = Creator.createLabel(Fonts.getFont("accountGoldenStars"), null, "50", Align.right, 255, 29, 84, 52);

        Image plusIcon = new Image(atlas.findRegion("account_golden_plus"));
        // Scaling.none draws the plus region at its own size inside the 141 by 141 box.
        plusIcon.setScaling(Scaling.none);
        plusIcon.setPosition(-18, 56);
        plusIcon.setSize(141,141);

        Drawable pad = plusIcon.getDrawable();
        final float drawableMinSize = 81;
        // Lowering the drawable's minimum size to 81 keeps it from forcing the image to grow
        // beyond that when it is laid out.
        pad.setMinWidth(drawableMinSize);
        pad.setMinHeight(drawableMinSize);

        // The scale feedback listener is added before the store listener, so the button reacts
        // visually and then opens the store.
        plusIcon.addListener(new ChangeScaleClickListener(true));
        plusIcon.addListener(openBayCash);

        addActor(panel);
        addActor(plusIcon);
        addActor(moneyLabel);
        addActor(starsScore);

        // Shields, laid out from right to left
        {
            TextureRegion imgShield = atlas.findRegion("profile_shield");
            final int shieldWidth  = 52;
            final int shieldHeight = 57;
            final int shieldGap = 2;
            shields = new Image[3];
            for (int i = 0; i < shields.length; i++) {
                shields[i] = Creator.createImage(imgShield,
                        (shields.length - i - 1) * (shieldWidth + shieldGap) + 456, 19, shieldWidth, shieldHeight);
                addActor(shields[i]);
            }
        }
    }

    @Override
    protected void hide() {
    }

    @Override
    protected void moveLeft(float duration) {
        // Only a hidden panel slides in, moving left by its width plus the 21-pixel margin.
        if (!isVisible()) {
            setVisible(true);
            float offset = 21;
            addAction(Actions.sequence(Actions.moveTo(getX() - getWidth() - offset, getY(), duration)));
        }
    }

    @Override
    protected void moveRight(float duration) {
        if (isVisible()) {
            float offset = 21;
            // Visibility is turned off only after the move finishes, so the slide stays visible
            // while it runs.
            addAction(Actions.sequence(Actions.moveTo(getX() + getWidth() + offset, getY(), duration),
                    Actions.run(() -> setVisible(false))));
        }
    }

    public void setMoney(long money) {
        if (moneyLabel != null) {
            // The number is shown grouped by digit ranks through TextFormat rather than as plain
            // digits.
            moneyLabel.setText(TextFormat.divisionAmongRanks(money));
        }
    }

    /**
     * Lets callers animate the money label, for example with a counting action, instead of setting
     * fixed text.
     */
    public void setMoney(Action action) {
        if (moneyLabel != null) {
            moneyLabel.addAction(action);
        }
    }

    public void setStars(int starsCount) {
        if (starsScore != null) {
            starsScore.setText(Integer.toString(starsCount));
        }
    }

    public void setDefensePoints(int points) {
        if (shields != null) {
            for (int i = 0; i < shields.length; i++) {
                // Shows the first points shields, which are filled from the right; 0 hides all
                // three and 3 or more shows all three.
                shields[i].setVisible(i < points);
            }
        }
    }

    public Actor getEmptyDefend(int pointsGive) {
        // Values above 2 are clamped to the leftmost shield, e.g. 5 gives index 2.
        int shieldId = pointsGive <= 2 ? pointsGive : 2;
        return shields == null ? null : shields[shieldId];
    }
}
