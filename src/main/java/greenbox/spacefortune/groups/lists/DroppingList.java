package greenbox.spacefortune.groups.lists;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import greenbox.spacefortune.SpaceFortuneGame;
import greenbox.spacefortune.groups.BaseGroup;
import greenbox.spacefortune.resources.AtlasesLoaded;
import greenbox.spacefortune.resources.Fonts;
import greenbox.spacefortune.resources.Images;
import greenbox.spacefortune.resources.Sounds;
import greenbox.spacefortune.utils.ActorViewUtils;
import greenbox.spacefortune.utils.Creator;

/**
 * Dropping list that slides to show. With two elements: List and PaneHead
 */
public abstract class DroppingList extends BaseGroup implements AtlasesLoaded {
	//-----Final fields-----
	/** Just click event when the button is pressed */
	protected final ClickListener closeListener;
	//-----Temp fields-----
	/** Top and bottom frontier for list, for shift it up and down */
	protected float topY, bottomY;
	/** List with items in dropping menu */
	protected Group list;
	
	
	/**
	 * Defaults to x 0 and y at the screen height, so the list starts just above the visible
	 * screen.
	 */
	public DroppingList(float screenW, float screenH, ClickListener closeListener) {
		this(screenW, screenH, 0, screenH, closeListener);
	}
	
	/**
	 * Height stays 0 and the group stays hidden until show and moveDown run; show builds the
	 * content again each time.
	 */
	public DroppingList(float screenW, float screenH, float x, float y, ClickListener closeListener) {
		this.closeListener = closeListener;
		setSize(screenW, 0);
		setPosition(x, y);
		setVisible(false);
	}
	
	@Override
	protected void show(){
		final float screenW = SpaceFortuneGame.getScreenWidth();
		final float screenH = SpaceFortuneGame.getScreenHeight();
		
		// The list is added before the head pane, so the head pane draws over the list while it
		// slides. The Y parameters are computed only after both exist, so topY and bottomY can
		// depend on them.
		list = createList(closeListener, screenW, screenH);
		addActor(list);
		addHeadPane(closeListener, screenW, screenH);
		calculateListYParameters();
		setY(screenH);
		// the list starts at its top frontier
		list.setY(topY);
	}
	
	@Override
	protected void hide(){
		super.hide();
		// Only the reference is dropped; moveUp and moveDown need show to run again first, or list
		// is null.
		list = null;
	}
	
	/** When the dropping list is moved up */
	@Override
	protected void moveUp(float duration) {
		Sounds.playDroppingMenu();
		// The list slides back to topY over 3/4 of duration, then the group rises by its height
		// over the last 1/4 and hides. For 0.8 s that is 0.6 s, then 0.2 s.
		list.addAction(Actions.sequence(
				(Actions.moveTo(list.getX(), topY, duration*3/4)), Actions.run(() -> addAction(Actions.sequence(
						(Actions.moveTo(getX(), getY()+getHeight(), duration*1/4)),
						(Actions.run(() -> setVisible(false)))
				)))
		));
	}
	
	/** When the dropping list is moved down */
	@Override
	protected void moveDown(float duration) {
		Sounds.playDroppingMenu();
		// This reverses moveUp: the group becomes visible and drops by its height over 1/4 of
		// duration, then the list slides to bottomY over 3/4.
		setVisible(true);
		addAction(Actions.sequence(
				(Actions.moveTo(getX(), getY()-getHeight(), duration*1/4)),
				Actions.run(() -> list.addAction(Actions.sequence(
						(Actions.moveTo(list.getX(), bottomY, duration*3/4))
				))))
		);
	}
	
	//-----Factory-----
	/** Creates button to close menu with some features that reflects
	 * animation to hide dropping list.
	 * @param image image for the closing button
	 * @see #createClosePane(NinePatch, Color, float, float, float, float, ClickListener)
	 */
	protected Image createCloseButton(TextureRegion image,
	                                  float x, float y, float width, float height,
	                                  ClickListener closeListener) {
		Image closeButton;
		closeButton = new Image(image);
		closeButton.addListener(closeListener);
		closeButton.setPosition(x, y);
		// A -1 in either size keeps the image's own size; both must be given to resize.
		if (width != -1 && height != -1)
			closeButton.setSize(width, height);
		
		return closeButton;
	}
	
	/** Creates pane with text for closing menu with some features that
	 * reflects animation to hide dropping list.
	 * @param oldNinePatch basic button that that will be scalable
	 * @param color if NULL then default color
	 * @see #createCloseButton(TextureRegion, float, float, float, float, ClickListener)
	 */
	protected Group createClosePane(NinePatch oldNinePatch, Color color,
	                                float x, float y, float width, float height,
	                                ClickListener closeListener) {
		// Text button pane
		final BitmapFont font = Fonts.getFont("closePaneFont");
		final NinePatch ninePatch = Images.scalableNinePatch(oldNinePatch, false);
		final TextButton closePane = Creator.createTextButton(ninePatch, font,
				"CLOSE", x, y, width, height);
		final Label label = closePane.getLabel();
		// stretch text
		label.clear();
		// The fixed label box and the offset of 185 left of centre leave room for the icon on the
		// right.
		label.setSize(268, 83);
		label.setPosition(closePane.getWidth()/2-185, closePane.getHeight()/2-40);
		// close pane color
		closePane.getStyle().fontColor =
				(color == null) ? new Color(0.49f, 0.55f, 0.76f, 1f) : color;
		// Close icon
		final Image closeIcon = new Image(Images.getTextureRegion("other", "close_blue"));
		closeIcon.setSize(109f, 109f);
		// The icon is 109 px, so the offset of 55 centres it vertically.
		closeIcon.setPosition(closePane.getWidth()/2+123f, closePane.getHeight()/2-55);
		closePane.addActor(closeIcon);
		
		// Adding the label again moves it to the end of the children, so it draws above the icon.
		closePane.addActor(label);
		closePane.addListener(closeListener);
		return closePane;
	}
	
	protected void setListGroupPosition(Group listGroup, Actor listBg) {
		// The group is sized to its background before centering, since centering uses this size.
		listGroup.setSize(listBg.getWidth(), listBg.getHeight());
		ActorViewUtils.alignCenter(this, listGroup, true, false);
	}
	
	protected void setHeadGroupSize(Group headGroup, Actor headBg) {
		// Only the height follows the background; the width is left unchanged.
		headGroup.setHeight(headBg.getHeight());
	}
	
	/** Creates the list with the items of this menu */
	protected abstract Group createList(ClickListener closeListener, float screenW, float screenH);
	/** Adds pane with {@link #closeListener} to close this menu */
	protected abstract void addHeadPane(ClickListener closeListener, float screenW, float screenH);
	
	//-----Init combo-----
	public abstract void calculateListYParameters();
	
}
