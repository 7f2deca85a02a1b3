/*
 * Builds the roulette base at the bottom of the screen from a tinted backing shape, the top and
 * bottom platform pieces and the start button. All pieces are scaled by one factor so the bottom
 * piece fills the group's width. show builds the pieces and sets the group height to the button's
 * top edge. moveUp and moveDown slide the group to y = 0 or to just below it.
 */
package greenbox.spacefortune.groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import greenbox.spacefortune.resources.Images;
import greenbox.spacefortune.utils.Creator;

public class RoulettePlatform extends BaseGroup {

    private final ClickListener startButtonListener;

    public RoulettePlatform(final float screenWidth, final ClickListener startButtonListener) {
        setWidth(screenWidth);
        this.startButtonListener = startButtonListener;

        setVisible(true);
    }

    @Override
    protected void show() {
        final TextureAtlas rouletteAtlas = Images.getAtlas("roulette");
        final TextureRegion textureBottom = rouletteAtlas.findRegion("roulette_platform_bottom");
        final Image platformBottom = Creator.createImage(textureBottom, 1728, 380);
        // Example: a bottom image 1728 wide in a group 864 wide gives 0.5. Every later size and x
        // offset is multiplied by this same factor.
        final float scaleImg = getWidth() / platformBottom.getWidth();
        platformBottom.setSize(platformBottom.getWidth() * scaleImg, platformBottom.getHeight() * scaleImg);

        final TextureRegion textureTop = rouletteAtlas.findRegion("roulette_platform_top");
        final Image platformTop = Creator.createImage(textureTop, 1448, 190);
        platformTop.setSize(platformTop.getWidth() * scaleImg, platformTop.getHeight() * scaleImg);
        platformTop.setPosition(141 * scaleImg, platformBottom.getHeight() - 5);

        final TextureRegion buttonTexture = rouletteAtlas.findRegion("roulette_button_start");
        final Image buttonStart = Creator.createImage(buttonTexture, 582, 369);
        // This width is applied before scaling and replaces the 582 passed above.
        buttonStart.setWidth(572);
        buttonStart.setSize(buttonStart.getWidth() * scaleImg, buttonStart.getHeight() * scaleImg);
        buttonStart.addListener(startButtonListener);
        buttonStart.setX(565 * scaleImg);
        // Puts the button's top edge 21 units above the top piece's top edge. That edge also
        // becomes the group's height.
        buttonStart.setY(platformBottom.getHeight() + platformTop.getHeight() - buttonStart.getHeight() + 21);
        setHeight(buttonStart.getHeight() + buttonStart.getY());

        final Image platformBg = new Image(Images.getInstance().whiteCircle);
        platformBg.setSize(580 * scaleImg, 318 * scaleImg);
        platformBg.setPosition(562 * scaleImg, 222 * scaleImg);
        platformBg.setColor(new Color(0.46f, 0.2f, 0.41f, 1));
        // Children draw in the order added, so the backing shape sits behind everything and the
        // bottom piece is drawn over the button and top piece where they overlap.
        addActor(platformBg);

        addActor(platformTop);
        addActor(buttonStart);
        addActor(platformBottom);
    }

    @Override
    protected void moveUp(final float time) {
        setVisible(true);
        addAction(Actions.sequence(Actions.moveTo(getX(), 0, time, Interpolation.sineOut)));
    }

    @Override
    protected void moveDown(final float time) {
        // Moving down by the full height puts the group's top edge at y = 0. Hiding it afterwards
        // stops both drawing and touch handling.
        addAction(Actions.sequence(Actions.moveTo(getX(), -getHeight(), time, Interpolation.sineIn), Actions.run(() -> setVisible(false))));
    }
}
