/*
 * Adds page switching to a dropping list: setContent lifts the list to topY, swaps the page at the
 * top and drops the list back to bottomY. currentContent records the page, and subclasses refill
 * their actors by overriding setVisibleContent.
 */
package greenbox.spacefortune.groups.lists;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import greenbox.spacefortune.resources.Sounds;

public abstract class ChangeContentDroppingList extends DroppingList
{
    protected int currentContent = 0;

    public ChangeContentDroppingList(float screenW, float screenH, ClickListener closeListener)
	{
		super(screenW, screenH, closeListener);
	}

    /*
		contentNumber:
		0 - money content
		1 - energy content
	*/
	protected void setContent(int contentNumber)
	{
		// Choosing the page already shown does nothing; input stays disabled until the last step,
		// so no second switch can start mid-animation.
		if (currentContent != contentNumber)
        {
            Sounds.playClick();
            Sounds.playDroppingMenu();

			setTouchable(Touchable.disabled);
			list.addAction(Actions.sequence(Actions.moveTo(list.getX(), topY, 0.4f),
					Actions.run(() ->
                        {
                            setVisibleContent(contentNumber);
                            Sounds.playDroppingMenu();
                        }),
					Actions.moveTo(list.getX(), bottomY, 0.4f),
					Actions.run(() -> setTouchable(Touchable.enabled))));
		}
	}

	protected void setVisibleContent(int contentNumber)
    {
        currentContent = contentNumber;
    }

	@Override
	protected void moveDown(float duration)
	{
		super.moveDown(duration);
		// Re-applies the current page whenever the list drops down.
		setVisibleContent(currentContent);
	}
}
