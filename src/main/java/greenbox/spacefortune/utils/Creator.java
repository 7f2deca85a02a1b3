/*
 * Builds scene2d widgets (images, text buttons, labels, containers, sliders, check boxes and
 * scroll panes) with their style and bounds set in one call. Shorter overloads fill in defaults,
 * such as position 0,0, size 0x0, no scale change or null text, and then delegate to the fullest
 * form of the same method. Texture regions and nine-patches are wrapped in drawables before they
 * reach the drawable-based builders. One method assembles a fixed-layout composite button from
 * named nine-patches and fonts.
 */
package greenbox.spacefortune.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import greenbox.spacefortune.actors.ChangeableScaleTextButton;
import greenbox.spacefortune.resources.Fonts;
import greenbox.spacefortune.resources.Images;

public class Creator {

    public static Image createImage(final TextureRegion image, float width, float height) {
        return createImage(image, 0, 0, width, height);
    }

    public static Image createImage(final TextureRegion textureRegion, float x, float y, float width, float height) {
        return createImage(new TextureRegionDrawable(textureRegion), x, y, width, height);
    }

    public static Image createImage(final NinePatch ninePatch, float width, float height) {
        return createImage(ninePatch, 0, 0, width, height);
    }

    public static Image createImage(final NinePatch ninePatch, float x, float y, float width, float height) {
        return createImage(new NinePatchDrawable(ninePatch), x, y, width, height);
    }

    public static Image createImage(final Drawable drawable, float width, float height) {
        return createImage(drawable, 0, 0, width, height);
    }

    /**
     * Every other createImage overload ends here. The Image gets explicit bounds, so the drawable
     * is stretched to width×height whatever its own size.
     */
    public static Image createImage(final Drawable drawable, float x, float y, float width, float height) {
        Image image = new Image(drawable);
        image.setBounds(x, y, width, height);
        return image;
    }

    public static TextButton createTextButton(Drawable drawable, String buttonText, BitmapFont font, float x, float y) {
        return createTextButton(false, drawable, buttonText, font, x, y);
    }

    public static TextButton createTextButton(boolean isChangeScale, Drawable drawable, String buttonText, BitmapFont font, float x, float y) {
        return createTextButton(isChangeScale, drawable, buttonText, font, x, y, 0, 0);
    }

    /**
     * Shared builder for drawable-backed text buttons. A null drawable leaves the style's up
     * drawable unset, which gives a button with text only. When isChangeScale is true, a
     * ChangeableScaleTextButton is built with the same style instead of a plain TextButton.
     */
    public static TextButton createTextButton(boolean isChangeScale, Drawable drawable, String buttonText, BitmapFont font, float x, float y, float width, float height) {

        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
        if (drawable != null) buttonStyle.up = drawable;
        buttonStyle.font = font;
        TextButton button;
        if(isChangeScale)button = new ChangeableScaleTextButton(buttonText, buttonStyle);
        else button = new TextButton(buttonText, buttonStyle);

        // The shorter overloads pass a width and height of 0, so the button has no size until the
        // caller sets one.
        button.setBounds(x, y, width, height);
        return button;
    }

    public static TextButton createTextButton(NinePatch ninePatch, BitmapFont font, String buttonText, float x, float y, float width, float height) {
        return createTextButton(false, ninePatch, font, buttonText, x, y, width, height);
    }

    /**
     * The drawable's minimum size is set to width×height so the button's preferred size matches
     * the requested size rather than the nine-patch's own.
     */
    public static TextButton createTextButton(boolean isChangeScale,NinePatch ninePatch, BitmapFont font, String buttonText, float x, float y, float width, float height) {
        NinePatchDrawable drawable = new NinePatchDrawable(ninePatch);
        drawable.setMinWidth(width);
        drawable.setMinHeight(height);
        TextButton button  = createTextButton(isChangeScale, drawable, buttonText, font, x, y);
        // This is needed because the delegated call set the bounds to 0x0.
        button.setSize(width, height);
        return button;
    }

    public static Label createLabel(BitmapFont font, Color fontColor, int align, float x, float y, float width, float height) {
        return createLabel(font, fontColor, null, align, x, y, width, height);
    }

    /**
     * Null text becomes an empty string, and a null fontColor leaves the style's default colour. A
     * width or height of -1 keeps the size the Label computed from its text, so passing -1, -1
     * leaves the label sized to its text.
     */
    public static Label createLabel(BitmapFont font, Color fontColor, String text, int align, float x, float y, float width, float height) {
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        if (fontColor != null) labelStyle.fontColor = fontColor;
        labelStyle.font = font;

        Label label = new Label(text == null ? "" : text, labelStyle);
        label.setPosition(x, y);
        if(width != -1)label.setWidth(width);
        if(height != -1)label.setHeight(height);
        label.setAlignment(align);
        return label;
    }

