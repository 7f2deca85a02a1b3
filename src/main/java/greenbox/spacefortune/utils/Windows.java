/*
 * Builds scene2d Groups for popups: a message banner, a one-button dialog, a one- or two-button
 * dialog that can hold a text field, and a credits panel. Each sizes the window from the measured
 * size of its content, with fixed margins and minimums, and positions it from SpaceFortuneGame's
 * screen size. The window is positioned before addBlackout is called, because the blackout is
 * placed at minus the window's position. The blackout is added before the background, so it draws
 * beneath it, and the remaining actors draw on top in the order they are added.
 */
package greenbox.spacefortune.utils;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import greenbox.spacefortune.SpaceFortuneGame;
import greenbox.spacefortune.resources.Fonts;
import greenbox.spacefortune.resources.Images;

public class Windows {

    public static Group createLabel(String text) {
        TextureAtlas atlas = Images.getInstance().getDialogAtlas();
        Group window = new Group();

        NinePatch bgImg = Images.getNinePatch(atlas, "dialog_message", true);
        Image bg = new Image(bgImg);
        float minHeight = bgImg.getTotalHeight();
        BitmapFont textFont = Fonts.getFont("leaderboardsItemName");
        Label label = Creator.createLabel(textFont, null, text, Align.center, 0, 0, -1, -1);
        Group labelGroup = new Group();
        labelGroup.addActor(label);
        // The group is drawn at 85% scale, but the window size below is taken from the unscaled
        // label size plus 80 of padding.
        labelGroup.setScale(0.85f);
        float dialogWidth = label.getWidth() + 80;
        float dialogHeight = label.getHeight() + 80;

        // Width has a floor of 1200; for example, a 500-wide label gives 580, which is raised to
        // 1200.
        if (dialogWidth < 1200) {
            dialogWidth = 1200;
        }
        window.setWidth(dialogWidth);
        // Height is never less than the nine-patch's total height, so its fixed borders still fit.
        window.setHeight(dialogHeight < minHeight ? minHeight : dialogHeight);
        labelGroup.setSize(label.getWidth(), label.getHeight());

        ActorViewUtils.alignCenterWithScale(window, labelGroup, true, true);

        float width = SpaceFortuneGame.getScreenWidth();
        float height = SpaceFortuneGame.getScreenHeight();
        window.setX(width / 2 - (window.getWidth()) / 2);
        // The window's top edge sits 300 units below the top of the screen.
        window.setY(height - window.getHeight() - 300);
        bg.setSize(window.getWidth(), window.getHeight());
        window.addActor(bg);
        window.addActor(labelGroup);
        return window;
    }


    public static Group createDialog(String text, String buttonText, ClickListener buttonListener,
                                     boolean showBlackout) {
        // Uses a default button size of 365 by 197.
        return createDialog(text, buttonText, buttonListener, 365f,
                197f, showBlackout);
    }

    public static Group createDialog(String text, String buttonText, ClickListener buttonListener,
                                     float buttonWidth, float buttonHeight,
                                     boolean showBlackout) {
        TextureAtlas atlas = Images.getInstance().getDialogAtlas();
        Group window = new Group();
        window.setHeight(420);

        NinePatch bgImg = Images.getNinePatch(atlas, "dialog_lost_connect", true);
        Image bg = new Image(bgImg);

        NinePatch buttonBg = Images.getNinePatch(atlas, "dialog_button", false);
        // The first value matches the container scale set below, so change the two together.
        ChangeScaleClickListener changeScaleListener = new ChangeScaleClickListener(0.45f, 0.45f * 0.9f, 0.05f, true);
        BitmapFont buttonFont = Fonts.getFont("settingsTutorial");
        BitmapFont textFont = Fonts.getFont("leaderboardsItemName");

        TextButton closeButton = Creator.createTextButton(buttonBg, buttonFont, buttonText, 0, 20, buttonWidth, buttonHeight);
        Container buttonContainer = Creator.createContainer(closeButton, 0, 20, changeScaleListener);
        buttonContainer.addListener(buttonListener);
        // The button shows at 45% of its size, so every layout step below multiplies its size by
        // 0.45.
        buttonContainer.setScale(0.45f);
        // Title y is the button y plus its scaled height plus 60; for example, with y 20 and
        // height 197: 20 + 88.65 + 60 = 168.65.
        float titleY = closeButton.getY() + closeButton.getHeight() * 0.45f + 60;
        Label title = Creator.createLabel(textFont, null, text, Align.center, 100, titleY, -1, -1);
        // Window width is the larger of button width plus 400 and title width plus 200. The title
        // is then widened to the window width minus 200, leaving 100 on each side to match its x
        // of 100.
        float widthToButton = closeButton.getWidth() + 400;
        float widthTitle = title.getWidth() + 200;
        window.setWidth(Math.max(widthToButton, widthTitle));
        title.setWidth(window.getWidth() - 200);
        // Height is the title's top plus 40, but never less than the background's total height.
        window.setHeight(Math.max(titleY + 40 + title.getHeight(), bgImg.getTotalHeight()));

        ActorViewUtils.alignCenter(window, closeButton, true, false);

        float width = SpaceFortuneGame.getScreenWidth();
        float height = SpaceFortuneGame.getScreenHeight();
        window.setX(width / 2 - (window.getWidth()) / 2);
        // The window is centred vertically, then raised by 200.
        window.setY(height / 2 - window.getHeight() / 2 + 200);
        // Centres the scaled container; for example, a 1200-wide window and a 365-wide container
        // give 600 - 82.125 = 517.875.
        buttonContainer.setX(window.getWidth() / 2 - buttonContainer.getWidth() * 0.45f / 2);
        bg.setSize(window.getWidth(), window.getHeight());

        // The blackout goes in before the background, so it stays beneath the dialog.
        if(showBlackout){
            addBlackout(window, null);
        }
        window.addActor(bg);
        window.addActor(title);
        window.addActor(buttonContainer);
        return window;
    }

