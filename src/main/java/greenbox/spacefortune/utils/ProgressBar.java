/*
 * An Image that shows progress through its width. The width grows linearly from minWidth to
 * maxWidth as value goes from 0 to maxValue, stops growing at maxValue, and the image is hidden
 * while value is 0 or below.
 */
package greenbox.spacefortune.utils;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ProgressBar extends Image {

    private float value;

    private final float maxWidth;
    private final float minWidth;

    private final float maxValue;

    public ProgressBar(NinePatch ninePatch, float minWidth, float maxWidth, float maxProgress) {
        super(ninePatch);
        this.maxWidth = maxWidth;
        this.minWidth = minWidth;
        this.maxValue = maxProgress;
        repaint();
    }

    public void setValue(float value) {
        if (this.value != value) {
            this.value = value;
            repaint();
        }
    }

    private void repaint() {
        setVisible(value > 0);
        if (isVisible()) {
            float width = getWidthProgressBar(value);
            setWidth(width);
        }
    }

    /**
     * Example: with minWidth 20, maxWidth 220 and maxValue 50, a value of 25 gives 20 + 200*0.5 =
     * 120. Any value of 50 or more gives 220 without dividing.
     */
    private float getWidthProgressBar(float value) {
        float dWidth = maxWidth - minWidth;
        float f = value >= maxValue ? 1 : value / maxValue;
        return minWidth + dWidth * f;
    }
}
