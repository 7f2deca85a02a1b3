/*
 * Builds and runs a sliding shop panel: five building rows, each with four upgrade levels, shown
 * as a grid of building images and price buttons. createList lays out the background. For each
 * row, createItemContent fills builds, textButtonsPrice and shadows from island data, so only the
 * next unbought level is touchable, highlighted and shadowed. Clicks on any image or price go
 * through one shared listener, which finds the grid cell and passes the row and level plus one to
 * ShopListener. The later update methods change those same arrays, so they depend on createList
 * having run, and hide nulls them again.
 */
package greenbox.spacefortune.groups.lists;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import greenbox.spacefortune.SpaceFortuneGame;
import greenbox.spacefortune.game.GameData;
import greenbox.spacefortune.groups.IslandView;
import greenbox.spacefortune.resources.AtlasFileResource;
import greenbox.spacefortune.resources.AtlasesLoaded;
import greenbox.spacefortune.resources.Fonts;
import greenbox.spacefortune.resources.Images;
import greenbox.spacefortune.resources.ResourceParameters;
import greenbox.spacefortune.resources.Sounds;
import greenbox.spacefortune.ui.listeners.ShopListener;
import greenbox.spacefortune.utils.ArrayUtils;
import greenbox.spacefortune.utils.Creator;
import greenbox.spacefortune.utils.ShopIconTextureRegionDrawable;
import greenbox.spacefortune.utils.TextFormat;
import greenbox.spacefortune.utils.rx.Unsubscribe;

import rx.Subscription;

/**
 * магазин
 */

public class Shop extends DroppingList implements AtlasesLoaded, Unsubscribe {

	/**
	 * Rotated to 180 degrees at position 2 and to 0 otherwise by goToPosition; set to null in
	 * hide.
	 */
	private Image closeButton;
	//иконки зданий
	private Image[][] builds;
	/**
	 * Indexed [building row][level], parallel to builds; a cell shows the price text or, once
	 * bought, the tick as its up background.
	 */
	private TextButton[][] textButtonsPrice;
	/**
	 * Shared up background for every bought level; its size and offset are set while the rows are
	 * built.
	 */
	private ShopIconTextureRegionDrawable tickDrawable;

	// Текущая позиция
	private int currentPosition;
	private Color nextUpdateElementTextColor;
	private Color elementTextColor;
	// Слушатель кнопок покупки улучшения здания
	private final BuyIslandBuildClickListener buyIslandBuildListener = new BuyIslandBuildClickListener();
	private final GameData gameData;
	private final ShopListener shopListener;
	//тени для каждого здания
	private Image[] shadows;
	/**
	 * Created lazily by getShadow and reused for all five rows.
	 */
	private Drawable shadow;
	/**
	 * When false, goToPosition ignores every request, which locks the panel where it is.
	 */
	private boolean isMove = true;
	/**
	 * Non-null only while an island atlas load is pending; it keeps updateBuiltIslands from
	 * starting a second load.
	 */
	private Subscription subscriptionAssetLoad;

	public Shop(float screenWidth, float screenHeight, GameData gameData,
				ShopListener shopListener, ClickListener closeClickListener) {
		// The -2091 passed here is the same value calculateListYParameters scales into topY.
		super(screenWidth, screenHeight, 29, -2091, closeClickListener);
		this.gameData = gameData;
		this.shopListener = shopListener;
	}

	public Drawable getShadow() {
		if (shadow == null) {
			shadow = new TextureRegionDrawable(Images.getTextureRegion("shop", "shop_build_shadow"));
		}
		return shadow;
	}

	@Override
	public boolean isAtlasesLoaded() {
		// Building images come from the atlas of the island currently being built, so both that
		// atlas and the shop atlas must be loaded.
		int builtIsland = gameData.getIslandData().getBuiltIslands();
		Images images = Images.getInstance();
		return images.isAtlasesLoaded("shop") && images.isIslandAtlasesLoaded(builtIsland);
	}

