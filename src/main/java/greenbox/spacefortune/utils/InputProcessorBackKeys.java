package greenbox.spacefortune.utils;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;

/**
 * Input processor that turns the back key into keyDownBackEnd.
 */
public abstract class InputProcessorBackKeys extends InputAdapter {

    @Override
    public boolean keyDown(int keycode) {
        if (keycode == Input.Keys.BACK) {
            keyDownBackEnd();
            return true;
        }
        return false;
    }

    protected abstract void keyDownBackEnd();
}