    public static Group createDialog(String text, String leftButtonText, ClickListener leftButtonListener,
                                     String rightButtonText, ClickListener rightButtonListener,
                                     ClickListener blackoutListener) {
        return createDialog(text, leftButtonText, leftButtonListener, rightButtonText, rightButtonListener,
                blackoutListener, 365f, 197f);
    }

    public static Group createDialog(String text, String leftButtonText, ClickListener leftButtonListener,
                                     String rightButtonText, ClickListener rightButtonListener, ClickListener blackoutListener,
                                     float buttonWidth, float buttonHeight) {
        // Passes no vertical offset and no text field, and shows both buttons.
        return createDialog(text, leftButtonText, leftButtonListener, rightButtonText, rightButtonListener, blackoutListener, buttonWidth, buttonHeight, 0, null, false);
    }

    public static Group createDialog(String text, String leftButtonText, ClickListener leftButtonListener,
                                     String rightButtonText, ClickListener rightButtonListener, ClickListener blackoutListener,
                                     float buttonWidth, float windowOffsetY, TextField textField,
                                     boolean onlyOneButton) {
        // Button height is fixed at 197 in this variant.
        return createDialog(text, leftButtonText, leftButtonListener, rightButtonText, rightButtonListener,
                blackoutListener, buttonWidth, 197f, windowOffsetY, textField, onlyOneButton);
    }

