/*
 * Shows the player's news events from GameData as a scrolling drop-down panel, one row per event
 * with the other user's ID, name, a status line and, when allowed, a Revenge button that calls
 * AttackListener. createList builds the background, scroll pane and close pane, then createContent
 * lays out an Item for each event inside the content group. Showing the panel marks the news as
 * viewed. Hiding it or calling updateEventList drops the rows and calls clear on every event, and
 * updateEventList then rebuilds them. Each Item stores its index into the events array, and a
 * click uses that index to look up the event.
 */
package greenbox.spacefortune.groups.lists;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import greenbox.spacefortune.actors.ChangeableScaleTextButton;
import greenbox.spacefortune.actors.ID;
import greenbox.spacefortune.game.GameData;
import greenbox.spacefortune.game.data.SFUserEvent;
import greenbox.spacefortune.game.data.SFUserEventAttack;
import greenbox.spacefortune.resources.Fonts;
import greenbox.spacefortune.resources.Images;
import greenbox.spacefortune.resources.Sounds;
import greenbox.spacefortune.ui.listeners.AttackListener;
import greenbox.spacefortune.utils.ArrayUtils;
import greenbox.spacefortune.utils.ChangeScaleClickListener;
import greenbox.spacefortune.utils.Creator;
import greenbox.spacefortune.utils.TextFormat;

public class PlanetNews extends DroppingList {
	private Item[] items;
	private Group content;
	private ScrollPane scrollList;
	private final GameData gameData;
	private final AttackListener attackListener;
	
	public PlanetNews(float screenW, float screenH, ClickListener closeListener, GameData gameData, AttackListener attackListener) {
		super(screenW, screenH, closeListener);
		this.gameData = gameData;
		this.attackListener = attackListener;
	}

	@Override
	public boolean isAtlasesLoaded() {
		return Images.getInstance().isAtlasesLoaded("planet_news");
	}

	@Override
	protected void show() {
		super.show();
		// Runs after the base show, so the news counts as viewed each time the panel opens.
		gameData.viewedPlanetNews();
	}

	@Override
	protected void hide() {
		// Dropping items, content and scrollList means the next createList call builds them again
		// from the current events.
		super.hide();
		if(items != null) {
			ArrayUtils.clear(items);
			items = null;
		}
		content = null;
		scrollList = null;

		// updateEventList clears the events in the same way before it rebuilds the rows.
		for (SFUserEvent event : gameData.getEvents()) {
			event.clear();
		}
	}

	@Override
	protected void addHeadPane(ClickListener closeListener, float screenW, float screenH) {
		Image headBg = new Image(Images.getNinePatch("planet_news", "planet_news_head_pane", false));
		headBg.setSize(screenW, 424);
		
		Image headCloseButton = createCloseButton(Images.getTextureRegion("other", "close_red"), getWidth() - 294, 161, 181, 181, closeListener);
		
		BitmapFont titleFont = Fonts.getFont("planetNewsTitle");
		Label planetNews = Creator.createLabel(titleFont, null, "PLANET NEWS", Align.center, getWidth()/2 - 548, 191, 935, 137);
		
		setHeadGroupSize(this, headBg);
		addActor(headBg);
		addActor(headCloseButton);
		addActor(planetNews);
	}

	@Override
	protected Group createList(ClickListener closeListener, float screenW, float screenH) {
		TextureAtlas ninePatchAtlas = Images.getNinePatchAtlas("planet_news");
		NinePatch ninePatchBg = Images.getNinePatch(ninePatchAtlas, "planet_news_list_bg", true);
		Image listBg = new Image(ninePatchBg);		
		listBg.setSize(1406, 2207);

		content = new Group();
		// scrollList must exist before createContent runs, because createContent reads its height
		// to place the rows.
		scrollList = Creator.createScrollList(content, listBg, 110, 68, 20);
		
		Color textColor = new Color(0.79f, 0.84f, 0.98f, 1);
		Group closePane = createClosePane(ninePatchAtlas.createPatch("planet_news_close_pane_bg"), textColor, 475, -45, 555, 184, closeListener);

		Group listGroup = new Group();
		listGroup.addActor(listBg);
		listGroup.addActor(scrollList);
		listGroup.addActor(closePane);
		setListGroupPosition(listGroup, listBg);
		
		createContent();
		
		return listGroup;
	}

