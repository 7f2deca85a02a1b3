/*
 * Builds a cockpit panel when first shown. The 1600x708 cabin art is scaled to screen width and
 * parked just below the screen. A radar line turns once every 3 seconds, and five blips flash as
 * the line sweeps over them. An invisible tap area plays a radar sound. moveUp makes the group
 * visible, which triggers show() through BaseGroup, and slides it to y=0. moveDown slides it back
 * off screen and hides it, which clears the children. rocketMove adds a short zoom-and-dip.
 */
package greenbox.spacefortune.groups;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import greenbox.spacefortune.resources.Images;
import greenbox.spacefortune.resources.Sounds;
import greenbox.spacefortune.utils.MathUtil;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static greenbox.spacefortune.SpaceFortuneGame.getScreenWidth;
import static greenbox.spacefortune.utils.Creator.createImage;

public class Cabin extends BaseGroup {

    @Override
    protected void show() {
        TextureAtlas atlas = Images.getAtlas("attack");
        float screenW = getScreenWidth();
        Image cabin = createImage(atlas.findRegion("attack_cabin"), 1600, 708);
        addActor(cabin);
        // The group takes the cabin's size and scale factor. For example, a 800-wide screen gives
        // scale 0.5, a scaled height of 354 and y = -354, so the top edge sits at the bottom of
        // the screen.
        setSize(cabin.getWidth(), cabin.getHeight());
        setScale(screenW / getWidth());
        setY(-getHeight() * getScaleY());

        Image radarLine = createImage(
                atlas.findRegion("attack_radar_line"),
                741, 290,
                64, 94
        );
        // The pivot is the line's right end, 7 units up, and the radar centre is that pivot in
        // group coordinates.
        radarLine.setOrigin(radarLine.getWidth(), 7);
        float radarCenterX = radarLine.getX() + radarLine.getOriginX();
        float radarCenterY = radarLine.getY() + radarLine.getOriginY();

        // rotateTo(-360, 3) turns one full clockwise circle. Resetting to 0 lets the next rotateTo
        // start from 0 again, because a second rotateTo to -360 from -360 would not move.
        radarLine.addAction(forever(sequence(
                rotateTo(-360, 3),
                run(() -> radarLine.setRotation(0))
        )));

        // Each row holds x, y, width and height, in cabin coordinates, for the blip with region
        // index i+1.
        float[][] pointsParam = new float[][]{
                {805, 318, 26, 28},
                {834, 276, 28, 29},
                {802, 243, 24, 23},
                {755, 248, 27, 27},
                {720, 277, 22, 23},
        };

        Image[] points = new Image[5];
        float delay;
        for(int i=0; i<5; i++){
            TextureRegion tr = atlas.findRegion("attack_radar_object", i+1);
            float[] param = pointsParam[i];
            float x = param[0];
            float y = param[1];
            float w = param[2];
            float h = param[3];

            points[i] = createImage(tr, x, y, w, h);
            addActor(points[i]);
            // Blips start fully transparent until their first twinkle.
            points[i].addAction(alpha(0));
            // Angle from the radar pivot to the blip's centre, converted from radians to degrees
            // below.
            float angle = MathUtil.angleByCoords(
                    radarCenterX, radarCenterY,
                    x + w/2, y + h/2
            );
            float angleDegrees = (180 * angle) / (float)Math.PI;
            // time offset so each point lights up when the rotating radar line passes over it
            angleDegrees = angleDegrees > 120 ? angleDegrees - 360 : angleDegrees;
            // After wrapping, angles lie in (-240, 120], so delay lies in [0, 3). For example, 30
            // degrees gives -3 * (30 - 120) / 360 = 0.75 s.
            delay = -3 * (angleDegrees - 120) / 360;

            setPointsAnim(points[i], delay, 3);
        }

        // Added after the blips so the line draws over them.
        addActor(radarLine);

        // An undrawn 200x200 actor centred on the radar image's bottom-right corner, used only as
        // a hit area.
        Actor radarSound = new Actor();
        radarSound.setSize(200, 200);
        radarSound.setX(radarLine.getX() + radarLine.getWidth() - radarSound.getWidth()/2);
        radarSound.setY(radarLine.getY() - radarSound.getHeight()/2);
        radarSound.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Sounds.replay(0.7f, "radar");
            }
        });
        addActor(radarSound);
    }

    private void setPointsAnim(Actor point, float delay, float durationRadar){
        // 3 - 1.5 = 1.5 s of pause. With the 1.5 s twinkle (0.2 + 0.8 + 0.5), each cycle lasts
        // exactly one radar turn, so blips stay in phase.
        float pointDelay = durationRadar - 0.2f - 0.5f - 0.8f;
        Action twinkle = sequence(fadeIn(0.2f), delay(0.8f, fadeOut(0.5f)));
        Action action = delay(delay, forever(
                sequence(twinkle, delay(pointDelay))
        ));
        point.addAction(action);
    }

    @Override
    public void setTouchable(Touchable touchable) {
        return;
    }

    @Override
    protected void moveUp(float duration) {
        // If the group was hidden, this builds the content through show() before the slide starts.
        setVisible(true);
        addAction(moveTo(getX(), 0, duration, Interpolation.sineOut));
    }

    @Override
    protected void moveDown(float duration) {
        // Returns to the off-screen y used in show(). Hiding after arrival clears the children, so
        // the next moveUp rebuilds them.
        addAction(sequence(
            moveTo(getX(), -getHeight()*getScaleY(), duration, Interpolation.sineIn),
            run(() -> setVisible(false))
        ));
    }

    /**
     * Grows 5% and dips 10 units over duration, then returns over the same duration. Scaling is
     * about the bottom-left corner, so half the growth is subtracted from x and y to keep the
     * centre. For example, scale 0.5 becomes 0.525, growth is 1600 * 0.025 = 40 and toX = x - 20.
     */
    public void rocketMove(float duration){
        float x = getX();
        float y = getY();
        float currentScale = getScaleX();
        float scale = currentScale * 1.05f;
        float invertScale = scale - currentScale;
        float toX = x - getWidth() * invertScale / 2;
        float toY = -10 + y - getHeight() * invertScale / 2;
        Interpolation inter = Interpolation.sine;

        addAction(sequence(
                parallel(
                        moveTo(toX, toY, duration, inter),
                        scaleTo(scale, scale, duration, inter)
                ),
                parallel(
                        moveTo(x, y, duration, inter),
                        scaleTo(currentScale, currentScale, duration, inter)
                )
        ));
    }
}