    public static Group createDialog(String text, String leftButtonText, ClickListener leftButtonListener,
                                     String rightButtonText, ClickListener rightButtonListener, ClickListener blackoutListener,
                                     float buttonWidth, float buttonHeight, float windowOffsetY, TextField textField,
                                     boolean onlyOneButton) {
        Group window = new Group();
        TextureAtlas ninePatchAtlas = Images.getInstance().getDialogAtlas();
        NinePatch buttonBg = Images.getNinePatch(ninePatchAtlas, "dialog_button", false);
        // One press-scale listener is shared by both buttons; its 0.7 matches the setScale(0.7f)
        // calls below.
        ChangeScaleClickListener changeScaleListener = new ChangeScaleClickListener(0.7f, 0.63f, 0.05f, true);
        BitmapFont buttonFont = Fonts.getFont("settingsTutorial");
        BitmapFont textFont = Fonts.getFont("leaderboardsItemName");

        TextButton leftButton = Creator.createTextButton(true, buttonBg, buttonFont, leftButtonText, 85, 60, buttonWidth, buttonHeight);
        leftButton.setScale(0.7f);
        leftButton.addListener(changeScaleListener);

        TextButton rightButton = null;
        if (!onlyOneButton) {
            // The right button starts 50 after the left button's scaled width; with width 365 that
            // is 85 + 255.5 + 50 = 390.5.
            float rightX = leftButton.getX() + leftButton.getWidth() * 0.7f + 50;
            rightButton = Creator.createTextButton(true, buttonBg, buttonFont, rightButtonText, rightX, leftButton.getY(), buttonWidth, buttonHeight);
            rightButton.setScale(0.7f);
            rightButton.addListener(changeScaleListener);
            rightButton.addListener(rightButtonListener);
        }

        // Content above the buttons starts 30 above the left button's scaled top; with height 197:
        // 60 + 137.9 + 30 = 227.9.
        float nextY = leftButton.getY() + leftButton.getScaleX() * buttonHeight + 30;
        if (textField != null) {
            // The text field's own y is taken as an offset above the buttons.
            textField.setY(textField.getY() + nextY);
        }
        // The title sits 30 above the text field when there is one, otherwise at nextY.
        float titleY = textField == null ? nextY : textField.getY() + textField.getHeight() + 30;
        Label title = Creator.createLabel(textFont, null, text, Align.center, 180, titleY, -1, -1);
        // The title text is drawn 10% larger than the font's current scale, which is why its
        // height is multiplied by 1.1 below.
        title.setFontScale(textFont.getData().scaleX * 1.1f);
        // Buttons span is an 85 left margin plus the scaled left button plus either an 85 right
        // margin or the right button's x. With two buttons of width 365 this gives 85 + 255.5 +
        // 390.5 = 731, which is the right button's end plus 85.
        float buttonsWidth = 85 + leftButton.getWidth() * 0.7f + (onlyOneButton ? 85 : rightButton.getX());
        // Width is the largest of the buttons span, the title width plus 360, and the text field
        // width plus its x on both sides.
        float width = Math.max((textField == null ? 0 : (textField.getWidth() + textField.getX() * 2)), Math.max(buttonsWidth, title.getWidth() + 360));
        // Height is the title's y plus its height scaled by 1.1, plus 80.
        float height = title.getY() + title.getHeight() * 1.1f + 80;
        window.setSize(width, height);
        float screenWidth = SpaceFortuneGame.getScreenWidth();
        float screenHeight = SpaceFortuneGame.getScreenHeight();
        window.setX(screenWidth / 2 - window.getWidth() / 2);
        window.setY(screenHeight / 2 - window.getHeight() / 2 + windowOffsetY);
        // Both buttons are shifted right by half the spare width, so the row is centred in the
        // window.
        float offsetButtonX = (width - buttonsWidth) / 2;
        leftButton.setX(leftButton.getX() + offsetButtonX);
        if (!onlyOneButton) {
            rightButton.setX(rightButton.getX() + offsetButtonX);
        }
        // Leaves 180 on each side of the title, matching its x of 180.
        title.setWidth(width - 360);

        NinePatch bgImg = Images.getNinePatch(ninePatchAtlas, "dialog_close_app", true);
        Image bg = new Image(bgImg);
        addBlackout(window, blackoutListener);
        bg.setSize(window.getWidth(), window.getHeight());
        window.addActor(bg);
        window.addActor(leftButton);
        if (!onlyOneButton) {
            window.addActor(rightButton);
        }
        window.addActor(title);
        if (textField != null) {
            // The text field is stretched so its x margin is the same on both sides.
            textField.setWidth(window.getWidth() - 2 * textField.getX());
            window.addActor(textField);
        }
        // Added after the press-scale listener, so it is notified after it.
        leftButton.addListener(leftButtonListener);
        return window;
    }

    /**
     * In window coordinates, (-x, -y) is the screen origin, so the image covers the whole screen
     * only if the window is already positioned. Because it is touchable even with no listener, it
     * catches touches aimed at actors beneath the window.
     */
    public static void addBlackout(Group window, ClickListener blackoutListener) {
        float screenWidth = SpaceFortuneGame.getScreenWidth();
        float screenHeight = SpaceFortuneGame.getScreenHeight();
        Image blackout = Creator.createImage(Images.getBlackout(),
                -window.getX(), -window.getY(), screenWidth, screenHeight);
        blackout.setTouchable(Touchable.enabled);
        if (blackoutListener != null) {
            blackout.addListener(blackoutListener);
        }
        window.addActor(blackout);
    }

    public static Group createCredits(ClickListener clickListener, ClickListener closeListener) {
        Group window = new Group();
        // The window takes the 1200 by 668 size of the logo image and is centred on the screen.
        window.setSize(1200, 668);

        Image greenBox = Creator.createImage(Images.getTextureRegion("other", "greenbox_logo"), 1200, 668);
        greenBox.addListener(clickListener);
        float screenWidth = SpaceFortuneGame.getScreenWidth();
        float screenHeight = SpaceFortuneGame.getScreenHeight();
        window.setX(screenWidth / 2 - window.getWidth() / 2);
        window.setY(screenHeight / 2 - window.getHeight() / 2);
        // closeListener goes on both the blackout and the close image, so a tap outside the panel
        // or on the close image triggers it.
        addBlackout(window, closeListener);
        window.addActor(greenBox);

        Image closeButton = Creator.createImage(Images.getTextureRegion("other", "close_red"), 190, 160);
        closeButton.setAlign(Align.center);
        // With Scaling.none and centre alignment, the image is drawn at its natural size in the
        // middle of its 190 by 160 box.
        closeButton.setScaling(Scaling.none);
        Drawable drawable = closeButton.getDrawable();
        drawable.setMinWidth(100f);
        drawable.setMinHeight(100f);
        // The close image's box sits flush with the window's top-right corner.
        closeButton.setX(window.getWidth() - closeButton.getWidth());
        closeButton.setY(window.getHeight() - closeButton.getHeight());

        closeButton.addListener(new ChangeScaleClickListener(true));
        closeButton.addListener(closeListener);

        window.addActor(closeButton);

        return window;
    }

}