	@Override
	protected void show() {

		// The scale is set before super.show and reused in x, so the scaled width is centred. For
		// example, 1516 × 0.934 ≈ 1416, and on a 1080-wide screen x = 540 − 708 = −168.
		setScale(0.9340369f);
		super.show();

		setSize(1516, 2394);
		float width = SpaceFortuneGame.getScreenWidth();
		float x = width / 2 - getWidth() * 0.9340369f / 2;
		// Starts a full panel height below the origin, so it is off screen until goToPosition
		// moves it.
		float y = -getHeight();
		setPosition(x, y);

		list.setY(0);
	}

	@Override
	protected void hide() {
		// Drops any pending atlas subscription so a late load cannot refresh a hidden shop;
		// nulling the arrays makes the null-checked methods skip their work.
		super.hide();
		unsubscribe();
		closeButton = null;
		tickDrawable = null;
		nextUpdateElementTextColor = null;
		elementTextColor = null;

		if (builds != null) {
			ArrayUtils.clear(builds);
			builds = null;
		}

		if (textButtonsPrice != null) {
			ArrayUtils.clear(textButtonsPrice);
			textButtonsPrice = null;
		}
	}

	@Override
	protected void addHeadPane(ClickListener closeClickListener, float screenWidth, float screenHeight) {
		//панель заголовка фона
		Image headPanel = Creator.createImage(Images.getAtlas("shop").findRegion("shop_head_panel"), 1516, 356);
		// At y 2039 with height 356, the header ends at 2395, the top of the 2394-high panel.
		headPanel.setPosition(0, 2039);
		//кнопка закрытия магазина
		closeButton = Creator.createImage(Images.getTextureRegion("other", "direction_button"), 1301, 2157, 136,
				136);
		// A centred origin makes the 180° turn in goToPosition spin the button in place.
		closeButton.setOrigin(closeButton.getWidth() / 2, closeButton.getHeight() / 2);

		//заголовок
		BitmapFont fontTitle = Fonts.getFont("shopTitle");
		Label titleShop = Creator.createLabel(fontTitle, null, "SPACE SHOP", Align.center, headPanel.getX() + 381,
				headPanel.getY() + 116, 696, 104);

		// All three header actors forward clicks to the same close listener, so tapping anywhere
		// on the header acts like the button.
		headPanel.addListener(closeClickListener);
		closeButton.addListener(closeClickListener);
		titleShop.addListener(closeClickListener);

		addActor(headPanel);

		addActor(closeButton);

		addActor(titleShop);
	}