    /**
     * The container's size is copied from the actor at call time, so the actor must already have
     * its final size.
     */
    public static Container createContainer(Actor component, float x, float y) {
        Container container = new Container(component);
        // Transform is enabled so that scaling or rotating the container also scales or rotates
        // its child.
        container.setTransform(true);
        container.setPosition(x, y);
        container.setSize(component.getWidth(), component.getHeight());
        return container;
    }

    /**
     * Clicks anywhere inside the container's bounds reach the listener.
     */
    public static Container createContainer(Actor component, float x, float y, ClickListener listener) {
        Container container  = createContainer(component, x, y);
        container.addListener(listener);
        return container;
    }

    public static Slider createSlider(float min, float max, float stepSize, boolean vertical, Drawable slidersBg, Drawable knob, Drawable knobBefore) {
        Slider.SliderStyle style = new Slider.SliderStyle();
        style.background = slidersBg;
        style.knob  = knob;
        style.knobBefore = knobBefore;
        return  new Slider(min, max, stepSize, vertical, style);
    }

    /**
     * Both state drawables get a minimum size of width×height so the box icon fills the requested
     * bounds. The check box has no text, so the font only completes the style.
     */
    public static CheckBox createCheckBox(BitmapFont font, TextureRegion on, TextureRegion off, float x, float y, float width, float height) {
        CheckBox.CheckBoxStyle style = new CheckBox.CheckBoxStyle();
        style.checkboxOn = new TextureRegionDrawable(on);
        style.checkboxOn.setMinWidth(width);
        style.checkboxOn.setMinHeight(height);
        style.checkboxOff = new TextureRegionDrawable(off);
        style.checkboxOff.setMinWidth(width);
        style.checkboxOff.setMinHeight(height);
        style.font = font;
        CheckBox checkBox = new CheckBox(null, style);
        checkBox.setBounds(x, y, width, height);
        return checkBox;
    }

    public static ScrollPane createScrollList(Actor content, Actor listBg, float borderLeft, float borderRight, float borderTopBottom) {
        return createScrollList(content, listBg, borderLeft, borderRight, borderTopBottom, borderTopBottom);
    }

    /**
     * Builds a vertically scrolling pane inside listBg's area minus the borders, placed at
     * (borderLeft, borderBottom).
     */
    public static ScrollPane createScrollList(Actor content, Actor listBg, float borderLeft, float borderRight, float borderTop, float borderBottom) {
        float widthOrigin = listBg.getWidth() - borderLeft - borderRight;
        // The pane is laid out larger by 1/scale and then scaled down by scale. Example: a listBg
        // width of 1000 with borders of 50 and 50 gives widthOrigin 900 and scale (900-100)/900 ≈
        // 0.889, so the pane is 1012.5 wide before scaling and 900 wide on screen.
        float scale = (widthOrigin - borderLeft - borderRight) / widthOrigin;

        ScrollPane scrollPane = new ScrollPane(content);
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setSize(widthOrigin / scale, (listBg.getHeight() - borderTop - borderBottom) / scale);
        scrollPane.setPosition(borderLeft, borderBottom);
        scrollPane.setScale(scale);
        // The content is stretched to the pane's unscaled width so it fills the pane horizontally;
        // the caller still sets its height.
        content.setWidth(scrollPane.getWidth());
        return scrollPane;
    }

    /**
     * Builds a 906x236 group with a nine-patch background, a thin divider and two labels, all at
     * fixed coordinates inside the group. Actors are added in this order, so the labels draw over
     * the background.
     */
    public static Group connectFBButton() {
        Group button = new Group();
        button.setSize(906, 236);

        NinePatch bgPatch = Images.getNinePatch("invite_friends", "invite_friends_button", false);
        Image bg = createImage(bgPatch, button.getWidth(), button.getHeight());

        Image  line = createImage(Images.getNinePatch("no_scale_img", "invite_friends_button_line"), 238, 9, 12, 219);

        Label facebookLabel = createLabel(Fonts.getFont("inviteFriendsFacebook"), null, "f", Align.left, 87, 0, 80, 215);
        Label connectLabel = createLabel(Fonts.getFont("inviteFriendsConnect"), null, "CONNECT", Align.left, 291, 0, 547, 220);

        button.addActor(bg);
        button.addActor(line);
        button.addActor(facebookLabel);
        button.addActor(connectLabel);

        return button;
    }
}
