/*
 * Shows the player's island view at half scale near the top-right and animates it between a stored
 * rest position (topX, topY) and zoomed, shifted or lowered states. show() creates the IslandView
 * and computes the rest position; hide() drops the view, so the update methods skip while it is
 * null, and isAtlasesLoaded needs show() to have run first. The fade methods change alpha, and the
 * move methods queue moveTo/scaleTo actions that return to the rest position.
 */
package greenbox.spacefortune.groups;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import greenbox.spacefortune.SpaceFortuneGame;
import greenbox.spacefortune.game.GameData;
import greenbox.spacefortune.resources.AtlasesLoaded;

public class MyIsland extends BaseGroup implements AtlasesLoaded {
	private final GameData gameData;

	private IslandView islandView;
	private float topX;
	private float topY;

	public MyIsland(GameData gameData) {
		this.gameData = gameData;
		setVisible(true);
	}

	public void show(float duration) {
		setVisible(true);
		// Alpha is set to 0 first so the fade always starts from fully transparent.
		addAction(Actions.sequence(
			Actions.alpha(0),
			Actions.fadeIn(duration)
		));
	}

	@Override
	public boolean isAtlasesLoaded() {
		return islandView.isAtlasesLoaded();
	}

	@Override
	protected void show() {
		float screenW = SpaceFortuneGame.getScreenWidth();
		float screenH = SpaceFortuneGame.getScreenHeight();

		islandView = new IslandView(gameData.getIslandData());
		islandView.setScale(.5f);
		// Width is half the island view's width, matching its 0.5 scale; height is half the screen
		// minus the view's height.
		setSize(islandView.getWidth() / 2, screenH / 2 - islandView.getHeight());

		float widthScale = SpaceFortuneGame.getWidthScale();
		// Example: widthScale 1.4 gives scale 1.2, so topY is 1380 minus the island view's height.
		float scale = 1 + (widthScale - 1) / 2;

		topX = screenW - getWidth() - 20;
		topY = 1150 * scale - islandView.getHeight();
		setPosition(topX, topY);

		addActor(islandView);
		islandView.addSoarAnim(.5f);
	}

	public void hide(float duration) {
		addAction(Actions.sequence(
			Actions.alpha(1),
			Actions.fadeOut(duration),
			Actions.run(() -> setVisible(false))
		));
	}

	@Override
	protected void hide() {
		super.hide();
		islandView = null;
	}

	@Override
	protected void zoomIn(float duration) {
		float screenW = SpaceFortuneGame.getScreenWidth();
		float xIsland = screenW / 2 - getWidth() / 2;
		float yIsland = topY + 200;
		// Scaling by 2 from the bottom-left doubles the drawn size, so shifting back by half the
		// width and height centres the enlarged group where the unscaled one would sit.
		float x = xIsland - getWidth() * 1 / 2;
		float y = yIsland - getHeight() * 1 / 2;

		addAction(Actions.sequence(
				Actions.parallel(
					Actions.moveTo(x, y, duration),
					Actions.scaleTo(2, 2, duration))
					));
	}

	@Override
	protected void zoomOut(float duration) {
		moveBaseStat(duration);
	}

	@Override
	protected void moveLeft(float duration) {
		moveBaseStat(duration);
	}

	private void moveBaseStat(float duration) {
		addAction(Actions.sequence(
				Actions.parallel(
					Actions.moveTo(topX, topY, duration),
					Actions.scaleTo(1, 1, duration))));
	}

	private void moveBaseStat(float duration, Interpolation interpolation) {
		addAction(Actions.sequence(
				Actions.parallel(
					Actions.moveTo(topX, topY, duration, interpolation),
					Actions.scaleTo(1, 1, duration))));
	}

	@Override
	protected void moveRight(float duration) {
		float scale = .7f;
		// At scale 0.7 the target is topX + 0.15 * width + 200 and topY + 0.3 * height.
		float x = topX - getWidth() * (-.3f) / 2 + 200;
		float y = topY - getHeight() * (-.3f);
		addAction(Actions.sequence(
				Actions.parallel(
					Actions.moveTo(x, y, duration),
					Actions.scaleTo(scale, scale, duration))));
	}

	public void moveDownWithOffset(float duration, float offsetY) {
		addAction(Actions.sequence(
				Actions.moveTo(getX(), getY() - offsetY, duration, Interpolation.pow2)));
	}

	@Override
	protected void moveUp(float duration) {
		// The pow2 interpolation applies only to the move; the scale back to 1 stays linear.
		moveBaseStat(duration, Interpolation.pow2);
	}

	public void updateIslandBuild(int type, int update) {
		if (islandView != null) {
			islandView.updateIslandBuild(gameData.getIslandData().getBuiltIslands(), type, update);
		}
	}

	public void updateBuiltIslands(int level) {
		if (islandView != null) {
			islandView.updateBuiltIslands(level);
		}
	}
}