	@Override
	protected Group createList(ClickListener closeClickListener, float screenWidth, float screenHeight) {

		TextureAtlas atlasShop = Images.getAtlas("shop");
		TextureAtlas ninePatchAtlas = Images.getNinePatchAtlas("shop");
		//фон магазина
		Image bgShop = Creator.createImage(Images.getNinePatch(ninePatchAtlas, "shop_list_bg", true), 1379, 2155);

		//Линии магазина
		NinePatch lineImg = Images.getNinePatch(ninePatchAtlas, "shop_line", true);
		Image line1 = Creator.createImage(lineImg, 404, 0, 15, 2082);
		Image line2 = Creator.createImage(lineImg, 664, 0, 15, 2105);
		Image line3 = Creator.createImage(lineImg, 936, 0, 15, 2062);


		Group shopContent = new Group();
		shopContent.addActor(bgShop);
		shopContent.addActor(line1);
		shopContent.addActor(line2);
		shopContent.addActor(line3);

		// Indexed by screen row i, not by building row, so the bottom item gets the first icon.
		final String[] nameListItemIcon = {"list_item_icon_casket", "list_item_icon_mount", "list_item_icon_rocket", "list_item_icon_house", "list_item_icon_spanner"};


		tickDrawable = new ShopIconTextureRegionDrawable(atlasShop.findRegion("shop_icon_tick"));

		int builtIslands = gameData.getIslandData().getBuiltIslands();

		TextureAtlas atlasIsland = Images.getAtlas("island" + builtIslands);

		IslandView.BuildParameters[] buildParameters = IslandView.islandBuildsParameters[builtIslands].buildsParameters;

		BitmapFont impactFont = Fonts.getFont("impact");

		// Five building rows by four levels; shadows holds one per row.
		builds = new Image[5][4];
		textButtonsPrice = new TextButton[5][4];
		shadows = new Image[5];

		nextUpdateElementTextColor = new Color(0.73f, 0, 0.89f, 1);
		elementTextColor = new Color(0.44f, 0.44f, 0.44f, 1);
		NinePatch cloudsNinePatch = Images.getNinePatch("shop", "shop_list_item_bg", false);

		// Icon regions are divided by the screen image scale to bring them back to layout units.
		float scale = ResourceParameters.getScreenSizeImageScale();

		for (int i = 0; i < 5; i++) {
			// объект списка
			Image bgListItem = Creator.createImage(cloudsNinePatch, 1173, 301);
			// Rows are 390 apart: row 0 at y 166, row 4 at 1726.
			bgListItem.setPosition(87, i * 390 + 166);
			// иконка
			Image listItemIcon = new Image(atlasShop.findRegion("shop_" + nameListItemIcon[i]));
			listItemIcon.setSize(listItemIcon.getWidth() / scale, listItemIcon.getHeight() / scale);

			// Centres the icon in a 107 × 112 box offset by (5, 188) from the item background.
			listItemIcon.setX(bgListItem.getX() + 5 + (107 - listItemIcon.getWidth()) / 2);

			listItemIcon.setY(bgListItem.getY() + 188 + (112 - listItemIcon.getHeight()) / 2);
			//добавляем панель и иконку
			shopContent.addActor(bgListItem);

			shopContent.addActor(listItemIcon);

			// Содержимое элемента списка
			createItemContent(shopContent, bgListItem, atlasIsland, buildParameters, impactFont, 0.5f, 4 - i, 4);
		}

		// Проброс событий
		for (Image[] buildItems : builds) {
			// Added only after every background and shadow, so buildings and prices draw above
			// them and receive touches first.
			for (Image buildItem : buildItems) {
				shopContent.addActor(buildItem);
			}
		}

		for (TextButton[] buttons : textButtonsPrice) {
			for (TextButton button : buttons) {
				shopContent.addActor(button);
			}
		}

		shopContent.setX(74);

		return shopContent;
	}