	private void createContent() {
		Array<SFUserEvent> events = gameData.getEvents();
		
		final int countItems = events.size;
		// With no events, no rows are built, items stays as it was and the content height is not
		// set.
		if(countItems == 0)
			return;
		
		NinePatch listItemBg = Images.getNinePatch("planet_news", "planet_news_list_item_bg", false);
		Drawable listItemBgDrawable = new NinePatchDrawable(listItemBg);

		Color stoleColor = new Color(0.47f, 0.38f, 0.27f, 1);

		BitmapFont stoleFont = Fonts.getFont("impact");
		BitmapFont nameFont = Fonts.getFont("leaderboardsItemName");		
		
		Drawable buttonBg = Images.getInstance().whiteCircle;
		buttonBg.setMinWidth(316);
		buttonBg.setMinHeight(316);
		Color buttonBgColor = new Color(0.97f, 0.92f, 0.86f, 1);
		ChangeScaleClickListener changeScaleListener = new ChangeScaleClickListener(true);
		
		// The content is a 100 margin, plus 379 per row, plus 230. For 3 events that is 100 + 1137
		// + 230 = 1467. If the pane were 2000 high, y would start at 100 + 533 = 633, so short
		// lists are pushed up against the top.
		float minHeight = scrollList.getHeight();
		float fields = 100;
		float contentHeight = fields + (countItems * 379) + 230;
		float y = fields + (contentHeight > minHeight ? 0 : minHeight - contentHeight);

		items = new Item[countItems];
		// The loop fills from the last index, so the last event gets the lowest y and events[0]
		// ends up at the top, since y grows upward.
		for (int i = countItems - 1; i >= 0; i--) {
			items[i] = new Item(listItemBgDrawable, 0, y, 359, stoleColor, stoleFont, nameFont, 69,
					buttonBg, buttonBgColor, changeScaleListener);
			y += 379;
		}

		// Backgrounds are added in each Item constructor, then IDs, buttons, statuses and names
		// are added in separate passes, so each layer draws over that layer in every row.
		for (Item item : items) {				
			item.addUserId();
		}

		for (Item item : items) {				
			item.addRevenge(content);
		}

		for (Item item : items) {				
			item.addStatus();
		}

		for (Item item : items) {				
			item.addName();
		}
		
		// The height is set only after all actors are added, and layout makes the pane pick up the
		// new size before the rows are filled.
		content.setHeight(contentHeight);
		scrollList.layout();
			
		// items[i] shows events.get(i), and the same index is stored so the Revenge click finds
		// that event again.
		for (int i = 0; i < countItems; i++) {
			items[i].setData(events.get(i));
			items[i].setNumElement(i);
		}
	}

	@Override
	public void calculateListYParameters() {
		topY = 41;
		bottomY = -list.getHeight() + 258;
	}
	
	public void updateEventList() {
		// While hidden, nothing is rebuilt here, and the next createList builds fresh rows.
		if(!isVisible())
			return;

		if(items != null)
			ArrayUtils.clear(items);
		items = null;
		content.clear();

		for (SFUserEvent event : gameData.getEvents()) {
			event.clear();
		}
		
		createContent();
	}

	private class Item {
		/**
		 * It stays -1 until setNumElement runs, so a click on a row that has not been filled does
		 * nothing.
		 */
		int numElement = -1;
		
		final Image bg;
		final Label status, name;
		final TextButton revenge;
		final ID userId;

		public Item(Drawable imgBg, float x, float y, float height, Color stoleColor, BitmapFont stoleFont, BitmapFont nameFont,
				float stoleSize, Drawable buttonBg, Color buttonBgColor, ChangeScaleClickListener changeScaleListener) {
			bg = Creator.createImage(imgBg, 112 + x, y, 1239, height);

			// With stoleSize 69, fontScale is 0.69, and it is multiplied by the font's current
			// scale to give the status text its scale.
			float fontScale = stoleSize / 100;
			float stoleScale = fontScale * stoleFont.getScaleX();
			status = Creator.createLabel(stoleFont, stoleColor, null, Align.left, x + 491, y + 46, 300, 144);
			status.setFontScale(stoleScale);
			
			name = Creator.createLabel(nameFont, null, null, Align.left, x + 502, y + 223, 360, nameFont.getLineHeight());
			
			revenge = Creator.createTextButton(true, buttonBg, "Revenge", stoleFont, x + 998, y + 20);
			revenge.setSize(buttonBg.getMinWidth(), buttonBg.getMinHeight());
			revenge.setColor(buttonBgColor);
			
			Label revengeLabel = revenge.getLabel();
			((ChangeableScaleTextButton) revenge).setExtendFontScale(fontScale);
			
			revengeLabel.setColor(Color.BLACK);
			revenge.addListener(changeScaleListener);
			revenge.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if(numElement >= 0) {
						Sounds.playClick();
						
						// The event is read from GameData when the click happens, using the stored
						// index.
						SFUserEvent sfUserEvent = gameData.getEvents().get(numElement);
						attackListener.revenge(sfUserEvent.name, sfUserEvent.sourceUserId);
					}
				}
			});
			
			userId = new ID(ID.Type.LEADERBOARD_OR_NEWS, x, y + 22);
			userId.setLogo(new TextureRegionDrawable(Images.getTextureRegion("other", "id_icon_logo_fish")));
			
			// Only the background is added here, and the add methods attach the other parts later
			// in layer order.
			content.addActor(bg);
		}

		public void addStatus() {
			content.addActor(status);
		}

		public void addName() {
			content.addActor(name);
		}
		
		public void addUserId() {
			content.addActor(userId);
		}
		
		public void addRevenge(Group group) {
			group.addActor(revenge);
		}

		public void setUserName(String userName) {
			// Names are cut to a length of 9 through TextFormat.limitTextLength.
			name.setText(TextFormat.limitTextLength(userName, 9));
		}

		public void setStatus(String text) {
			status.setText(text);
		}

		public void setData(SFUserEvent data) {
			setUserName(data.name);
			
			String status;
			// Events that allow revenge use an attack or cash text. Any other type of
			// revenge-capable event gets the cash-stash text.
			if(data.canRevenge) {
				if(data instanceof SFUserEventAttack)
					status = (((SFUserEventAttack) data).defended ? "Tried to\nattack you" : "Destroyed\nyour build");
				else 
					status = "Emptied your\ncash stash";
			} else {
				// Events without revenge are read as attacks made in revenge, and the defended
				// flag picks the wording.
				status = (((SFUserEventAttack) data).defended ? "Tried to attack you" : "Destroyed your build") + "\nin revenge";
			}
			
			setStatus(status);
			data.setId(userId);
			// The Revenge button is shown only when the event allows revenge.
			revenge.setVisible(data.canRevenge);
		}

		public void setNumElement(int numElement) {
			this.numElement = numElement;
		}
	}
}
