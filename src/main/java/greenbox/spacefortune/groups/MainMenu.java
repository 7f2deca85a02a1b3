/*
 * Builds a side menu and its head panel: ten icon-and-text rows in a scaled inner group, plus
 * avatar, user name, edit-profile button, money/energy/stars labels and alert counters. Clicking a
 * row passes its index, stored as the button's user object, to the ClickMainMenuItemListener. The
 * setters update the labels. When the menu is shown, setVisible reloads the alert counts and
 * avatar from GameData. Children are drawn in the order they are added, so the constructor adds
 * the background first and the labels and buttons last.
 */
package greenbox.spacefortune.groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import greenbox.spacefortune.SpaceFortuneGame;
import greenbox.spacefortune.actors.ChangeableScaleTextButton;
import greenbox.spacefortune.game.GameData;
import greenbox.spacefortune.resources.Fonts;
import greenbox.spacefortune.resources.Images;
import greenbox.spacefortune.resources.ResourceParameters;
import greenbox.spacefortune.ui.listeners.ClickMainMenuItemListener;
import greenbox.spacefortune.utils.ActorViewUtils;
import greenbox.spacefortune.utils.ChangeScaleClickListener;
import greenbox.spacefortune.utils.Creator;
import greenbox.spacefortune.utils.TextFormat;

public class MainMenu extends BaseGroup {
	private final GameData gameData;

	public final Group table;

	private final Label moneyLabel;
	private final Label energyLabel;
	private final Label starsLabel;
	private final Image headPanel;
	private final Image userAvatar;
	private final Label userNameLabel;
	public final TextButton editProfileButton;

	private final Image totalAlertsBg;
	private final Label totalAlerts;
	private final Label myPlanetAlerts;
	private final Label shopAlerts;
	private final Label planetNewsAlerts;
	private final Label dailyBonusAlerts;