	private void createItemContent(Group group, Actor bgListItem, TextureAtlas atlasIsland, IslandView.BuildParameters[]
			buildParameters, BitmapFont font,
								   float fontScale, int i, int countUpdates) {

		// Columns start 70 units inside the item background and sit 20 units above its bottom.
		float offsetX = bgListItem.getX() + 70;
		final float activeY = bgListItem.getY();
		float y = activeY + 20;

		// Count of bought levels: level j is bought when j < levelUpdate and is the next purchase
		// when j == levelUpdate.
		int levelUpdate = gameData.getIslandData().buildings[i];

		// размеры иконок зданий
		float btnWidth = 260;
		float btnHeight = 218;

		// Sentinel value: the scale is computed from the first image handled, level 3, and reused
		// so all four levels of a row share it.
		float scale = -1;

		float x;
		shadows[i] = Creator.createImage(getShadow(), 340, 340);
		shadows[i].getColor().a = 0.5f;
		shadows[i].setVisible(false);
		group.addActor(shadows[i]);

		for (int j = countUpdates - 1; j >= 0; j--) {
			boolean nextUpdate = levelUpdate == j;
			//создаем здание
			builds[i][j] = new Image(atlasIsland.findRegion(buildParameters[i].name, j));
			builds[i][j].setAlign(Align.bottom);
			builds[i][j].setScaling(Scaling.none);
			builds[i][j].addListener(buyIslandBuildListener);

			if (scale == -1) {
				float width = builds[i][j].getWidth();
				float height = builds[i][j].getHeight();
				float scaleWidth = btnWidth / width;
				float scaleHeight = btnHeight / height;
				// Takes the smaller ratio so the image fits 260 × 218 with its aspect kept. For
				// example, 520 × 300 gives 0.5 and 0.727, so it is drawn at 260 × 150.
				scale = scaleHeight > scaleWidth ? scaleWidth : scaleHeight;
				tickDrawable.setMinWidth(76);
				tickDrawable.setMinHeight(80);

				tickDrawable.setOffsetX(92);
				tickDrawable.setOffsetY(28);

			}

			Drawable drawable = builds[i][j].getDrawable();
			// With Scaling.none and bottom alignment, the drawable is drawn at this reduced
			// minimum size, bottom-centred in the 260 × 218 image.
			drawable.setMinWidth(builds[i][j].getWidth() * scale);
			drawable.setMinHeight(builds[i][j].getHeight() * scale);

			builds[i][j].setSize(btnWidth, btnHeight);

			// Because the width was just set to btnWidth, this reduces to offsetX + j × 260.
			x = offsetX + j * btnWidth + btnWidth / 2 - builds[i][j].getWidth() / 2;
			builds[i][j].setPosition(x, y);
			// Bought levels and the next level are drawn normally; later levels are tinted black.
			builds[i][j].setColor(levelUpdate >= j ? Color.WHITE : Color.BLACK);

			//Добавляем стоимость зданий
			String text;
			//рисовать или стирать
			if (levelUpdate <= j) {
				// Unbought levels show their formatted price; bought ones show no text and take
				// the tick background instead.
				text = TextFormat.divisionAmongRanks(gameData.getIslandBuildsPrice()[i][j]);
			} else {
				text = "";
			}

			Drawable up = null;
			if (levelUpdate > j) {
				up = tickDrawable;
			}


			textButtonsPrice[i][j] = Creator.createTextButton(up, text, font, 0, 0);

			Label label = textButtonsPrice[i][j].getLabel();
			label.setFontScale(font.getData().scaleX * fontScale);
			label.setColor(nextUpdate ? nextUpdateElementTextColor : elementTextColor);

			x = offsetX + j * btnWidth + btnWidth / 2 - btnWidth / 2;
			// Each price sits in a 136-high strip just below the item background.
			float priceY = activeY - 136;

			textButtonsPrice[i][j].setBounds(x, priceY, btnWidth, 136);
			textButtonsPrice[i][j].addListener(buyIslandBuildListener);

			if (nextUpdate) {
				setShadow(builds[i][j], shadows[i]);
			}


			// Only the next purchasable level responds to touches in each row.
			setTouchableItem(i, j, nextUpdate ? Touchable.enabled : Touchable.disabled);
		}
	}


	@Override
	public void calculateListYParameters() {
		// For example, at scale 0.934 the raised position is about −1953.
		this.topY = -2091 * getScaleX();
	}

	@Override
	protected void moveUp(float duration) {
		// Steps one position at a time; goToPosition rejects targets above 2.
		goToPosition(currentPosition + 1, duration);
	}

	@Override
	protected void moveDown(float duration) {
		goToPosition(currentPosition - 1, duration);
	}

	/**
	 * Увеличиваем уровень здания
	 */

	public void increaseIslandBuildLevel(int nIsland, int levelUpdate) {
		// Does nothing while the shop is hidden. levelUpdate is the new bought count: with 2, cell
		// 1 gets the tick and cell 2 becomes the next purchase.
		if (textButtonsPrice != null) {
			TextButton textButton = textButtonsPrice[nIsland][levelUpdate - 1];
			// Устанавливаем в текущий элемент tick
			textButton.getStyle().up = tickDrawable;
			textButton.setText("");

			setTouchableItem(nIsland, levelUpdate - 1, Touchable.disabled);

			//Если следующий апдейт еще есть - делаем его кликабельным
			if (levelUpdate < 4) {
				//красим стоимость следующего уровня
				textButtonsPrice[nIsland][levelUpdate].getLabel().setColor(nextUpdateElementTextColor);

				setTouchableItem(nIsland, levelUpdate, Touchable.enabled);

				builds[nIsland][levelUpdate].setColor(Color.WHITE);
				// размещаем тень
				setShadow(builds[nIsland][levelUpdate], shadows[nIsland]);

			} else shadows[nIsland].setVisible(false);
		}
	}

