/*
 * Animates a Label's text from one money amount to another over the action's duration, writing
 * each step through TextFormat.divisionAmongRanks; an actor that is not a Label is left unchanged.
 */
package greenbox.spacefortune.utils.action;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import greenbox.spacefortune.utils.TextFormat;

public class ChangeMoneyAction extends TemporalAction {
    private long currentValue;
    private long newValue;

    public ChangeMoneyAction(float duration, long currentValue, long newValue) {
        super(duration);
        setValues(currentValue, newValue);
    }

    public void setValues(long currentValue, long newValue) {
        this.currentValue = currentValue;
        this.newValue = newValue;
    }

    @Override
    protected void update(float percent) {
        if (actor instanceof Label){
            long dValue = newValue - currentValue;
            // The cast truncates toward zero: going from 100 to 250, at percent 0.5 the step is
            // 150 * 0.5 = 75, so the label shows 175.
            long finalValue = currentValue + (long)(dValue*percent);

            ((Label)actor).setText(TextFormat.divisionAmongRanks(finalValue));
        }
    }
}