	public MainMenu(ClickMainMenuItemListener clickMainMenuItem, float screenW, float screenH,
				ClickListener listener, GameData gameData) {
		setSize(screenW - 418, screenH);
		// Calls super because the overridden setVisible reads gameData and the alert labels, none
		// of which are assigned yet.
		super.setVisible(true);
		this.gameData = gameData;

		// The two arrays are parallel, and a row's index in them is the item number later passed
		// to clickMainMenuItem.
		String[] tableIconNames = {"roulette", "myisland", "myplanet", "shop", "news", "leaderboards", "buy",
		 "dailybonus", "invitefriends", "settings"};
		String[] tableTextRow = {"Play", "Island View", "My Planets", "Shop", "News", "Leaderboards", "Buy Cash Energy",
			"Daily Bonus", "Invite Friends", "Settings"};

		TextureAtlas atlas = Images.getAtlas("main_menu");

		final Image menuBg = new Image(Images.getNinePatch("no_scale_img", "main_menu_bg"));
		menuBg.setSize(getWidth(), getHeight());

		final ChangeListener textButtonListener = new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// The user object is the row index set when the button was built, so the cast
				// holds for every row button.
				int itemNum = (Integer) actor.getUserObject();
				clickMainMenuItem.clickMainMenuItem(itemNum);
			}
		};

		TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
		textButtonStyle.font = Fonts.getFont("mainMenuItem");
		textButtonStyle.downFontColor = new Color(0.4f, 0.84f, 0.98f, 1f);
		textButtonStyle.fontColor = new Color(0.97f, 0.98f, 1, 1);

		NinePatch ninePatch = Images.getNinePatch("no_scale_img", "main_menu_dividing_line");
		Drawable drawable = new NinePatchDrawable(ninePatch);

		final ChangeScaleClickListener changeScaleListener = new ChangeScaleClickListener();

		table = new Group();

		float widthScale = SpaceFortuneGame.getWidthScale();
		// Scale sits halfway between 1 and the width scale, e.g. widthScale 1.4 gives 1.2.
		float scale = 1 + (widthScale - 1) * .5f;
		float imageScale = ResourceParameters.getScreenSizeImageScale();
		// Widths are divided by scale so that, after the group scale is applied, rows fill the
		// background minus 20; labels also give up the 189-wide icon column.
		float lineWidth = (menuBg.getWidth() - 20) / scale;
		float labelWidth = (getWidth() - 20) / scale - 189;

		// Rows are laid downward from y 1660: five rows of 10 + 153 and five of 153 end the last
		// row at y 80.
		float y = 1655 + 5;
		table.setSize(lineWidth, y);

		// The group scales from its bottom-left, so at scale 1.2 its height grows by 1660 * 0.2 =
		// 332; subtracting that keeps the scaled top where the unscaled top would be.
		float offsetY = table.getHeight() * (scale - 1);
		table.setY(getHeight() / 2 - table.getHeight() / 2 - offsetY);
		// Transform must be on for setScale to affect how the children are drawn.
		table.setTransform(true);
		table.setScale(scale);

		// Icons and buttons are gathered here and added after every dividing line, so they draw
		// above the lines.
		Actor[] tempButton = new Actor[tableIconNames.length];
		Actor[] tempIcons = new Actor[tableIconNames.length];

		for (int i = 0; i < tableIconNames.length; i++) {
			// only the first five rows are separated by dividing lines
			if (i < 5) {
				y -= 10;
				Image dividingLine = Creator.createImage(drawable, 0, y, lineWidth, 10);
				table.addActor(dividingLine);
			}
			
			// Each row is 153 high, and its icon is centred in the 179-wide left column.
			y -= 153;
			Image icon = new Image(atlas.findRegion("main_menu_icon_" + tableIconNames[i]));
			ActorViewUtils.scaleActorSize(icon, 1 / imageScale);
			icon.setX(179f / 2 - icon.getWidth() / 2);
			icon.setY(y + 153f / 2 - icon.getHeight() / 2);
			tempIcons[i] = icon;

			ChangeableScaleTextButton button = new ChangeableScaleTextButton(tableTextRow[i], textButtonStyle);
			// Stores the index that textButtonListener reads back on change.
			button.setUserObject(i);
			button.setSize(labelWidth, 153);
			button.getLabel().setAlignment(Align.left);
			button.setX(189);
			button.setY(y + 153f / 2 - button.getHeight() / 2);
			// One ChangeScaleClickListener instance is shared by all ten buttons.
			button.addListener(changeScaleListener);
			button.addListener(textButtonListener);
			tempButton[i] = button;
		}

		for (Actor actor : tempIcons) {
			table.addActor(actor);
		}

		for (Actor actor : tempButton) {
			table.addActor(actor);
		}

		BitmapFont numbersFont = Fonts.getFont("mainMenuNumbers");
		Color textCoinColor = new Color(1, 0.87f, 0, 1);

		float fontHeight = numbersFont.getCapHeight();
		// The three counters sit side by side: money starts at x 0, energy at money's right edge
		// and stars at energy's right edge, and each width scales with widthScale.
		moneyLabel = Creator.createLabel(numbersFont, textCoinColor, Align.right, 0,
				getHeight() - fontHeight - 325, 562 * widthScale, fontHeight);
		energyLabel = Creator.createLabel(numbersFont, null, Align.right,
				moneyLabel.getWidth(), moneyLabel.getY() - 1, 233 * widthScale, fontHeight);
		starsLabel = Creator.createLabel(numbersFont, null, Align.right,
				energyLabel.getX() + energyLabel.getWidth(), energyLabel.getY(), 227 * widthScale, fontHeight);

		Image coin = Creator.createImage(atlas.findRegion("main_menu_icon_golden"), 134, 138);
		coin.setPosition(moneyLabel.getWidth() - 34, getHeight() - coin.getHeight() - 284);

		Image energy = Creator.createImage(atlas.findRegion("main_menu_icon_energy"), 80, 123);
		energy.setX(energyLabel.getX() + energyLabel.getWidth() - 21);
		energy.setY(getHeight() - energy.getHeight() - 294);

		Image star = Creator.createImage(atlas.findRegion("main_menu_icon_star"), 122, 119);
		star.setX(starsLabel.getX() + starsLabel.getWidth() - 37);
		star.setY(getHeight() - star.getHeight() - 288);

		NinePatch headPanelNinePatch = Images.getNinePatch("main_menu", "main_menu_head_panel");
		// Overrides the patch's fixed left and right edges (407 and 193) so only the middle
		// stretches to the panel width.
		headPanelNinePatch.setLeftWidth(407);
		headPanelNinePatch.setRightWidth(193);
		headPanel = new Image(headPanelNinePatch);
		// The panel is 201 wider than the group and so reaches past its right edge.
		headPanel.setSize(getWidth() + 201, 312);
		headPanel.setY(getHeight() - headPanel.getHeight() - 18);

		userAvatar = new Image();
		userAvatar.setBounds(158, getHeight() - 279, 234, 234);

		BitmapFont fontUserName = Fonts.getFont("mainMenuUserName");
		userNameLabel = Creator.createLabel(fontUserName, null, Align.left, 472,
				headPanel.getY() + 132, 0, fontUserName.getLineHeight());
		// Squeezes the name horizontally to 56% of the font's x scale while leaving its height
		// unchanged.
		userNameLabel.setFontScale(fontUserName.getData().scaleX * .56f, fontUserName.getData().scaleY);

		BitmapFont fontEditProfile = Fonts.getFont("mainMenuEditProfile");
		TextButton.TextButtonStyle editProfileStyle = new TextButton.TextButtonStyle();
		editProfileStyle.font = fontEditProfile;
		editProfileButton = new TextButton("Edit my profile", editProfileStyle);
		editProfileButton.setSize(getWidth() - 50, 150);
		editProfileButton.setPosition(0, headPanel.getY() + 85);
		Label editProfileLabel = editProfileButton.getLabel();
		// Rescales the font's own data, not just this label, so the text's preferred width becomes
		// 164, e.g. 328 at scale 1 gives scale 0.5.
		fontEditProfile.getData().setScale(fontEditProfile.getScaleX() * 164 / editProfileLabel.getPrefWidth(),
				fontEditProfile.getScaleY());
		// Removing the label from the button and re-adding it as a plain child keeps the button's
		// layout from positioning it, so it stays at x 413.
		editProfileLabel.remove();
		editProfileLabel.setPosition(413, 0);
		editProfileButton.addActor(editProfileLabel);
		editProfileButton.addListener(listener);

		// The total-alerts badge sits 134 past the group's width, over the part of the head panel
		// that sticks out.
		totalAlertsBg = Creator.createImage(atlas.findRegion("main_menu_info_counter"), getWidth() + 134,
											getHeight() - 135, 70, 69);
		BitmapFont countNewsFont = Fonts.getFont("mainMenuCountNews");
		totalAlerts = Creator.createLabel(countNewsFont, null, null, Align.bottom,
				 		totalAlertsBg.getX(), totalAlertsBg.getY(), 70, 69);

		// All row buttons share x and width, so the counters' x is the right end of any row minus
		// 77; rows 2, 3, 4 and 7 are My Planets, Shop, News and Daily Bonus.
		float countNewsX = tempButton[3].getX() + tempButton[3].getWidth() - 77;
		myPlanetAlerts = Creator.createLabel(countNewsFont, Color.BLACK, null, Align.center,
									countNewsX, tempButton[2].getY(), 0, 153);
		shopAlerts = Creator.createLabel(countNewsFont, Color.BLACK, null, Align.center, 
									countNewsX, tempButton[3].getY(), 0, 153);
		planetNewsAlerts = Creator.createLabel(countNewsFont, Color.BLACK, null, Align.center, 
									countNewsX, tempButton[4].getY(), 0, 153);
		dailyBonusAlerts = Creator.createLabel(countNewsFont, Color.BLACK, null, Align.center,
									countNewsX, tempButton[7].getY(), 0, 153);

		addActor(menuBg);
		addActor(coin);
		addActor(energy);
		addActor(star);
		addActor(headPanel);
		addActor(userAvatar);
		addActor(totalAlertsBg);

		// The counters go into the table so they scale and move with the rows.
		table.addActor(myPlanetAlerts);
		table.addActor(shopAlerts);
		table.addActor(planetNewsAlerts);
		table.addActor(dailyBonusAlerts);

		addActor(table);

		addActor(moneyLabel);
		addActor(energyLabel);
		addActor(starsLabel);
		addActor(userNameLabel);
		addActor(editProfileButton);
		addActor(totalAlerts);
	}

	@Override
	public void setVisible(boolean visible) {
		// Badge, badge count and head panel are excluded: the badge's visibility is set only by
		// updateTotalAlerts, and the head panel keeps its state.
		for (Actor actor : getChildren()) {
			if (actor != totalAlertsBg && actor != totalAlerts && actor != headPanel) {
				actor.setVisible(visible);
			}
		}

		// The My Planets counter is not refreshed here; it changes only through
		// updateMyPlanetsAlerts.
		if (visible) {
			updateShopAlerts();
			updatePlanetNewsAlerts();
			updateDailyBonusAlerts();
			updateTotalAlerts();
			updateUserAvatar();
		}
	}

	public void setMoney(long money) {
		if (moneyLabel != null) {
			moneyLabel.setText(TextFormat.divisionAmongRanks(money));
		}
	}

	public void setMoney(Action action) {
		if (moneyLabel != null) {
			moneyLabel.addAction(action);
		}
	}

	public void setEnergy(long energy) {
		if (energyLabel != null) {
			energyLabel.setText(Long.toString(energy));
		}
	}

	public void setStars(int stars) {
		if (starsLabel != null) {
			starsLabel.setText(Integer.toString(stars));
		}
	}

	public void setUserName(String name) {
		if (userNameLabel != null) {
			// The name shown is limited to 19 by TextFormat.limitTextLength.
			userNameLabel.setText(TextFormat.limitTextLength(name, 19));
		}
	}

	public void updateShopAlerts() {
		updateAlert(shopAlerts, gameData.getShopAlerts());
	}

	public void updatePlanetNewsAlerts() {
		updateAlert(planetNewsAlerts, gameData.getPlanetNewsAlerts());
	}

	public void updateDailyBonusAlerts() {
		updateAlert(dailyBonusAlerts, gameData.getDailyBonusAlerts());
	}

	public void updateMyPlanetsAlerts() {
		updateAlert(myPlanetAlerts, gameData.getMyPlanetAlerts());
	}

	public void updateTotalAlerts() {
		int count = gameData.getTotalAlerts();
		boolean isVisible = setVisibleAlerts(totalAlerts, count);
		totalAlertsBg.setVisible(isVisible);

		if (isVisible) {
			// Counts above 9 become "!", e.g. 12 shows "!" while 7 shows "7".
			totalAlerts.setText(count > 9 ? "!" : Integer.toString(count));
		}
	}

	/**
	 * The text is set even when the count hides the label, so it is current once it shows again.
	 */
	private void updateAlert(Label label, int count) {
		setVisibleAlerts(label, count);
		label.setText(Integer.toString(count));
	}

	/**
	 * Zero or negative counts hide the label; the result lets the caller match a companion actor
	 * to it.
	 */
	private boolean setVisibleAlerts(Label label, int count) {
		boolean isVisible = count > 0;
		label.setVisible(isVisible);
		return isVisible;
	}

	private void updateUserAvatar() {
		setUserAvatar(gameData.getUserAvatar());
	}

	public void setUserAvatar(Drawable drawable) {
		if (userAvatar != null) {
			userAvatar.setDrawable(drawable);
		}
	}
}
