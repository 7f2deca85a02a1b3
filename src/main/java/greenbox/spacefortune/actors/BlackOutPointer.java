/*
 * Full-size overlay image drawn through a custom shader that is given a circle in screen pixels.
 * setBoundsPointer sets the circle in world units and resize sets the world-to-pixel scale. Both
 * then recompute the pixel-space center that draw passes to the shader.
 */
package greenbox.spacefortune.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import greenbox.spacefortune.resources.Images;

public class BlackOutPointer extends Image {

    private final ShaderProgram shaderProgram;

    private float xCircle;
    private float yCircle;
    private float radiusCircle;

    private float xCenterCircle;
    private float yCenterCircle;

    private float scaleX;
    private float scaleY;

    public BlackOutPointer(float x, float y, float width, float height) {
        super(Images.getInstance().blackout);
        setBounds(x, y, width, height);

        String vertexShader = Gdx.files.internal("shaders/vertex.glsl").readString();
        String fragmentShader = Gdx.files.internal("shaders/fragment.glsl").readString();
        shaderProgram = new ShaderProgram(vertexShader, fragmentShader);

        // Any argument is replaced by childrenOnly, so the image itself never catches touches and
        // input reaches the actors beneath it.
        setTouchable(null);
    }

    @Override
    public void setTouchable(Touchable touchable) {
        super.setTouchable(Touchable.childrenOnly);
    }

    public void setBoundsPointer(float x, float y, float radius){
        xCircle = x;
        yCircle = y;
        radiusCircle = radius;

        calculatePositionCenter();
    }

    public void resize(float worldWidth, float worldHeight){
        scaleX = Gdx.graphics.getWidth() / worldWidth;
        scaleY = Gdx.graphics.getHeight() / worldHeight;

        calculatePositionCenter();
    }

    private void calculatePositionCenter(){
        // Here x, y is the bottom-left of the circle's bounding square, so the radius is added to
        // reach the center; until resize runs, both scales are 0 and the center is 0, 0.
        xCenterCircle = (xCircle + radiusCircle) * scaleX;
        yCenterCircle = (yCircle + radiusCircle) * scaleY;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        ShaderProgram temp = batch.getShader();
        // The previous shader is kept and restored at the end so that later actors are not drawn
        // with this one.
        batch.setShader(shaderProgram);

        batch.setColor(getColor());

        shaderProgram.setUniformf("u_xCenter", xCenterCircle);
        shaderProgram.setUniformf("u_yCenter", yCenterCircle);
        // Radius and edge width both use the horizontal scale; the edge width is 30 world units
        // converted to pixels.
        shaderProgram.setUniformf("u_radius", radiusCircle * scaleX);
        shaderProgram.setUniformf("u_thresholdWidth", 30f * scaleX);

        super.draw(batch, parentAlpha);

        batch.setShader(temp);
    }
}
