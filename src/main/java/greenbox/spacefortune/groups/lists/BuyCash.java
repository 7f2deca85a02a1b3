/*
 * Builds a shop panel that drops down with two switchable pages, cash (0) and spins/energy (1),
 * each offering five packs. The head pane holds a close button and two toggle buttons that call
 * setContent. createList builds the list group, and its five shared Item rows are refilled from
 * data and price by setVisibleContent whenever the page changes. Balances pushed in through
 * setMoney and setEnergy are kept in scores, so the score label can show whichever page is
 * visible. Pressing a row's price button sends an id such as "money200000" to buyContent, and hide
 * drops the built actors and tables.
 */
package greenbox.spacefortune.groups.lists;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import greenbox.spacefortune.actors.ChangeableFontTextButton;
import greenbox.spacefortune.game.BuyProduct;
import greenbox.spacefortune.resources.AtlasesLoaded;
import greenbox.spacefortune.resources.Fonts;
import greenbox.spacefortune.resources.Images;
import greenbox.spacefortune.resources.ResourceParameters;
import greenbox.spacefortune.utils.ArrayUtils;
import greenbox.spacefortune.utils.ChangeScaleClickListener;
import greenbox.spacefortune.utils.Creator;
import greenbox.spacefortune.utils.LabelsGroup;
import greenbox.spacefortune.utils.TextFormat;

public class BuyCash extends ChangeContentDroppingList implements AtlasesLoaded
{
	/**
	 * Receives the product id when a row's price button is pressed.
	 */
	private final BuyProduct buyContent;
	/**
	 * Last balances per page, index 0 for money and 1 for energy; they are stored even while score
	 * is null and are read back by setVisibleContent.
	 */
	private final long[] scores = new long[2];

	private Label balanceLabel, score;

    /**
     * price[page][row] is the dollar amount shown on each row's button.
     */
    private int[][] price;
    /**
     * The five rows shared by both pages; only their contents change between pages.
     */
    private Item[] items;
    private Drawable[] listItemBg, extendElementsImg;
    /**
     * titles[page] holds the header images that are visible only on that page.
     */
    private Actor[][] titles;
    /**
     * data[page][row] holds each row's icon, amount, icon offsets and badge type.
     */
    private ItemData[][] data;
    private Image coin;

	public BuyCash(BuyProduct buyContent, float screenW, float screenH, ClickListener closeListener)
	{
		super(screenW, screenH, closeListener);
		this.buyContent = buyContent;
	}

	@Override
	public boolean isAtlasesLoaded()
	{
		return Images.getInstance().isAtlasesLoaded("buy_cash");
	}

	@Override
	protected void hide()
	{
		super.hide();

		// With score null, setMoney and setEnergy skip the label until the list is built again.
		score = null;

        if (items != null) { ArrayUtils.clear(items); items = null; }
        if (listItemBg != null)
        {
            // Assumes extendElementsImg is as long as listItemBg; both are built with three
            // entries.
            for (int i = 0; i < listItemBg.length; i++) { listItemBg[i] = null; extendElementsImg[i] = null; }
            listItemBg = null; extendElementsImg = null;
        }
        if (data != null) { ArrayUtils.clear(data); data = null; }
        if (titles != null) { ArrayUtils.clear(titles); titles = null; }
        if (price != null) { ArrayUtils.clear(price); price = null; }
	}

