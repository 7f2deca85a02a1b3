package greenbox.spacefortune.groups.lists;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import greenbox.spacefortune.groups.BaseGroup;

/**
 * Default horizontal list to navigate the elements and centered
 * elements. All elements should have the same sizes.
 */
public class HorizontalList extends BaseGroup {
	//-----Temp fields-----
	/** Begins from zero, zero index is the first element, that empty list */
	private int numCurrentElement = 0;
	
	public HorizontalList() {
		setVisible(true);
	}
	
	/** Adds actor to the end of a list */
	@Override
	public void addActor(Actor actor) {
		// The index equals the child count, so the actor is always appended.
		addActorAt(getChildren().size, actor);
	}
	
	@Override
	public void moveLeft(float duration) {
		horizontalMove(1, duration);
	}
	
	@Override
	public void moveRight(float duration) {
		horizontalMove(-1, duration);
	}
	
	/** Moves the list element by element; a positive shift moves it to the left side. */
	public void horizontalMove(int shiftElement, float duration) {
		// Moves one element per call and recurses with the remaining shift after the animation,
		// e.g. a shift of 3 runs as 3, 2, 1.
		final boolean isLeftMove = shiftElement > 0;
		final int direction = !isLeftMove ? -1 : 1;
		final int nextShiftElement = shiftElement-direction;
		final int count = getChildren().size;
		//when this in the first or last elements
		if ( (numCurrentElement > 0 || isLeftMove) && (numCurrentElement < count || !isLeftMove) ) {
			setTouchable(Touchable.disabled);
			numCurrentElement += direction;
			// A left move takes the element being left behind (new index minus 1); a right move
			// takes the one being entered.
			final Actor lestChild = getChildren().get( (!isLeftMove ? 0 : -1) + numCurrentElement);
			// make new element visible
			if (!isLeftMove)
				lestChild.setVisible(true);
			else if (numCurrentElement < count) {
				getChildren().get(numCurrentElement).setVisible(true);
				// preparation for next next element
				if (numCurrentElement < count-1) getChildren().get(numCurrentElement+1).setVisible(true);
			}
			
			// Shifts by that child's width, so all elements must share one width to stay aligned.
			final float x = getX()-lestChild.getWidth()*direction;
			addAction(Actions.sequence(
					(Actions.moveTo(x, getY(), duration)),
					Actions.run(() -> {
						// remove left unused element
						if (isLeftMove)
							lestChild.setVisible(false);
						else if (numCurrentElement == 1)
							// left must be empty and center should be visible
							getChildren().get(2).setVisible(true);
						else if (numCurrentElement < 1)
							// middle is visible just now, hide the last element
							getChildren().get(numCurrentElement+1).setVisible(false);
						// get next horizontal direction
						if (nextShiftElement != 0)
							horizontalMove(nextShiftElement, duration);
					})
			));
		}
	}
	
	/** Adds element and places it at the end of list */
	public void addElement(Actor element) {
		// can be first element
		final int count = getChildren().size;
		final boolean isEmptyChild = count == 0;
		// The group moves left by the last element's width and the new element sits at -getX, so
		// it lands at x 0 in the parent. E.g. group x 0, last width 300: group x -300, element x
		// 300.
		final float offset = isEmptyChild ? 0 : getChildren().get(count-1).getWidth();
		setX(getX()-offset);
		element.setX(-getX());
		// The new element becomes current, since it is appended at index count.
		numCurrentElement = count;
		if (!isEmptyChild) {
			final Actor lestChild = getChildren().get(numCurrentElement-1);
			lestChild.setVisible(false);
		}
		// order is important, that must be the last element
		addActor(element);
	}
	
	/** Horizontal moves the list to the target element */
	public void goToElement(int numTargetElement, float duration) {
		final int shiftElement = numTargetElement-numCurrentElement;
		// The duration is split evenly over the steps: 0.9 s across 3 elements gives 0.3 s each.
		if (shiftElement != 0)
			horizontalMove(shiftElement, duration/Math.abs(shiftElement));
	}
	
	//-----Get-----
	public int getNumCurrentElement() {
		return numCurrentElement;
	}
}
