/*
 * Builds the animated sky backdrop: a sky image, two planets, shuffled stars that twinkle in turn,
 * a comet that reappears at random spots, and three layers of clouds. Everything is laid out once
 * in the constructor, where add order fixes drawing order: sky, planets, stars, comet, then clouds
 * from the third layer to the first, so the first layer is drawn on top. Star twinkles and comet
 * jumps run as endless timed sequences; the first two cloud layers scroll right and wrap, while
 * the third sways. The whole backdrop can be slid up or down by an offset.
 */
package greenbox.spacefortune.groups;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

import greenbox.spacefortune.SpaceFortuneGame;
import greenbox.spacefortune.actors.SkeletonAnimationActor;
import greenbox.spacefortune.resources.Images;
import greenbox.spacefortune.resources.ResourceParameters;
import greenbox.spacefortune.utils.ActorViewUtils;
import greenbox.spacefortune.utils.Creator;
import greenbox.spacefortune.utils.action.SequenceActionsCreator;

public class BackgroundSky extends BaseGroup {
    private final SequenceActionsCreator actionsCreator;
    private final Image[] stars;
    private final Image[][] clouds;
    private int currentStar;
    private final SkeletonAnimationActor comet;
    private final Group cometGroup;

    public BackgroundSky(final float screenW, final float screenH) {
        setSize(screenW, screenH);
        actionsCreator = new SequenceActionsCreator();

        final TextureAtlas atlas = Images.getAtlas("bg");
        final Image bgSky = Creator.createImage(atlas.findRegion("bg_sky"), getWidth(), getHeight());
        final float widthScale = SpaceFortuneGame.getWidthScale();
        // Cloud speeds and sway time scale by this inverse: a width scale of 1.2 gives 0.8, so
        // wider screens animate slower.
        final float inverseScale = 2f - widthScale;
        final Image planetRed =
                new Image(atlas.findRegion("bg_sky_planet_red"));
        planetRed.setBounds(74f * widthScale, 2303f, 402f, 402f);
        final Image planetBlue =
                new Image(atlas.findRegion("bg_sky_planet_blue"));
        planetBlue.setBounds(getWidth() - 247f - 28f * widthScale, 2087f, 247f, 247f);

        addActor(bgSky);
        addActor(planetRed);
        addActor(planetBlue);

        clouds =
                new Image[3][];
        // Extra height added to each cloud layer; each row of cloudPosition holds x, y pairs, so
        // the rows make 3, 3 and 5 clouds.
        final float[] offsetCloudsY = {1000f, 833f, 500f};
        final float[][] cloudPosition = {
                {1005f, 0f, 0f, 456f, 226f, 0f},
                {0f, 309f, 1271f, 0f, 1239f, 615f},
                {0f, 45f, 238f, 162f, 1024f, 171f, 1431f, 295f, 1393f, 0f}
        };

        final float imageScale = ResourceParameters.getScreenSizeImageScale();

        comet = new SkeletonAnimationActor("comet", 1, false);
        cometGroup = new Group();
        cometGroup.addActor(comet);
        stars = createStars(atlas, widthScale);
        addSequenceCometAnimation();

        addActor(cometGroup);
        // Counting down adds the third layer first, leaving the first layer in front.
        for (int i = cloudPosition.length - 1; i >= 0; i--) {
            clouds[i] = new Image[cloudPosition[i].length / 2];
            final float offsetY = offsetCloudsY[i];
            for (int j = 0; j < cloudPosition[i].length; j += 2) {
                final int imageNum = j / 2;
                clouds[i][imageNum] =
                        new Image(atlas.findRegion("bg_cloud_" + i, imageNum));
                clouds[i][imageNum].setPosition(cloudPosition[i][j], cloudPosition[i][j + 1] + offsetY);
                // Dividing by the screen image scale converts the atlas region's size back to
                // layout units.
                clouds[i][imageNum].setWidth(clouds[i][imageNum].getWidth() / imageScale);
                clouds[i][imageNum].setHeight(clouds[i][imageNum].getHeight() / imageScale);
                addActor(clouds[i][imageNum]);
            }
        }

        setFirstCloudsPlanAnim(inverseScale);
        setSecondCloudsAnim(inverseScale);
        setThirdCloudsPlanAnim(inverseScale);

        setVisible(true);
    }