	@Override
	protected void addHeadPane(ClickListener closeListener, float screenW, float screenH)
	{
		NinePatch headBgImg = Images.getNinePatch("buy_cash", "buy_cash_head_panel", false);
		TextureAtlas ninePatchAtlas = Images.getNinePatchAtlas("other");
		Image headBg = Creator.createImage(headBgImg, getWidth(), 526.0f - 104.0f);
		Image headCloseButton = createCloseButton(Images.getTextureRegion("other", "close_red"), getWidth() - 295.0f, 262.0f - 104.0f, 181.0f, 181.0f, closeListener);

		NinePatch imgCheckedOnButton = Images.getNinePatch(ninePatchAtlas, "button_checked_on_bg", false);
		NinePatch imgCheckedOffButton = Images.getNinePatch(ninePatchAtlas, "button_checked_off_bg", false);
		BitmapFont fontCheckOn = Fonts.getFont("buttonCheckOn");
		BitmapFont fontCheckOff = Fonts.getFont("buttonCheckOff");

		TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
		textButtonStyle.checked = new NinePatchDrawable(imgCheckedOnButton);
		textButtonStyle.up = new NinePatchDrawable(imgCheckedOffButton);

		ChangeableFontTextButton spins = new ChangeableFontTextButton("SPINS", textButtonStyle, fontCheckOn, fontCheckOff);
		spins.setSize(356.0f, 155.0f);
		spins.setPosition(getWidth() / 2.0f - 441.0f, 180.0f);
		spins.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				setContent(1);
			}
		});

		ChangeableFontTextButton cash = new ChangeableFontTextButton("CASH", textButtonStyle, fontCheckOn, fontCheckOff);
		cash.setSize(356.0f, 155.0f);
		cash.setPosition(spins.getX() + 400.0f, 180.0f);
		cash.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				setContent(0);
			}
		});

		// With one allowed check, pressing one toggle unchecks the other; cash starts checked to
		// match currentContent 0, and pressing the already active toggle reaches setContent with
		// the current number, which does nothing.
		ButtonGroup<ChangeableFontTextButton> buttonGroup = new ButtonGroup<ChangeableFontTextButton>();
		buttonGroup.add(cash);
		buttonGroup.add(spins);
		buttonGroup.setMaxCheckCount(1);
		cash.setChecked(true);

		setHeadGroupSize(this, headBg);

		addActor(headBg);
		addActor(headCloseButton);
		addActorDrawLabels(spins);
		addActorDrawLabels(cash);
	}

	@Override
	protected Group createList(ClickListener closeListener, float screenW, float screenH)
	{
		TextureAtlas atlas = Images.getAtlas("buy_cash");

		NinePatch listBgPatch = Images.getNinePatch("buy_cash", "buy_cash_list_bg", true);
		Image listBg = Creator.createImage(listBgPatch, 1394.0f, 2147.0f - 104.0f);

		Color balanceColor = new Color(0.72f, 0.45f, 0.15f, 1.0f);
		BitmapFont balanceFont = Fonts.getFont("impact");
		balanceLabel = Creator.createLabel(balanceFont, balanceColor, "Balance:", Align.left, 243.0f, 1725.0f - 104.0f, 0.0f, balanceFont.getCapHeight());
		// Shrinks the label to 92% of the font's current scale, e.g. a scale of 1.0 becomes 0.92.
		balanceLabel.setFontScale((balanceFont.getScaleX() * 92.0f) / 100.0f);

		BitmapFont scoreFont = Fonts.getFont("coins");
		// The text is filled by setVisibleContent, setMoney and setEnergy.
		score = Creator.createLabel(scoreFont, null, Align.right, 557.0f, 1721.0f - 104.0f, 428.0f, scoreFont.getCapHeight());

		Image cashStore = Creator.createImage(atlas.findRegion("buy_cash_cash_store"), 807.0f, 203.0f);
		cashStore.setPosition(listBg.getWidth() / 2.0f - cashStore.getWidth() / 2.0f, 1818.0f - 104.0f);

		Image energyStore = Creator.createImage(atlas.findRegion("buy_cash_energy_store"), 976.0f, 206.0f);
		energyStore.setPosition(listBg.getWidth() / 2.0f - energyStore.getWidth() / 2.0f, 1798.0f - 104.0f);

		Image energyIcon1 = Creator.createImage(atlas.findRegion("buy_cash_icon_energy"), 320.0f, 365.0f);
		energyIcon1.setPosition(3.0f, 1704.0f - 104.0f);

		// mirrored copy of the energy icon on the right side
		Image energyIcon2 = Creator.createImage(atlas.findRegion("buy_cash_icon_energy"), 320.0f, 365.0f);
		// With scaleX -1 and the default zero origin, the image is drawn leftwards from its x, so
		// x = 1053 + 320 = 1373 makes it cover 1053 to 1373.
		energyIcon2.setPosition(1053.0f + energyIcon2.getWidth(), 1704.0f - 104.0f);
		energyIcon2.setScaleX(-1.0f);

		coin = Creator.createImage(atlas.findRegion("buy_cash_coin"), 108.0f, 112.0f);
		coin.setPosition(968.0f, 1704.0f - 104.0f);

		Group listGroup = new LabelsGroup();
		listGroup.addActor(listBg);
		listGroup.addActor(coin);

		// Must run after balanceLabel and score exist, since createItems adds both to the group.
		createContent(listGroup);

		setListGroupPosition(listGroup, listBg);

		// titles are added after the rows, so they draw above them.
		titles = new Actor[2][];
        titles[0] = new Actor[1]; titles[0][0] = cashStore;
        titles[1] = new Actor[3]; titles[1][0] = energyStore; titles[1][1] = energyIcon1; titles[1][2] = energyIcon2;

		for (Actor[] actors : titles) for (Actor actor : actors) listGroup.addActor(actor);

		return listGroup;
	}

    @Override
    public void calculateListYParameters()
    {
        // topY is where setContent lifts the list before swapping pages; bottomY puts the list's
        // top 131 above its origin, e.g. a height of 2043 gives -1912.
        final float aboveSpace = 44.0f;
        final float underSpace = 131.0f;

        topY = aboveSpace;
        bottomY = -list.getHeight() + underSpace;
    }

    @Override
    protected void setVisibleContent(int contentNumber)
    {
        super.setVisibleContent(contentNumber);

        // The coin belongs to the cash balance, so it is hidden on the energy page.
        coin.setVisible(contentNumber == 0);

        score.setText(TextFormat.divisionAmongRanks(scores[contentNumber]));

        // Each of the five rows is refilled in place; the button text comes from the price table
        // plus a dollar sign, e.g. 32 gives "32$".
        ItemData[] itemsData = data[contentNumber];
        int[] priceValues = price[contentNumber];

        for (int i = 0; i < itemsData.length; i++)
        {
            items[i].setData(itemsData[i]);
            items[i].setPrice(priceValues[i] + "$");
        }

        for (int i = 0; i < titles.length; i++)
        {
            // Only titles[contentNumber] stays visible.
            boolean visible = (i == contentNumber)? true : false;
            for (int j = 0; j < titles[i].length; j++) titles[i][j].setVisible(visible);
        }
    }

	public void createContent(Group parent)
	{
        // Row j on page i costs price[i][j] and gives quantityOfGoods[i][j], e.g. cash row 3 gives
        // 10000000 for 32 and energy row 3 gives 350 for 32.
        price = new int[][] { {1, 5, 10, 32, 49}, {2, 5, 10, 32, 49} };

		TextureAtlas atlas = Images.getAtlas("buy_cash");

		int[][] quantityOfGoods = new int[2][];
        quantityOfGoods[0] = new int[] { 200000, 1000000, 2500000, 10000000, 15000000 };
        quantityOfGoods[1] = new int[] { 15, 40, 100, 350, 600 };

        // Per-row shifts of the icon within its row, applied by Item.setIcon.
        float[][] offsetIconsX = { {30.0f, 0.0f, -45.0f, -50.0f, -40.0f}, {10.0f, -60.0f, -70.0f, -80.0f, -70.0f} };
        float[][] offsetIconsY = { {0.0f, 0.0f, 0.0f, 0.0f, 0.0f}, {13.0f, 12.0f, 6.0f, -8.0f, 10.0f} };

		items = new Item[5];
		data = new ItemData[2][5];
        for (int i = 0; i < data.length; i++)
        {
            String iconName = (i == 0)? "coins" : "energy";
            for (int j = 0; j < data[i].length; j++)
            {
                data[i][j] = new ItemData();
                // Icons are indexed atlas regions, buy_cash_coins or buy_cash_energy with index j,
                // one per row.
                data[i][j].icon = new TextureRegionDrawable(atlas.findRegion("buy_cash_" + iconName, j));
                data[i][j].quantityOfGoods = quantityOfGoods[i][j];
                data[i][j].offsetIconX = offsetIconsX[i][j];
                data[i][j].offsetIconY = offsetIconsY[i][j];
            }
        }

        TextureAtlas ninePatchAtlas = Images.getNinePatchAtlas("buy_cash");
        // listItemBg and extendElementsImg are indexed through typeElement by Item.setBg.
        listItemBg = new Drawable[] { new NinePatchDrawable(Images.getNinePatch(ninePatchAtlas, "buy_cash_item_bg_simple", false)),
                                      new NinePatchDrawable(Images.getNinePatch(ninePatchAtlas, "buy_cash_item_bg_best_value", false)),
                                      new NinePatchDrawable(Images.getNinePatch(ninePatchAtlas, "buy_cash_item_bg_best_seller", false)) };

        extendElementsImg = new Drawable[] { new TextureRegionDrawable(atlas.findRegion("buy_cash_best_seller")),
                                             new TextureRegionDrawable(atlas.findRegion("buy_cash_best_value")),
                                             new TextureRegionDrawable(atlas.findRegion("buy_cash_discount")) };

		NinePatch buttonBg = Images.getNinePatch("buy_cash", "buy_cash_item_button", false);

		// One listener instance is shared by all five price buttons.
		ChangeScaleClickListener changeScaleListener = new ChangeScaleClickListener(true);

		BitmapFont quantityOfGoodsFont = Fonts.getFont("buyCashQuantityOfGoods");
		BitmapFont buttonFont = Fonts.getFont("buyCashButton");

		createItems(parent, items, quantityOfGoodsFont, buttonFont, buttonBg, changeScaleListener);

        // Must follow the filling of data, which setData walks.
        setData();
	}

	private void createItems(Group parent, Item[] items, BitmapFont quantityOfGoodsFont, BitmapFont buttonFont, NinePatch buttonBg, ChangeScaleClickListener changeScaleListener)
	{
		for (int i = 0; i < items.length; i++)
		{
			// Rows stack downwards 310 apart, from row 0 at y = 1266 to row 4 at y = 26.
			float y = 1576.0f - (i + 1) * 310.0f;
			items[i] = new Item(parent, 67.0f, y, 310.0f, quantityOfGoodsFont, buttonFont, buttonBg, changeScaleListener);
		}

		// Price buttons and amount labels are added after every row's background and icon, so they
		// draw above all of them.
		parent.addActor(balanceLabel);
		parent.addActor(score);

		for (Item item : items) item.addPrice(parent);
		for (Item item : items) item.addQuantityOfGoods(parent);
	}

	public void setMoney(long money)
	{
		setMoney(money, null);
	}

	public void setMoney(long money, Action action)
	{
		// Stored first, so the value survives while the cash page is not shown or the label does
		// not exist.
		scores[0] = money;
		if (currentContent == 0 && score != null)
            if (action == null) score.setText(TextFormat.divisionAmongRanks(scores[0]));
            else score.addAction(action);
	}

	public void setEnergy(long energy)
	{
		scores[1] = energy;
		if (currentContent == 1 && score != null) score.setText(TextFormat.divisionAmongRanks(scores[1]));
	}
	
	public void setData()
    {
        // Badge type per row, the same on both pages: rows 0 and 1 are plain (0), row 2 is type 1,
        // row 3 type 3 and row 4 type 2; Item.setBg maps these to a background and a badge.
        int[] typeElementList = { 0, 0, 1, 3, 2 };

        for (ItemData[] currentData : data)
        {
            for (int i = 0; i < currentData.length; i++)
            {
                currentData[i].typeElement = typeElementList[i];
            }
        }
	}

	private String getContentID(Item item)
	{
	    // Finds the row by identity and builds the id from the current page and the row's amount,
	    // e.g. cash row 2 gives "money2500000"; an item not in items returns the initial empty
	    // result.
	    String result = "";

        for (int i = 0; i < items.length; i++)
            if (items[i] == item)
            {
                int quantityOfGoods = data[currentContent][i].quantityOfGoods;
                String contentType = (currentContent == 0)? "money" : "energy";
                result = contentType + quantityOfGoods;
                break;
            }

        return result;
    }

	/**
	 * One reusable row made of a background, an icon, an amount label, a price button and an
	 * optional badge, laid out from a fixed x, y and height.
	 */
	private class Item
	{
		final float x, y, height;
		final Image bg, icon;
		final Label quantityOfGoods;
		final TextButton price;
		final Image extendElement;

		public Item(Group parent, float x, float y, float height, BitmapFont quantityOfGoodsFont, BitmapFont buttonFont, NinePatch buttonBg, ClickListener changeScaleListener)
		{
			this.x = x;
			this.y = y;
			this.height = height;

			// Only x is fixed here; the size and y follow from the drawable chosen in setBg.
			bg = new Image();
			bg.setX(x);

			icon = new Image();
			quantityOfGoods = Creator.createLabel(quantityOfGoodsFont, null, null, Align.right, x + 485.0f, y + height - 183.0f, 342.0f, quantityOfGoodsFont.getLineHeight());
			price = Creator.createTextButton(true, buttonBg, buttonFont, null, x + 852.0f, y + height - 237.0f, 365.0f, 197.0f);
			price.addListener(changeScaleListener);
			price.addListener(new ClickListener()
			{
				@Override
				public void clicked(InputEvent event, float x, float y)
				{
					// Inside the anonymous listener, this is the listener, so getInstance supplies
					// the enclosing Item for the lookup.
					buyContent.buyProduct(getContentID(getInstance()));
				}
			});

			extendElement = new Image();

			// Only bg and icon are added now; createItems adds the button and the label once all
			// rows exist.
			parent.addActor(bg);
			parent.addActor(icon);
		}

		public void addQuantityOfGoods(Group parent)
		{
			parent.addActor(quantityOfGoods);
		}

		public void addPrice(Group parent)
		{
			// The cast requires parent to be a LabelsGroup, as the group built in createList is.
			LabelsGroup labelsGroup = (LabelsGroup) parent;
			labelsGroup.addActorDrawLabels(price);
		}

		private Item getInstance()
		{
			return this;
		}

		public void setBg(int typeElement)
		{
			// Types 0 and 3 use the simple background, while 1 and 2 use listItemBg[1] and [2];
			// the 297-high background is aligned to the top of the 310-high row, so its y is the
			// row's y + 13.
			bg.setDrawable(listItemBg[(typeElement == 3)? 0 : typeElement]);
			bg.setSize(1282.0f, 297.0f);
			bg.setY(y + height - bg.getHeight());

			if (typeElement > 0)
            {
                // Types 1 to 3 take badge extendElementsImg[typeElement - 1]. Type 3 puts it on
                // the price button at (-33, -18) in button coordinates; types 1 and 2 put it on
                // the list near the row's left, with its top 14 above the row's top edge.
                Drawable extendElementImg = extendElementsImg[typeElement - 1];
                extendElement.setVisible(true);
				setExtendElementBg(extendElementImg);

                if (typeElement > 2)
                {
                    extendElement.setPosition(-33.0f, -18.0f);
                    price.addActor(extendElement);
                }
                else
                {
                    extendElement.setPosition(x + 97.0f, y + height - extendElement.getHeight() + 14.0f);
                    list.addActor(extendElement);
                }
            }
			else
            {
                // Clearing and hiding the badge keeps a type 0 row from showing one.
                extendElement.setDrawable(null);
                extendElement.setVisible(false);
            }
		}

		public void setExtendElementBg(Drawable img)
		{
			final float imageScale = ResourceParameters.getScreenSizeImageScale();
			extendElement.setDrawable(img);
			// The size is the drawable's minimum size divided by the screen image scale, e.g. a
			// region 200 wide at scale 2 gives a width of 100.
			extendElement.setSize(img.getMinWidth() / imageScale, img.getMinHeight() / imageScale);
		}

		public void setIcon(Drawable img, float offsetX, float offsetY)
		{
			final float imageScale = ResourceParameters.getScreenSizeImageScale();
			icon.setDrawable(img);
			icon.setSize(img.getMinWidth() / imageScale, img.getMinHeight() / imageScale);
			// Centred vertically in the row, then shifted by the per-row offsets.
			icon.setY(y + height / 2.0f - icon.getHeight() / 2.0f + offsetY);
			icon.setX(x + offsetX);
		}

		public void setQuantityOfGoods(String text)
		{
			quantityOfGoods.setText(text);
		}

		public void setPrice(String text)
		{
			price.setText(text);
		}

		public void setData(ItemData data)
		{
		    setBg(data.typeElement);
		    setPrice(data.price);
		    setIcon(data.icon, data.offsetIconX, data.offsetIconY);
		    // The amount text depends on the page: cash puts "$" before the formatted number, and
		    // energy puts " ENERGY" after it.
		    String quantityOfGoods = (currentContent == 0)? ("$" + TextFormat.divisionAmongRanks(data.quantityOfGoods)) : (TextFormat.divisionAmongRanks(data.quantityOfGoods) + " ENERGY");
		    setQuantityOfGoods(quantityOfGoods);
        }
	}

	/**
	 * Per-row settings for one page, filled by createContent and setData.
	 */
	private class ItemData
    {
        int typeElement;
        int quantityOfGoods;
        Drawable icon;
        String price;
        float offsetIconX, offsetIconY;
    }
}