	/**
	 * Установка кликабельности для здания и цены
	 *
	 * @param buildType - тип здания
	 * @param level  - уровень улучшения здания
	 * @param enable -состояние кликабельности
	 */

	private void setTouchableItem(int buildType, int level, Touchable enable) {
		// Keeps a building and its price in the same state, since either one can trigger a
		// purchase.
		builds[buildType][level].setTouchable(enable);
		textButtonsPrice[buildType][level].setTouchable(enable);
	}

	/**
	 * Сбрасываем здание
	 */

	public void reduceIslandBuildLevel(int nIsland) {
		// Rebuilds the whole row from game data using the same rules as createItemContent; it
		// reads builds without a null check, so the shop must be built.
		int levelUpdate = gameData.getIslandData().buildings[nIsland];
		int[] buildPrice = gameData.getIslandBuildsPrice()[nIsland];


		for (int i = 0; i < builds[nIsland].length; i++) {
			boolean nextUpdate = levelUpdate == i;
			setTouchableItem(nIsland, i, nextUpdate ? Touchable.enabled : Touchable.disabled);

			// Если еще не построено то устанавливаем цену здания
			if (levelUpdate <= i) {

				String currentStr = TextFormat.divisionAmongRanks(buildPrice[i]);
				String nextStr = TextFormat.divisionAmongRanks(gameData.getIslandBuildsPrice()[nIsland][i]);

				textButtonsPrice[nIsland][i].setText(nextStr);
				textButtonsPrice[nIsland][i].getStyle().up = null;

				Label label = textButtonsPrice[nIsland][i].getLabel();
				label.setColor(nextUpdate ? nextUpdateElementTextColor : elementTextColor);
				label.setText(currentStr);

				if (nextUpdate) {
					setShadow(builds[nIsland][i], shadows[nIsland]);
				}

			} else {
				textButtonsPrice[nIsland][i].setText("");
				textButtonsPrice[nIsland][i].getStyle().up = tickDrawable;
			}
			builds[nIsland][i].setColor(levelUpdate >= i ? Color.WHITE : Color.BLACK);
		}
	}

	private void setShadow(Image building, Image shadow) {
		final float SHADOW_OFFSET = 50;
		Drawable drawable = building.getDrawable();
		// The shadow extends 50 units past the drawable on each side. For example, a 260 × 150
		// drawable gives a 360 × 250 shadow.
		float width = drawable.getMinWidth() + SHADOW_OFFSET * 2;
		float height = drawable.getMinHeight() + SHADOW_OFFSET * 2;
		float x = building.getWidth() / 2 - width / 2 + building.getX();
		// Centres on the drawable's middle height above the image bottom, which matches the bottom
		// alignment; with 150 high the shadow starts 50 below the image.
		float y = drawable.getMinHeight() / 2 - height / 2 + building.getY();
		shadow.setBounds(x, y, width, height);
		shadow.setVisible(true);
	}

	// Клик покупки здания
	private class BuyIslandBuildClickListener extends ClickListener {
		public void clicked(InputEvent event, float x, float y) {
			Actor actor = event.getListenerActor();
			// Building images are searched first and price buttons only if no image matched.
			if (!clickBuyIslandBuild(builds, actor)) clickBuyIslandBuild(textButtonsPrice, actor);
		}
	}

	private boolean clickBuyIslandBuild(Actor[][] buildActors, Actor build) {
		for (int island = 0; island < buildActors.length; island++) {
			for (int update = 0; update < buildActors[island].length; update++) {
				if (buildActors[island][update] == build) {
					Sounds.playClick();
					// Reports level plus one, the bought count after purchase, matching the
					// argument of increaseIslandBuildLevel.
					shopListener.buyIslandBuild(island, update + 1);
					return true;
				}
			}
		}
		return false;
	}

	public int getPosition() {
		return currentPosition;
	}

	//Перейти к позиции