    private Image[] createStars(final TextureAtlas atlas, final float widthScale) {
        final Array<StarParameters> starsParameters = new Array<>();
        starsParameters.add(new StarParameters(1, -664f, 2279f, 11f, 9f));
        starsParameters.add(new StarParameters(2, 355f, 1897f, 13f, 11f));
        starsParameters.add(new StarParameters(0, -491f, 2369f, 21f, 21f));
        starsParameters.add(new StarParameters(0, -345f, 2510f, 32f, 32f));
        starsParameters.add(new StarParameters(0, -73f, 2449f, 22f, 22f));
        starsParameters.add(new StarParameters(0, -54f, 2473f, 16f, 16f));
        starsParameters.add(new StarParameters(0, -45f, 2158f, 22f, 22f));
        starsParameters.add(new StarParameters(0, 198f, 2311f, 22f, 22f));
        starsParameters.add(new StarParameters(3, 559f, 2157f, 9f, 10f));
        starsParameters.add(new StarParameters(0, 740f, 2494f, 32f, 32f));

        int first, second;
        // Twenty random swaps for ten stars shuffle the order, so the twinkle sequence differs
        // each run; a pick of the same index twice is skipped.
        for (int i = 0; i < starsParameters.size * 2; i++) {
            first = MathUtils.random(0, starsParameters.size - 1);
            second = MathUtils.random(0, starsParameters.size - 1);
            if (first != second) {
                starsParameters.swap(first, second);
            }
        }

        final Image[] stars = new Image[starsParameters.size];
        final TextureRegion[] starsImages = new TextureRegion[4];

        starsImages[0] = atlas.findRegion("bg_star", 0);
        starsImages[1] = atlas.findRegion("bg_star", 1);
        starsImages[2] = atlas.findRegion("bg_star", 2);
        starsImages[3] = atlas.findRegion("bg_star", 3);

        for (int i = 0; i < starsParameters.size; i++) {
            final StarParameters parameters = starsParameters.get(i);

            final TextureRegion image = starsImages[parameters.textureNum];

            // A star's x is an offset from the horizontal centre stretched by the width scale, so
            // stars spread with the screen while their y stays fixed.
            final float x = (getWidth() / 2f) + (parameters.x * widthScale);
            stars[i] = Creator.createImage(image, x, parameters.y, parameters.width, parameters.height);

            addActor(stars[i]);
        }

        // Every three seconds the next star in shuffled order twinkles, repeating forever.
        actionsCreator.add(Actions.delay(3f, Actions.run(() -> {
            ActorViewUtils.twinkle(stars[getNextStar()], 0.2f, 0.1f, false);
        })));

        addAction(Actions.forever(actionsCreator.getSequenceAction()));

        return stars;
    }

    /**
     * Steps through stars cyclically and wraps past the last: with ten stars, 8 goes to 9 and 9
     * goes to 0; since currentStar starts at 0, index 1 twinkles first.
     */
    public int getNextStar() {
        currentStar = currentStar >= stars.length - 1 ? 0 : currentStar + 1;

        return currentStar;
    }

    private void addSequenceCometAnimation() {

        final float xMax = getWidth() - comet.getWidth();
        final float yMax = getHeight() - comet.getHeight();

        final float[] angle = {45f, 135f};

        // random(xRandom) * 50 yields an x anywhere from 0 to xMax; y likewise falls between 1800
        // and 50 below yMax.
        final float xRandom = xMax / 50f;
        final float yRandom = (yMax - 1800 - 50) / 50f;

        // Ten jumps are drawn once, each 30 to 40 seconds apart and tilted 45 or 135 degrees plus
        // up to 20 either way; the forever loop then replays those same ten.
        for (int i = 0; i < 10; i++) {
            final float delay = 30 + MathUtils.random(10f);
            final float rotation = angle[MathUtils.random(1)] + MathUtils.random(-20f, 20f);
            final float x = MathUtils.random(xRandom) * 50f;
            final float y = 1800 + MathUtils.random(yRandom) * 50f ;
            actionsCreator.add(delay, () -> {
                cometGroup.setRotation(rotation);
                cometGroup.setPosition(x, y);
                comet.restart();
            });
        }

        cometGroup.addAction(Actions.forever(actionsCreator.getSequenceAction()));
    }

    private void setFirstCloudsPlanAnim(final float inverseScale) {
        final float speed = 1f * inverseScale;
        for (int i = 0; i < clouds[0].length; i++) {
            loopMoveAnim(clouds[0][i], speed, getWidth());
        }
    }

    /**
     * Moves the actor speed units right once per frame, since forever restarts the instant
     * sequence each act; once x passes toX it jumps to minus its width, just off the left edge.
     */
    private void loopMoveAnim(final Actor actor, final float speed, final float toX) {
        final Action anim = Actions.sequence(Actions.sequence(
                Actions.moveBy(speed, 0),
                Actions.run(() -> {
                    if (actor.getX() > toX) actor.setPosition(-actor.getWidth(), actor.getY());
                })));

        actor.addAction(Actions.forever(anim));
    }

    private void setSecondCloudsAnim(final float inverseScale) {
        final float speed = 0.5f * inverseScale;
        for (int i = 0; i < clouds[1].length; i++) {
            loopMoveAnim(clouds[1][i], speed, getWidth());
        }
    }

    private void setThirdCloudsPlanAnim(final float inverseScale) {
        final float duration = 35f * inverseScale;
        // How far the fifth third-layer cloud overhangs the right edge; each cloud in the layer
        // sways between its start and that distance further left, so that cloud's right edge
        // reaches the group's edge.
        final float offset = clouds[2][4].getX() + clouds[2][4].getWidth() - getWidth();
        for (final Image actor : clouds[2]) {
            final float x = actor.getX();
            final float y = actor.getY();
            ActorViewUtils.foreverVibrationAnim(actor, duration, 0, x, y, x - offset, y, Interpolation.sine);
        }
    }

    /**
     * The target is computed from the current y at call time, so a call during a running move
     * starts from the halfway position.
     */
    public void moveUpWithOffset(final float duration, final float offsetY) {
        addAction(Actions.sequence(Actions.moveTo(getX(), getY() + offsetY, duration, Interpolation.pow2)));
    }

    public void moveDownWithOffset(final float duration, final float offsetY) {
        addAction(Actions.sequence(Actions.moveTo(getX(), getY() - offsetY, duration, Interpolation.pow2)));
    }

    /**
     * Layout for one star: textureNum picks one of the four bg_star regions, and x is an offset
     * from the horizontal centre before width scaling.
     */
    private class StarParameters {
        final int textureNum;
        final float x;
        final float y;
        final float width;
        final float height;

        public StarParameters(final int textureNum, final float x, final float y,
                              final float width, final float height) {
            this.textureNum = textureNum;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }
}