	public void goToPosition(final int position, float duration) {
		//если уже на позиции, уходим обрабатывать
		if (currentPosition != position && position <= 2 && !isAction() && isMove) {
			if (position > 0) {
				setVisible(true);
				// Sound plays on every raise except 0 to 1, and on lowering only when leaving
				// position 2.
				if (currentPosition != 0 || position == 2) {
					Sounds.playDroppingMenu();
				}
			} else if (currentPosition == 2) {
				Sounds.playDroppingMenu();
			}
			float toY = position == 2 ? 0 : position == 1 ? topY : -getHeight();
			closeButton.setRotation(position == 2 ? 180 : 0);
			// Hiding waits until the move ends, so the panel stays drawn while it slides out.
			addAction(Actions.sequence(Actions.moveTo(getX(), toY, duration), Actions.run(() -> {
				if (position == 0) {
					setVisible(false);
				}
			})));
			currentPosition = position;
		}
	}

	/**
	 * Disables every cell, then enables only the one at idIsland and levelBuild.
	 */
	public void allocateBuildIslands(int idIsland, int levelBuild) {
		for (int island = 0; island < builds.length; island++) {
			for (int update = 0; update < builds[island].length; update++) {
				setTouchableItem(island, update, Touchable.disabled);
			}
		}
		setTouchableItem(idIsland, levelBuild, Touchable.enabled);
	}

	// Атлас активного острова загружен
	final void islandAtlasLoaded(boolean isAssetLoad) {
		// A false load result keeps the subscription open for a later true one; a true result
		// refreshes only a visible shop.
		if (isAssetLoad) {
			if (isVisible()) {
				updateBuiltIslands();
			}
			unsubscribe();
		}
	}

	public void updateBuiltIslands() {
		if (builds != null) {
			int builtIsland = gameData.getIslandData().getBuiltIslands();
			if (!isAtlasesLoaded()) {
				// Starts the load only once and returns; islandAtlasLoaded calls back into this
				// method when the atlas arrives.
				if (subscriptionAssetLoad == null) {
					AtlasFileResource res = Images.AtlasesIslandAndroid[builtIsland];
					Images.getInstance().loadIsland(res, false);
					subscriptionAssetLoad = res.isScreenLoaded.getLoadSubject()
							.subscribe((o) -> islandAtlasLoaded(o));
				}
			} else {
				TextureAtlas atlasIsland = Images.getAtlas("island" + builtIsland);
				IslandView.BuildParameters[] buildParameters = IslandView.islandBuildsParameters[builtIsland].buildsParameters;

				// Every image was sized to 260 × 218 in createItemContent, so cell [0][0] supplies
				// the box for all rows.
				float prefWidth = builds[0][0].getWidth();
				float prefHeight = builds[0][0].getHeight();

				for (int island = 0; island < builds.length; island++) {
					// As when building, each row is scaled by its level-3 image and that scale is
					// reused for the lower levels; positions and colours stay unchanged.
					float scale = -1;
					for (int update = 3; update >= 0; update--) {

						Drawable drawable = new TextureRegionDrawable(atlasIsland.findRegion(buildParameters[island].name, update));

						float width = drawable.getMinWidth();
						float height = drawable.getMinHeight();
						if (scale == -1) {
							float scaleWidth = prefWidth / width;
							float scaleHeight = prefHeight / height;
							scale = scaleHeight > scaleWidth ? scaleWidth : scaleHeight;
						}

						drawable.setMinWidth(width * scale);
						drawable.setMinHeight(height * scale);

						builds[island][update].setDrawable(drawable);
					}
				}
			}
		}
	}

	public Actor getBuild(int idIsland, int levelBuild) {
		// Returns null while the shop is hidden.
		return builds == null ? null : builds[idIsland][levelBuild];
	}

	public void setIsMove(boolean move) {
		isMove = move;
	}

	@Override
	public void unsubscribe() {
		if (subscriptionAssetLoad != null) {
			subscriptionAssetLoad.unsubscribe();
			// Clearing the field lets a later updateBuiltIslands subscribe again.
			subscriptionAssetLoad = null;
		}
	}
}
