/*
 * GameScreen runs the main game screen of a roulette game. It builds one scene2d Stage that holds
 * every panel, routes clicks, swipes and the back key to window switches, and reacts to server
 * callbacks about money, energy, buildings, attacks, steals, daily bonuses and scans. Each switch
 * goes through setGameWindow, which calls a per-target method. That method reads currentGameWindow
 * as the source, queues timed animations through the shared actionsCreator and returns their total
 * length, and input stays locked for that time. The state shared across all of this is
 * currentGameWindow, the cached screenTouchable flag, the single dialogWindow slot and isTraining.
 * The inner Training class swaps in a LocalGameServer, forces the spin outcomes and points at one
 * control per step.
 */
package greenbox.spacefortune.ui;

import com.appodeal.gdx.GdxAppodeal;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;

import greenbox.spacefortune.SpaceFortuneGame;
import greenbox.spacefortune.actors.BlackOutPointer;
import greenbox.spacefortune.actors.CoinsAnimation;
import greenbox.spacefortune.actors.DailyBonusIconWithTimer;
import greenbox.spacefortune.actors.DailyBonusPlanet;
import greenbox.spacefortune.actors.MyTextArea;
import greenbox.spacefortune.actors.Roulette;
import greenbox.spacefortune.actors.SpinningListener;
import greenbox.spacefortune.game.AskDailyBonusListener;
import greenbox.spacefortune.game.AskScanningIslandsListener;
import greenbox.spacefortune.game.GameData;
import greenbox.spacefortune.game.GameServer;
import greenbox.spacefortune.game.LocalGameServer;
import greenbox.spacefortune.game.TargetIsland;
import greenbox.spacefortune.game.data.RevengeIsland;
import greenbox.spacefortune.game.data.SFUserEventAttack;
import greenbox.spacefortune.game.data.SFUserEventSteal;
import greenbox.spacefortune.groups.AccountGolden;
import greenbox.spacefortune.groups.Attack;
import greenbox.spacefortune.groups.BackgroundSky;
import greenbox.spacefortune.groups.BaseGroup;
import greenbox.spacefortune.groups.Cabin;
import greenbox.spacefortune.groups.DailyBonusAndMyPlanet;
import greenbox.spacefortune.groups.InviteFriends;
import greenbox.spacefortune.groups.IslandView;
import greenbox.spacefortune.groups.MainMenu;
import greenbox.spacefortune.groups.MyIsland;
import greenbox.spacefortune.groups.ProfileAndSettings;
import greenbox.spacefortune.groups.RoulettePlatform;
import greenbox.spacefortune.groups.RouletteRocket;
import greenbox.spacefortune.groups.Steal;
import greenbox.spacefortune.groups.lists.BuyCash;
import greenbox.spacefortune.groups.lists.DroppingList;
import greenbox.spacefortune.groups.lists.HorizontalList;
import greenbox.spacefortune.groups.lists.Leaderboards;
import greenbox.spacefortune.groups.lists.PlanetNews;
import greenbox.spacefortune.groups.lists.Shop;
import greenbox.spacefortune.resources.Fonts;
import greenbox.spacefortune.resources.Images;
import greenbox.spacefortune.resources.Sounds;
import greenbox.spacefortune.ui.listeners.AttackListener;
import greenbox.spacefortune.ui.listeners.ClickMainMenuItemListener;
import greenbox.spacefortune.ui.listeners.DailyBonusAndMyPlanetListener;
import greenbox.spacefortune.ui.listeners.FBClicked;
import greenbox.spacefortune.ui.listeners.GameScreenListener;
import greenbox.spacefortune.ui.listeners.LeaderboardListener;
import greenbox.spacefortune.ui.listeners.LoadScreenListener;
import greenbox.spacefortune.ui.listeners.ShopListener;
import greenbox.spacefortune.ui.listeners.StealListener;
import greenbox.spacefortune.ui.listeners.WindowsListener;
import greenbox.spacefortune.utils.ActorViewUtils;
import greenbox.spacefortune.utils.AdsControl;
import greenbox.spacefortune.utils.ChangeScaleClickListener;
import greenbox.spacefortune.utils.Creator;
import greenbox.spacefortune.utils.GameLog;
import greenbox.spacefortune.utils.InputProcessorBackKeys;
import greenbox.spacefortune.utils.MathUtil;
import greenbox.spacefortune.utils.Messages;
import greenbox.spacefortune.utils.Notification.AppNotification;
import greenbox.spacefortune.utils.TextFormat;
import greenbox.spacefortune.utils.Windows;
import greenbox.spacefortune.utils.action.ChangeMoneyAction;
import greenbox.spacefortune.utils.action.SequenceActionsCreator;
import greenbox.spacefortune.utils.rx.ReactiveScreen;

/**
 * Основной игровой экран.
 */
public class GameScreen extends ReactiveScreen
        implements SpinningListener, AskDailyBonusListener, AskScanningIslandsListener, AttackListener,
        ClickMainMenuItemListener, DailyBonusAndMyPlanetListener, FBClicked,
        GameScreenListener, LeaderboardListener, ShopListener, StealListener, WindowsListener {

    /**
     * Source of the shared GameData, the GameServer, the AssetManager and the batch and viewport
     * the stage draws with.
     */
    private final SpaceFortuneGame game;
    private final GameData gameData;
    private final GameServer gameServer;
    private final AssetManager assetManager;
    private final AppNotification appNotification;
    /**
     * Created in the constructor, yet every use below still checks it for null before calling it.
     */
    private AdsControl adsControl;

    /**
     * One builder shared by most transitions and by Training: steps are queued with add, either at
     * once or after a delay, and getSequenceAction hands them to an actor as one sequence, so
     * queueing and attaching must happen together in the same call path. In the transitions below,
     * each returned duration equals the sum of the queued delays plus the length of the last
     * animation.
     */
    private final SequenceActionsCreator actionsCreator;

    /**
     * Starts at ROULETTE and changes only inside setGameWindow, after the per-window method has
     * run and only when it returned a nonzero duration.
     */
    private GameWindow currentGameWindow;

    private final Stage stage;
    /**
     * горизонтальная панель: профиль и настройки, главное меню и кнопка главного меню
     */
    private final HorizontalList horizontalPane;
    /**
     * фон неба
     */
    private final BackgroundSky bgSky;
    /**
     * платформа под рулеткой с кнопкой старта
     */
    private final RoulettePlatform roulettePlatform;
    /**
     * ракета с рулеткой
     */
    private final RouletteRocket rouletteRocket;
    /**
     * остров игрока
     */
    private final MyIsland island;
    /**
     * Panel with money, defense points and built-island stars; slid in with LEFT (see
     * showAccountGolden) and out with RIGHT.
     */
    private final AccountGolden accountGolden;
    /**
     * Main menu held inside horizontalPane; its labels are refreshed from gameData each time it is
     * opened from ROULETTE or MY_ISLAND.
     */
    private final MainMenu mainMenu;
    private final Leaderboards leaderboards;
    private final PlanetNews planetNews;
    private final ProfileAndSettings profileAndSettings;
    private final Shop shop;
    private final BuyCash buyCash;
    /**
     * Window shown for accounts that are not of the FACEBOOK type when the player chooses to
     * invite friends, and by the alternating prompt in showInviteFriends.
     */
    private final InviteFriends inviteFriends;
    /**
     * окно атаки
     */
    private final Attack attack;
    /**
     * Rises with the attack window and is lowered again by goOutAttack.
     */
    private final Cabin cabin;
    /**
     * кнопка для главного меню
     */
    private final ImageButton menuButton;
    private final DailyBonusPlanet dailyBonusPlanet;
    /**
     * Window shared by DAILY_BONUS and MY_PLANET; setShowContent picks which one it shows, and
     * during a daily bonus visit it takes ownership of dailyBonusPlanet.
     */
    private final DailyBonusAndMyPlanet dailyBonusAndMyPlanet;
    private final Steal steal;
    /**
     * Актёр для действий блокировки нажатий на экран.
     */
    private final Actor screenTouchableActor;
    /**
     * обработчик дополнительных действий.
     * например затемнение экрана при долгой загрузке
     */
    private final Actor subsidiaryActionHandler;
    /**
     * Added to the stage last in the constructor, so the flying coins draw above the other panels.
     */
    private final CoinsAnimation coinsAnimation;
    /**
     * иконка + таймер ежедневки. показывается в основном экране рулетки, если подошло время.
     * а также возможность сразу пойти на экран ежедневки
     */
    private final DailyBonusIconWithTimer dailyBonusIconWithTimer;

    /**
     * Created lazily by setBlackout and set back to null when it is removed, so null means no
     * blackout is on screen.
     */
    private Image blackout;
    /**
     * Exists only while the defend animation runs; its last step removes it and nulls the field.
     */
    private Image defendIcon;
    /**
     * The only open dialog, or null; addDialogWindow ignores new dialogs while this is set, and
     * closeDialogWindow expects it to be non-null.
     */
    private Group dialogWindow;
    /**
     * Cached last value, so setScreenTouchable can skip repeated calls; it starts enabled, and the
     * constructor ends by disabling it until the fade-in finishes.
     */
    private Touchable screenTouchable = Touchable.enabled;
    /**
     * обучалка
     */
    private Training training;
    /**
     * Created only in testing mode; null otherwise, which setVisibleTestButtons checks.
     */
    private Array<TextButton> testButtons;
    /**
     * FPS label created only in testing mode; render touches it only under the same check.
     */
    private Label fps;
    private final float smallWindowAnimDuration = 0.5f;
    /**
     * Set by Training.validate and cleared by Training.finish; while true, spins, purchases,
     * attacks and steals are routed to the tutorial instead of the real server.
     */
    private boolean isTraining = false;
    /**
     * Gate for the start button: cleared when a spin starts and set again once the outcome has
     * been handled (coins, energy, defend, the end of a steal or attack, or an empty result).
     */
    private boolean isClickedStartButton = true;
    /**
     * Read from the "gameScreen" preferences (true when missing) and persisted as false by
     * showingStartingWindowFinish.
     */
    private boolean isFirstStart = false;

    /**
     * Builds every panel, adds them to the stage in draw order, installs input handling and copies
     * the starting values from gameData, then reports to loadListener that loading has finished.
     * Touches stay disabled when it returns; show and showAnimationFinish decide when to enable
     * them.
     */
    public GameScreen(final SpaceFortuneGame spaceGame, final LoadScreenListener loadListener) {
        game = spaceGame;
        gameData = game.getGameData();
        gameServer = game.getGameServer();
        assetManager = game.getAssetManager();
        appNotification = AppNotification.getInstance();
        adsControl = new AdsControl(gameData, this);

        actionsCreator = new SequenceActionsCreator();
        currentGameWindow = GameWindow.ROULETTE;

        stage = new Stage(game.getStretchViewport(), game.getBatch());

        // The Messages singleton is rebound to this stage and cleared, so messages left over from
        // the loading screen do not carry over.
        final Messages messages = Messages.getInstance();
        messages.setLoadScreen(false);
        messages.clear();
        messages.setStage(stage);

        final float width = SpaceFortuneGame.getScreenWidth();
        final float height = SpaceFortuneGame.getScreenHeight();

        horizontalPane = new HorizontalList();

        bgSky = new BackgroundSky(width, height);

        // The start button's listener is the inner StartButtonListener, which decides whether a
        // press starts a spin.
        roulettePlatform = new RoulettePlatform(width, new StartButtonListener());

        rouletteRocket = new RouletteRocket(roulettePlatform, this, gameData, gameServer);
        island = new MyIsland(gameData);

        accountGolden = new AccountGolden(width, height, new OpenBuyCash());

        mainMenu = new MainMenu(this, width, height, new GoToProfileListener(), gameData);

        leaderboards = new Leaderboards(width, height, new GoToRouletteListener(), gameData, this);

        planetNews = new PlanetNews(width, height, new GoToRouletteListener(), gameData, this);

        // The three lambdas let the profile panel open the credits, support and name-change
        // dialogs that this class owns.
        profileAndSettings = new ProfileAndSettings(width, height, new GoOutProfileListener(), this,
                () -> showCredits(), () -> showSupport(), () -> showChangeName());

        shop = new Shop(width, height, gameData, this, new CloseShopListener());

        buyCash = new BuyCash(game, width, height, new GoToRouletteListener());

        inviteFriends = new InviteFriends(width, height, new GoToRouletteListener(), game, gameData);

        attack = new Attack(this);
        cabin = new Cabin();

        // The menu button uses an empty style: it has no image of its own and works as a 204 by
        // 184 hit area, placed 80 units below the top edge.
        final ImageButton.ImageButtonStyle imageButtonStyle = new ImageButton.ImageButtonStyle();
        menuButton = new ImageButton(imageButtonStyle);
        menuButton.addListener(new MainMenuButtonListener());
        menuButton.setSize(204, 184);
        menuButton.setPosition(0, height - menuButton.getHeight() - 80);

        // The order of insertion fixes the element numbers that horizontalPane later moves between
        // with goToElement and reports through getNumCurrentElement, which MainMenuButtonListener
        // checks for 1 and 2.
        horizontalPane.addElement(profileAndSettings);
        horizontalPane.addElement(mainMenu);
        horizontalPane.addElement(menuButton);

        // The daily bonus planet is 1529 by 1548 and centered horizontally over the sky; it stays
        // on the stage until a daily bonus transition hands it to dailyBonusAndMyPlanet.
        dailyBonusPlanet = new DailyBonusPlanet(1529, 1548);
        ActorViewUtils.alignCenter(bgSky, dailyBonusPlanet, true, false);

        dailyBonusAndMyPlanet = new DailyBonusAndMyPlanet(width, height, this, this, gameData);

        steal = new Steal(width, height, this);

        screenTouchableActor = new Actor();
        subsidiaryActionHandler = new Actor();
        coinsAnimation = new CoinsAnimation();

        ClickListener goToDailyBonus = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                setGameWindow(GameWindow.DAILY_BONUS);
            }
        };
        dailyBonusIconWithTimer = new DailyBonusIconWithTimer(goToDailyBonus, gameData, gameServer);
        dailyBonusIconWithTimer.setX(width - dailyBonusIconWithTimer.getWidth() - 50);
        dailyBonusIconWithTimer.setY(50);
        // The icon is shown or hidden once here; later changes come from timestamp updates and
        // from the end of each input lock.
        isShowDailyBonusMeteorites();

        // Add order is draw order, so later actors draw on top. screenTouchableActor and
        // subsidiaryActionHandler are never drawn; they only host action sequences, so clearing
        // one of them cancels only its own timers.
        stage.addActor(screenTouchableActor);
        stage.addActor(subsidiaryActionHandler);
        stage.addActor(dailyBonusAndMyPlanet);
        stage.addActor(bgSky);
        stage.addActor(island);
        stage.addActor(rouletteRocket);
        stage.addActor(roulettePlatform);
        stage.addActor(horizontalPane);
        stage.addActor(accountGolden);
        stage.addActor(leaderboards);
        stage.addActor(planetNews);
        stage.addActor(shop);
        stage.addActor(buyCash);
        stage.addActor(dailyBonusPlanet);
        stage.addActor(steal);
        stage.addActor(attack);
        stage.addActor(cabin);
        stage.addActor(dailyBonusIconWithTimer);
        stage.addActor(inviteFriends);
        stage.addActor(coinsAnimation);

        // The stage gets each event first; MyInputAdapter receives only what the stage did not
        // handle, which is how swipes over empty areas become window switches.
        final InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(stage);
        multiplexer.addProcessor(new MyInputAdapter());
        Gdx.input.setInputProcessor(multiplexer);
        // The back key is caught so that MyInputAdapter can handle it rather than the platform
        // closing the app.
        Gdx.input.setCatchBackKey(true);

        initStartValues();

        final Preferences prefs = Gdx.app.getPreferences("gameScreen");
        isFirstStart = prefs.getBoolean("isFirstStart", true);

        // Testing mode adds the FPS label and the test buttons and never starts the tutorial. On a
        // first start the tutorial waits until the name or skip dialog has been answered in
        // showingStartingWindowFinish.
        if (SpaceFortuneGame.isTesting()) {
            final BitmapFont fpsFont = Fonts.getFont("impact");
            fps = Creator.createLabel(fpsFont, new Color(1f, 0, 0, 1), Align.left, 20, 0, 0, fpsFont.getLineHeight());
            stage.addActor(fps);
            createTestButtons(width);
        } else if (!isFirstStart) {// не первый запуск
            trainingInit();
        }

        // Input stays off through the one-second fade-in started in show; showAnimationFinish
        // turns it back on.
        setScreenTouchable(Touchable.disabled);
        loadListener.loadFinish();
    }

    /**
     * Creates Training at most once. Its constructor loads the saved step and sets isTraining, so
     * when the saved step is already past the last one, start does nothing and the instance is
     * dropped, leaving training null.
     */
    private void trainingInit() {
        if (training == null) {
            training = new Training(this);
            training.start();
            if (!isTraining) {
                training = null;
            }
        }
    }

    /**
     * Debug-only buttons that trigger the two ad formats and fake attack, steal and daily bonus
     * notifications.
     */
    private void createTestButtons(final float width) {
        testButtons = new Array<>();
        addTestButton(width, "INTERSTITIAL", new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                GdxAppodeal.getInstance().show(GdxAppodeal.INTERSTITIAL);
            }
        });
        addTestButton(width, "REWARDED_VIDEO", new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                GdxAppodeal.getInstance().show(GdxAppodeal.REWARDED_VIDEO);
            }
        });
        addTestButton(width, "attack mess", new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // A sample attack event is parsed from inline JSON so that the notification code
                // runs without a server.
                final String json = "{\"attackedBuilding\":4,\"defended\":false,\"sourceUserId\":6,\"sourceUserName\":\"Sample Pilot\",\"id\":3,\"canRevenge\":true}";
                appNotification.attackNotification(new SFUserEventAttack(new JsonReader().parse(json)));
            }
        });
        addTestButton(width, "steal mess", new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                final String json = "{\"stolenAmount\":1000000,\"sourceUserId\":6,\"sourceUserName\":\"Sample Pilot\",\"id\":3,\"canRevenge\":true}";
                appNotification.stealNotification(new SFUserEventSteal(new JsonReader().parse(json)));
            }
        });
        addTestButton(width, "dailybonus mess", new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                appNotification.dailyBonusNotification();
            }
        });
    }

    /**
     * Stacks buttons upward along the right edge with a 10-unit margin. For example, the first
     * button sits at y 400 and the second at 400 plus the first button's height plus 10.
     */
    private void addTestButton(float width, String name, ChangeListener changeListener) {
        final int size = testButtons.size;

        final TextButton textButton = new TextButton(name, SpaceFortuneGame.getInstance().skin);
        textButton.addListener(changeListener);
        final float x = width - textButton.getWidth() - 10;
        float y;
        if (size > 0) {
            final TextButton lastButton = testButtons.get(size - 1);
            y = lastButton.getY() + lastButton.getHeight() + 10;
        } else {
            y = 400;
        }
        testButtons.add(textButton);
        textButton.setPosition(x, y);
        stage.addActor(textButton);
    }

    /**
     * Does nothing outside testing mode, where testButtons is null.
     */
    private void setVisibleTestButtons(final boolean visible) {
        if (testButtons != null) {
            for (int i = 0; i < testButtons.size; i++) {
                testButtons.get(i).setVisible(visible);
            }
        }
    }

    /**
     * Начальные визуальные значения.
     */
    private void initStartValues() {
        // Copies the current values into the panels directly, without money animations; passing
        // true four times to updateAlerts refreshes every menu badge.
        accountGolden.setDefensePoints(gameData.getDefensePoints());
        accountGolden.setMoney(gameData.getMoney());
        accountGolden.setStars(gameData.getBuildIslands());
        rouletteRocket.setEnergy(gameData.getEnergy());
        mainMenu.setUserName(gameData.getUserName());
        updateAlerts(true, true, true, true);
    }

    /**
     * Sets the flag on every direct child of the stage root, so dialogs and the blackout are
     * switched along with the panels. While the tutorial runs, Training.blockScreenTouchable is
     * called afterwards so it can re-enable the one control it is pointing at, which is why that
     * call must come after the loop.
     */
    private void setScreenTouchable(final Touchable newTouchable) {
        if (screenTouchable != newTouchable) {
            screenTouchable = newTouchable;
            for (Actor actor : stage.getActors()) {
                actor.setTouchable(newTouchable);
            }
            if (isTraining) {
                training.blockScreenTouchable(newTouchable);
            }
        }
    }

    /**
     * Locks input at once and unlocks it after delay on screenTouchableActor. The unlock also
     * re-checks the daily bonus icon, because setGameWindow hides it whenever the target is not
     * ROULETTE.
     */
    private void pauseScreenTouchable(final float delay) {
        actionsCreator.add(() -> {
            setScreenTouchable(Touchable.disabled);
        });
        actionsCreator.add(delay, () -> {
            setScreenTouchable(Touchable.enabled);
            isShowDailyBonusMeteorites();
        });
        screenTouchableActor.addAction(actionsCreator.getSequenceAction());
    }

    /**
     * Registers the screen, or null, as the receiver of callbacks from both the game and the
     * server; show passes this and hide passes null.
     */
    private void setGameScreenListener(GameScreen gameScreen) {
        game.setGameScreenListener(gameScreen);
        gameServer.setGameScreenListener(gameScreen);
    }

    /**
     * Calling assetManager.update every frame lets background loading progress, and the
     * isAtlasesLoaded checks in the window methods wait on that loading.
     */
    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        assetManager.update();

        if (SpaceFortuneGame.isTesting()) {
            fps.setText(Integer.toString(Gdx.graphics.getFramesPerSecond())
                    + "/" + game.getBatch().renderCalls);
        }

        stage.act(delta);

        stage.draw();
    }

    /**
     * Only the tutorial's blackout pointer is told the world size; the stage viewport is not
     * updated here.
     */
    @Override
    public void resize(int width, int height) {
        if (isTraining) {
            training.resize(stage.getViewport().getWorldWidth(), stage.getViewport().getWorldHeight());
        }
    }

    /**
     * The stage fades in from alpha 0 over one second before showAnimationFinish runs, and
     * Messages gets this screen as its windows listener for pausing and resuming input.
     */
    @Override
    public void show() {
        stage.addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(1),
                Actions.run(this::showAnimationFinish)));
        Messages.getInstance().setWindowsListener(this);
    }

    /**
     * On a first start the player must pick a name if no spin has been made yet, and otherwise is
     * asked whether to skip the tutorial. On later starts the update dialog, the start news and
     * the invite prompt are tried in that order, and the short-circuit stops at the first one that
     * shows. While the tutorial runs none of them is tried, and input is enabled at once.
     */
    final void showAnimationFinish() {
        if (isFirstStart) {
            if (gameData.getTotalSpinCount() == 0) {
                showChangeName(true);
            } else {
                showSkipTutorialDialog();
            }
        } else {
            if (isTraining ||
                    !(showUpdateVersion() || validateShowStartPlanetNews(true) || showInviteFriends(0,
                            false))) {
                setScreenTouchable(Touchable.enabled);
            }
        }

        // Callbacks are registered only after the opening flow, and the subscriptions follow. The
        // busy flag drives the blackout and the input lock and is subscribed only until pause; the
        // three timestamps are subscribed until destroy.
        setGameScreenListener(this);

        subscribeUntilPause(game.getIsBusyObservable(), isBusy -> busy(isBusy));
        subscribeUntilDestroy(gameData.getDailyBonusTimestampObservable(),
                timestamp -> updateDailyBonusTimestamp(timestamp));
        subscribeUntilDestroy(gameData.getScanningIslandsTimestampObservable(),
                timestamp -> updateScanningIslandsTimestamp(timestamp));
        subscribeUntilDestroy(gameData.getTimestampEnergyCycleObservable(),
                timestamp -> updateTimestampEnergyCycle(timestamp));

        sendDataTracker("GameScreen", "Show");
    }

    /**
     * Проверить, нужно ли показать новости планеты при старте или возобновлении игры.
     *
     * @param isStart true при старте игры, false при возобновлении
     * @return показаны ли новости
     */
    private boolean validateShowStartPlanetNews(final boolean isStart) {
        final boolean showNews;
        if (isStart) {
            showNews = appNotification.isShowNewsOnStart();
        } else {
            showNews = appNotification.isShowNewsOnResume();
        }
        // The news window is opened here; the returned flag lets the caller skip the other
        // start-up windows.
        if (showNews) {
            setGameWindow(GameWindow.PLANET_NEWS);
        }
        return showNews;
    }

    final void updateTimestampEnergyCycle(long timestamp) {
        rouletteRocket.setTimestampEnergyCycle(timestamp);
    }

    /**
     * Unregisters from game, server and Messages, so callbacks stop reaching the screen while it
     * is hidden.
     */
    @Override
    public void hide() {
        setGameScreenListener(null);
        Messages.getInstance().setWindowsListener(null);
    }

    @Override
    public void pause() {

    }

    /**
     * Coming back to the app may open the planet news window, depending on appNotification.
     */
    @Override
    public void resume() {
        validateShowStartPlanetNews(false);
    }

    /**
     * Переключить на окно без дополнительного параметра.
     */
    public void setGameWindow(final GameWindow newGameWindow) {
        setGameWindow(newGameWindow, false);
    }

    /**
     * Looks up the transition by target, and the per-window method reads currentGameWindow as the
     * source. A zero result means that this source-to-target pair is not supported, or that the
     * needed atlases are not yet loaded; then nothing changes, not even currentGameWindow. For
     * example, going from ROULETTE to MAIN_MENU returns 0.5, so input is locked for 0.5 s. Asking
     * for the window already shown returns at once.
     */
    public void setGameWindow(final GameWindow newGameWindow, final boolean extendParameter) {
        if (newGameWindow == currentGameWindow) {
            // Тут показ нового окна уже показанного. Следовательно ничего не делаем.
            return;
        }

        float duration = 0.0f;
        switch (newGameWindow) {
            case ROULETTE:
                duration = setRouletteGameWindow();
                break;
            case MAIN_MENU:
                duration = setMainMenuGameWindow();
                break;
            case MY_ISLAND:
                duration = setMyIslandGameWindow(extendParameter);
                break;
            case PLANET_NEWS:
                duration = setDropListGameWindow(planetNews);
                break;
            case LEADERBOARDS:
                duration = setDropListGameWindow(leaderboards);
                break;
            case PROFILE:
            case SETTINGS:
                duration = setProfileAndSettingsGameWindow(newGameWindow);
                break;
            case BUY_CASH:
                duration = setDropListGameWindow(buyCash);
                break;
            case MY_PLANET:
            case DAILY_BONUS:
                duration = setDailyBonusAndMyPlanetGameWindow(newGameWindow);
                break;
            case STEAL:
                duration = setStealGameWindow();
                break;
            case INVITE_FRIENDS:
                duration = setInviteFriendsWindow();
                break;
            case ATTACK:
                duration = setAttackWindow();
                break;
            default:
                break;
        }

        // Only a real transition locks input for its length, hides the daily icon off the roulette
        // window, marks the news as shown, and moves currentGameWindow.
        if (duration != 0.0f) {
            pauseScreenTouchable(duration);
            if (newGameWindow != GameWindow.ROULETTE) {
                dailyBonusIconWithTimer.hide();
                if (newGameWindow == GameWindow.PLANET_NEWS) {
                    appNotification.showNews();
                }
            }
            // currentGameWindow is updated only after the per-window method, because those methods
            // read the old value as the source.
            final GameWindow lastGameWindow = currentGameWindow;
            currentGameWindow = newGameWindow;
            // The skip button is shown only on ROULETTE, so it is re-evaluated after each window
            // change.
            if (training != null) {
                training.isShowSkipTutorialButton();
            }
            sendDataTracker("GameScreen", "Move from " + lastGameWindow.name() + " to " + newGameWindow.name());

            setVisibleTestButtons(currentGameWindow == GameWindow.ROULETTE);
        }
    }

    /**
     * Slides the account panel in and refreshes defense points and stars. Money is optional:
     * showTargetIsland sets an older money value first and passes false so that value stays on
     * screen.
     */
    private void showAccountGolden(final float duration, final boolean isUpdateMoney) {
        accountGolden.setEvent(BaseGroup.ActorEvents.LEFT, duration);
        accountGolden.setDefensePoints(gameData.getDefensePoints());
        accountGolden.setStars(gameData.getBuildIslands());
        if (isUpdateMoney) {
            accountGolden.setMoney(gameData.getMoney());
        }
    }

    private void showRouletteRocket(final float duration) {
        rouletteRocket.setEvent(BaseGroup.ActorEvents.APPEARED_FROM_BOTTOM, duration);
        rouletteRocket.setEnergy(gameData.getEnergy());
    }

    /**
     * Returns the lock time for going back to the roulette from each source; any other source
     * returns 0 (PROFILE and SETTINGS, for example, must go through MAIN_MENU first).
     */
    private float setRouletteGameWindow() {
        final float zeroDelay = 0.0f;
        float duration;
        switch (currentGameWindow) {
            // The island zooms out while the rocket comes up from the bottom over 2 s, and the
            // platform starts rising at 1.5 s so that it finishes together with the rocket.
            case MY_ISLAND:
                duration = 2.0f;
                island.setEvent(BaseGroup.ActorEvents.ZOOM_OUT, duration);
                showRouletteRocket(duration);
                shop.goToPosition(0, 0.6f);
                actionsCreator.add(duration - 0.5f, () -> roulettePlatform.setEvent(BaseGroup.ActorEvents.UP,
                        0.5f));
                stage.addAction(actionsCreator.getSequenceAction());
                break;
            case MAIN_MENU:
                horizontalPane.setEvent(BaseGroup.ActorEvents.LEFT, 0.5f);
                island.setEvent(BaseGroup.ActorEvents.LEFT, 0.5f);
                showAccountGolden(0.5f, true);
                // A hidden rocket needs its full 2 s appearance, with the platform raised during
                // the last 0.5 s; a visible one only slides back in 0.5 s. In both cases the
                // tutorial's mainMenuClose runs 0.5 s after the last queued step.
                if (!rouletteRocket.isVisible()) {
                    duration = 2.0f;
                    showRouletteRocket(duration);
                    actionsCreator.add(duration - 0.5f,
                            () -> roulettePlatform.setEvent(BaseGroup.ActorEvents.UP, 0.5f));
                    if (isTraining) {
                        actionsCreator.add(0.5f, training::mainMenuClose);
                    }
                    stage.addAction(actionsCreator.getSequenceAction());
                } else {
                    duration = 0.5f;
                    rouletteRocket.setEvent(BaseGroup.ActorEvents.LEFT, duration);
                    roulettePlatform.setEvent(BaseGroup.ActorEvents.UP, duration);
                    if (isTraining) {
                        actionsCreator.add(0.5f, training::mainMenuClose);
                        stage.addAction(actionsCreator.getSequenceAction());
                    }
                }
                break;
            case PLANET_NEWS:
                duration = goOutDropListGameWindow(planetNews);
                break;
            case LEADERBOARDS:
                duration = goOutDropListGameWindow(leaderboards);
                break;
            case BUY_CASH:
                duration = goOutDropListGameWindow(buyCash);
                break;
            case MY_PLANET:
            // Timeline from DAILY_BONUS: at 0 the planet is put back on the stage and dropped over
            // 0.5 s; at 0.5 the window, sky and island move up over 2 s; at 2.5 the rocket, pane
            // and account panel return; at 4.0 the platform rises over 0.5 s. The lock is 2 * 2 +
            // 0.5 = 4.5 s. From MY_PLANET the first step is skipped and the window starts moving
            // at 0, but the same 4.5 s is returned.
            case DAILY_BONUS: {
                duration = 2.0f;
                final float windowDuration = duration;
                final boolean oneFromPlanet = currentGameWindow == GameWindow.MY_PLANET;
                if (!oneFromPlanet) {
                    actionsCreator.add(() -> {
                        dailyBonusPlanet.remove();
                        // Removing and re-adding the planet takes it back from
                        // dailyBonusAndMyPlanet and puts it on top of the stage's draw order.
                        stage.addActor(dailyBonusPlanet);
                        dailyBonusPlanet.setEvent(BaseGroup.ActorEvents.DOWN, 0.5f);
                    });
                }
                actionsCreator.add(oneFromPlanet ? zeroDelay : 0.5f, () -> {
                    final float offsetY = dailyBonusAndMyPlanet.getOffsetY();
                    dailyBonusAndMyPlanet.setEvent(BaseGroup.ActorEvents.UP, windowDuration);
                    bgSky.moveUpWithOffset(windowDuration, offsetY);
                    island.setEvent(BaseGroup.ActorEvents.UP, windowDuration);
                });
                actionsCreator.add(windowDuration, () -> {
                    showRouletteRocket(2.0f);
                    horizontalPane.setEvent(BaseGroup.ActorEvents.RIGHT, 0.5f);
                    showAccountGolden(0.5f, true);
                });
                actionsCreator.add(windowDuration - 0.5f, () -> roulettePlatform.setEvent
                        (BaseGroup.ActorEvents.UP, 0.5f));
                stage.addAction(actionsCreator.getSequenceAction());

                duration = 2.0f * windowDuration + 0.5f;
                break;
            }
            // Timeline: the steal window hides over 0.5 s; at 0.5 the rocket, pane and island come
            // back; at 2.0 the platform rises; at 2.5 the ad check runs. The lock is 2 + 0.5 = 2.5
            // s, so input unlocks when the ad check runs.
            case STEAL: {
                duration = 2.0f;
                final float windowDuration = duration;
                actionsCreator.add(() -> steal.hide(0.5f));
                actionsCreator.add(0.5f, () -> {
                    showRouletteRocket(windowDuration);
                    horizontalPane.setEvent(BaseGroup.ActorEvents.RIGHT, 0.5f);
                    island.show(0.5f);
                });
                actionsCreator.add(windowDuration - 0.5f, () -> roulettePlatform.setEvent
                        (BaseGroup.ActorEvents.UP, 0.5f));
                actionsCreator.add(0.5f, () -> {
                    if (adsControl != null) {
                        adsControl.invalidateShowAd(isTraining);
                    }
                });

                stage.addAction(actionsCreator.getSequenceAction());

                duration = windowDuration + 0.5f;
                break;
            }
            // The friends window fades out in 0.3 s; when the rocket is hidden, its 2 s appearance
            // is added, giving a 2.3 s lock.
            case INVITE_FRIENDS:
                duration = 0.3f;
                inviteFriends.setVisible(false, duration);
                if (!rouletteRocket.isVisible()) {
                    showRouletteRocket(2.0f);
                    duration += 2.0f;
                }
                break;
            // Same timeline as STEAL with the attack window instead; the cabin was already lowered
            // by goOutAttack before this transition.
            case ATTACK: {
                duration = 2.0f;
                final float windowDuration = duration;
                actionsCreator.add(() -> attack.hide(0.5f));
                actionsCreator.add(0.5f, () -> {
                    showRouletteRocket(windowDuration);
                    horizontalPane.setEvent(BaseGroup.ActorEvents.RIGHT, 0.5f);
                    island.show(0.5f);
                });
                actionsCreator.add(windowDuration - 0.5f, () -> roulettePlatform.setEvent
                        (BaseGroup.ActorEvents.UP, 0.5f));
                actionsCreator.add(0.5f, () -> {
                    if (adsControl != null) {
                        adsControl.invalidateShowAd(isTraining);
                    }
                });

                stage.addAction(actionsCreator.getSequenceAction());

                duration = windowDuration + 0.5f;
                break;
            }
            default:
                duration = 0.0f;
                break;
        }

        return duration;
    }

    /**
     * Works only when both the shop and island atlases are loaded; otherwise it shows the loading
     * message and returns 0, so the window does not change. From ROULETTE the shop always stops at
     * position 1; from MAIN_MENU, showShop picks position 2 (menu item 3) instead.
     */
    private float setMyIslandGameWindow(final boolean showShop) {
        float duration = 0.0f;
        if (shop.isAtlasesLoaded() && island.isAtlasesLoaded()) {
            switch (currentGameWindow) {
                case ROULETTE:
                    duration = 2.0f;
                    rouletteRocket.setEvent(BaseGroup.ActorEvents.DISAPPEARED_TO_UP, duration);
                    island.setEvent(BaseGroup.ActorEvents.ZOOM_IN, duration);
                    roulettePlatform.setEvent(BaseGroup.ActorEvents.DOWN, 0.5f);
                    shop.goToPosition(1, 0.6f);
                    break;
                case MAIN_MENU:
                    duration = 2.0f;
                    horizontalPane.goToElement(2, 0.5f);
                    showAccountGolden(0.5f, false);
                    // A hidden rocket cannot fly away, so the island zoom is shortened to 0.5 s
                    // and the lock follows it.
                    if (rouletteRocket.isVisible()) {
                        rouletteRocket.setEvent(BaseGroup.ActorEvents.DISAPPEARED_TO_UP, duration);
                    } else {
                        duration = 0.5f;
                    }
                    island.setEvent(BaseGroup.ActorEvents.ZOOM_IN, duration);
                    if (roulettePlatform.isVisible()) {
                        roulettePlatform.setEvent(BaseGroup.ActorEvents.DOWN, 0.5f);
                    }
                    shop.goToPosition(showShop ? 2 : 1, 0.6f);
                    // After the zoom the tutorial moves on to its next purchase hint.
                    if (isTraining) {
                        actionsCreator.add(duration, training::specifyBuyIslandBuild);
                        stage.addAction(actionsCreator.getSequenceAction());
                    }
                    break;
                default:
                    break;
            }
        } else {
            islandAtlasNoLoaded();
        }
        return duration;
    }

    /**
     * Opens the menu by sliding the screen contents right for 0.5 s, or returns to it from profile
     * or settings by sliding the pane left. Menu labels are refreshed only for the two sources
     * where the menu becomes visible from outside the pane.
     */
    private float setMainMenuGameWindow() {
        float duration;
        switch (currentGameWindow) {
            case ROULETTE:
                duration = 0.5f;
                horizontalPane.setEvent(BaseGroup.ActorEvents.RIGHT, duration);
                rouletteRocket.setEvent(BaseGroup.ActorEvents.RIGHT, duration);
                island.setEvent(BaseGroup.ActorEvents.RIGHT, duration);
                roulettePlatform.setEvent(BaseGroup.ActorEvents.DOWN, duration);
                accountGolden.setEvent(BaseGroup.ActorEvents.RIGHT, duration);
                mainMenu.setUserName(gameData.getUserName());
                mainMenu.setMoney(gameData.getMoney());
                mainMenu.setEnergy(gameData.getEnergy());
                mainMenu.setStars(gameData.getBuildIslands());
                if (isTraining) {
                    actionsCreator.add(duration, training::specifyBuyIslandBuild);
                    stage.addAction(actionsCreator.getSequenceAction());
                }
                break;
            case MY_ISLAND:
                duration = 0.5f;
                horizontalPane.setEvent(BaseGroup.ActorEvents.RIGHT, duration);
                island.setEvent(BaseGroup.ActorEvents.RIGHT, duration);
                accountGolden.setEvent(BaseGroup.ActorEvents.RIGHT, duration);
                shop.goToPosition(0, duration);
                mainMenu.setUserName(gameData.getUserName());
                mainMenu.setMoney(gameData.getMoney());
                mainMenu.setEnergy(gameData.getEnergy());
                mainMenu.setStars(gameData.getBuildIslands());
                if (isTraining) {
                    actionsCreator.add(duration, training::specifyBuyIslandBuild);
                    stage.addAction(actionsCreator.getSequenceAction());
                }
                break;
            case PROFILE:
            case SETTINGS:
                duration = 0.5f;
                horizontalPane.setEvent(BaseGroup.ActorEvents.LEFT, duration);
                break;
            default:
                duration = 0.0f;
                break;
        }
        return duration;
    }

    /**
     * Метод для установления окон из выпадающих сверху списков.
     */
    private float setDropListGameWindow(final DroppingList targetList) {
        // Each supported source gives a 0.5 s lock. Money and energy in buyCash are refreshed only
        // when the buy-cash list is the target. The loading message is the same one used for every
        // unloaded atlas.
        float duration = 0.0f;
        if (!targetList.isAtlasesLoaded()) {
            islandAtlasNoLoaded();
        } else {
            switch (currentGameWindow) {
                case ROULETTE:
                    if (targetList == buyCash) {
                        buyCash.setMoney(gameData.getMoney());
                        buyCash.setEnergy(gameData.getEnergy());
                    }
                    duration = 0.5f;
                    accountGolden.setEvent(BaseGroup.ActorEvents.RIGHT, duration);
                    horizontalPane.goToElement(3, duration);
                    targetList.setEvent(BaseGroup.ActorEvents.DOWN, duration);
                    break;
                case MAIN_MENU:
                    if (targetList == buyCash) {
                        buyCash.setMoney(gameData.getMoney());
                        buyCash.setEnergy(gameData.getEnergy());
                    }
                    duration = 0.5f;
                    horizontalPane.goToElement(3, duration);
                    targetList.setEvent(BaseGroup.ActorEvents.DOWN, duration);
                    break;
                // From the island, the island zooms out and the rocket is started with its 2 s
                // appearance, while the list drops over 0.5 s; the returned lock is 0.5 s.
                case MY_ISLAND:
                    duration = 0.5f;
                    island.setEvent(BaseGroup.ActorEvents.ZOOM_OUT, duration);
                    showRouletteRocket(2.0f);
                    roulettePlatform.setEvent(BaseGroup.ActorEvents.UP, duration);
                    shop.goToPosition(0, 0.6f);
                    if (targetList == buyCash) {
                        buyCash.setMoney(gameData.getMoney());
                        buyCash.setEnergy(gameData.getEnergy());
                    }
                    accountGolden.setEvent(BaseGroup.ActorEvents.RIGHT, duration);
                    horizontalPane.goToElement(3, duration);
                    targetList.setEvent(BaseGroup.ActorEvents.DOWN, duration);
                    break;
                default:
                    break;
            }
        }

        return duration;
    }

    /**
     * Raises the list and restores the roulette layout. With the rocket visible this takes 0.5 s;
     * with it hidden, the rocket needs 2 s and the platform rises from 1.5 s, so the lock is 2 s.
     */
    private float goOutDropListGameWindow(final DroppingList targetList) {
        float duration = 0.5f;
        targetList.setEvent(BaseGroup.ActorEvents.UP, duration);
        island.setEvent(BaseGroup.ActorEvents.LEFT, duration);
        showAccountGolden(duration, true);
        horizontalPane.setEvent(BaseGroup.ActorEvents.RIGHT, duration);
        if (rouletteRocket.isVisible()) {
            rouletteRocket.setEvent(BaseGroup.ActorEvents.LEFT, duration);
            roulettePlatform.setEvent(BaseGroup.ActorEvents.UP, duration);
        } else {
            duration = 2.0f;
            showRouletteRocket(duration);
            actionsCreator.add(duration - 0.5f, () -> roulettePlatform.setEvent
                    (BaseGroup.ActorEvents.UP, 0.5f));
            stage.addAction(actionsCreator.getSequenceAction());
        }
        return duration;
    }

    /**
     * Opens the shared profile and settings panel, and only from MAIN_MENU. PROFILE shows its
     * content and the avatar; SETTINGS hides that content. Stars are set twice, and the later call
     * leaves the built-islands count on screen.
     */
    private float setProfileAndSettingsGameWindow(final GameWindow newGameWindow) {
        float duration = 0.0f;
        if (!profileAndSettings.isAtlasesLoaded()) {
            islandAtlasNoLoaded();
        } else {
            switch (currentGameWindow) {
                case MAIN_MENU:
                    final boolean showContent = newGameWindow == GameWindow.PROFILE;
                    profileAndSettings.setShowContent(showContent);
                    duration = 0.5f;
                    horizontalPane.setEvent(BaseGroup.ActorEvents.RIGHT, duration);
                    if (showContent) {
                        profileAndSettings.setUserAvatar(gameData.getUserAvatar());
                    }
                    profileAndSettings.setMoney(gameData.getMoney());
                    profileAndSettings.setStars(100);
                    profileAndSettings.setDefensePoints(gameData.getDefensePoints());

                    profileAndSettings.setUserName(gameData.getUserName());
                    profileAndSettings.setStars(gameData.getBuildIslands());
                    break;
                default:
                    break;
            }
        }

        return duration;
    }

    /**
     * Returns 0 when the window's atlases are not loaded. From ROULETTE the content flag is always
     * false, and the daily bonus planet is lifted away and handed to the window.
     */
    private float setDailyBonusAndMyPlanetGameWindow(GameWindow newGameWindow) {
        float result = 0.0f;
        if (!dailyBonusAndMyPlanet.isAtlasesLoaded()) {
            islandAtlasNoLoaded();
        } else {
            switch (currentGameWindow) {
                case ROULETTE: {
                    // moveDuration is 2 * 0.17 = 0.34. Timeline: the rocket flies up at 0; at 0.34
                    // the panels leave and the island, sky and window move down over 2 s; at 1.84
                    // the planet rises over 0.5 s; at 2.34 it leaves the stage and goes to the
                    // window. The lock is 2 + 0.34 = 2.34 s.
                    final float duration = 2.0f;
                    final float moveDuration = duration * 0.17f;
                    actionsCreator.add(() -> {
                        rouletteRocket.setEvent(BaseGroup.ActorEvents.DISAPPEARED_TO_UP, duration);
                    });
                    actionsCreator.add(moveDuration, () -> {
                        roulettePlatform.setEvent(BaseGroup.ActorEvents.DOWN, 0.5f);
                        horizontalPane.setEvent(BaseGroup.ActorEvents.LEFT, 0.5f);
                        accountGolden.setEvent(BaseGroup.ActorEvents.RIGHT, 0.5f);
                        final float offsetY = dailyBonusAndMyPlanet.getOffsetY();
                        island.moveDownWithOffset(duration, offsetY);
                        bgSky.moveDownWithOffset(duration, offsetY);
                        dailyBonusAndMyPlanet.setShowContent(false);
                        dailyBonusAndMyPlanet.setEvent(BaseGroup.ActorEvents.DOWN, duration);
                    });
                    actionsCreator.add(duration - 0.5f, () ->
                            dailyBonusPlanet.setEvent(BaseGroup.ActorEvents.UP, 0.5f));
                    actionsCreator.add(0.5f, () -> {
                        dailyBonusPlanet.remove();
                        dailyBonusAndMyPlanet.setDailyBonusPlanet(dailyBonusPlanet);
                    });
                    stage.addAction(actionsCreator.getSequenceAction());
                    result = duration + moveDuration;
                    break;
                }
                case MAIN_MENU: {
                    final float duration = 2.0f;
                    final float moveDuration = duration * 0.17f;
                    final boolean isShowMyPlanet = newGameWindow == GameWindow.MY_PLANET;
                    // Visibility is read once here because the queued steps run later, when the
                    // rocket may already have moved.
                    final boolean rouletteRocketVisible = rouletteRocket.isVisible();
                    actionsCreator.add(() -> {
                        if (rouletteRocketVisible) {
                            rouletteRocket.setEvent(BaseGroup.ActorEvents.LEFT, 0.5f);
                        }
                        horizontalPane.goToElement(3, 0.5f);
                        island.setEvent(BaseGroup.ActorEvents.LEFT, 0.5f);
                    });
                    // With the rocket visible, it first slides left for 0.5 s and then flies up;
                    // its actions are cleared so the remainder of the slide does not compete with
                    // the new event.
                    if (rouletteRocketVisible) {
                        actionsCreator.add(0.5f, () -> {
                            rouletteRocket.clearActions();
                            rouletteRocket.setEvent(BaseGroup.ActorEvents.DISAPPEARED_TO_UP, duration);
                        });
                    }
                    // Example with the rocket visible and DAILY_BONUS as target: move at 0.84,
                    // planet up at 2.34, handover at 2.84, and the lock is 2 + 0.5 + 0.34 = 2.84
                    // s. With the rocket hidden, the move starts at 0.5 and the lock is 2.5 s. For
                    // MY_PLANET the planet steps are not queued.
                    actionsCreator.add(rouletteRocketVisible ? moveDuration : 0.5f, () -> {
                        final float offsetY = dailyBonusAndMyPlanet.getOffsetY();
                        bgSky.moveDownWithOffset(duration, offsetY);
                        dailyBonusAndMyPlanet.setShowContent(isShowMyPlanet);
                        dailyBonusAndMyPlanet.setEvent(BaseGroup.ActorEvents.DOWN, duration);
                        // The island's 0.5 s left slide from the first step is cancelled before
                        // its downward move starts.
                        island.clearActions();
                        island.moveDownWithOffset(duration, offsetY);
                    });
                    if (!isShowMyPlanet) {
                        actionsCreator.add(duration - 0.5f, () ->
                                dailyBonusPlanet.setEvent(BaseGroup.ActorEvents.UP, 0.5f));
                        actionsCreator.add(0.5f, () -> {
                            dailyBonusPlanet.remove();
                            dailyBonusAndMyPlanet.setDailyBonusPlanet(dailyBonusPlanet);
                        });
                    }
                    stage.addAction(actionsCreator.getSequenceAction());

                    result = duration + 0.5f + (rouletteRocketVisible ? moveDuration : 0.0f);
                    break;
                }
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Only ROULETTE and PLANET_NEWS can open the steal window; any other source returns 0.
     */
    private float setStealGameWindow() {
        final float result;

        switch (currentGameWindow) {
            // Timeline: at 0 the steal sound plays and the rocket, platform, pane, account panel
            // and island leave; at 2.0 the steal window shows over 1 s; at 3.0 the tutorial points
            // at an island. The lock is 3.0 s.
            case ROULETTE: {
                final float duration = 2.0f;
                actionsCreator.add(() -> {
                    Sounds.play(0.5f, "steal");
                    rouletteRocket.setEvent(BaseGroup.ActorEvents.DISAPPEARED_TO_UP, duration);
                    roulettePlatform.setEvent(BaseGroup.ActorEvents.DOWN, duration);
                    horizontalPane.setEvent(BaseGroup.ActorEvents.LEFT, 0.5f);
                    accountGolden.setEvent(BaseGroup.ActorEvents.RIGHT, 0.5f);
                    island.hide(0.5f);
                });
                actionsCreator.add(duration, () -> steal.show(1.0f));
                if (isTraining) {
                    actionsCreator.add(1.0f, training::specifyStealIsland);
                }
                stage.addAction(actionsCreator.getSequenceAction());
                result = duration + 1.0f;
                break;
            }
            // The news list rises and the account panel slides in with LEFT; the steal window
            // appears after 2 s when the rocket must fly away, or after 0.5 s otherwise. The lock
            // is moveDuration + 0.5, for example 2.5 s with the rocket visible.
            case PLANET_NEWS: {
                final boolean isRocketVisible = rouletteRocket.isVisible();
                final float moveDuration = isRocketVisible ? 2.0f : 0.5f;
                actionsCreator.add(() -> {
                    Sounds.play(0.5f, "steal");
                    planetNews.setEvent(BaseGroup.ActorEvents.UP, 0.5f);
                    if (isRocketVisible) {
                        rouletteRocket.setEvent(BaseGroup.ActorEvents.DISAPPEARED_TO_UP, moveDuration);
                    }
                    accountGolden.setEvent(BaseGroup.ActorEvents.LEFT, 0.5f);
                    island.hide(0.5f);
                });
                actionsCreator.add(moveDuration, () -> steal.show(1.0f));
                stage.addAction(actionsCreator.getSequenceAction());
                result = 0.5f + moveDuration;
                break;
            }
            default:
                result = 0.0f;
                break;
        }
        return result;
    }

    /**
     * Available from the roulette, the menu, profile or settings. The pane and rocket slide back
     * over 0.5 s, and then the friends window fades in over 0.3 s, giving 0.8 s in total.
     */
    private float setInviteFriendsWindow() {
        final float duration;

        switch (currentGameWindow) {
            case ROULETTE:
            case MAIN_MENU:
            case PROFILE:
            case SETTINGS:
                actionsCreator.add(() -> {
                    horizontalPane.goToElement(2, 0.5f);
                    rouletteRocket.setEvent(BaseGroup.ActorEvents.LEFT, 0.5f);
                    island.setEvent(BaseGroup.ActorEvents.LEFT, 0.5f);
                    roulettePlatform.setEvent(BaseGroup.ActorEvents.UP, 0.5f);
                    showAccountGolden(0.5f, true);
                });
                actionsCreator.add(0.5f, () -> inviteFriends.setVisible(true, 0.3f));
                stage.addAction(actionsCreator.getSequenceAction());
                duration = 0.8f;
                break;
            default:
                duration = 0.0f;
                break;
        }
        return duration;
    }

    /**
     * Only ROULETTE and PLANET_NEWS can open the attack window; any other source returns 0.
     */
    private float setAttackWindow() {
        final float result;

        switch (currentGameWindow) {
            // Timeline: the sound plays and the roulette parts leave at 0; at 2.0 the attack
            // window shows and the cabin rises over 0.5 s; at 2.5 the tutorial points at a target.
            // The lock is 2.5 s.
            case ROULETTE: {
                final float duration = 2.0f;
                actionsCreator.add(() -> {
                    Sounds.play(0.6f, "arr");
                    rouletteRocket.setEvent(BaseGroup.ActorEvents.DISAPPEARED_TO_UP, duration);
                    roulettePlatform.setEvent(BaseGroup.ActorEvents.DOWN, 0.5f);
                    horizontalPane.setEvent(BaseGroup.ActorEvents.LEFT, 0.5f);
                    island.hide(0.5f);
                });
                actionsCreator.add(duration, () -> {
                    attack.show(0.5f);
                    cabin.setEvent(BaseGroup.ActorEvents.UP, 0.5f);
                });
                if (isTraining) {
                    actionsCreator.add(0.5f, training::specifyAttackBuild);
                }
                stage.addAction(actionsCreator.getSequenceAction());
                result = 0.5f + duration;
                break;
            }
            // Visibility of the rocket and platform is read up front; hidden parts are not
            // animated, and the attack window appears after 2 s or 0.5 s depending on the rocket.
            // The lock is that delay plus 0.5.
            case PLANET_NEWS: {
                final boolean isRocketVisible = rouletteRocket.isVisible();
                final boolean isPlatformVisible = roulettePlatform.isVisible();
                final float moveDuration = isRocketVisible ? 2.0f : 0.5f;
                actionsCreator.add(() -> {
                    Sounds.play(0.7f, "arr");
                    planetNews.setEvent(BaseGroup.ActorEvents.UP, 0.5f);
                    if (isRocketVisible) {
                        rouletteRocket.setEvent(BaseGroup.ActorEvents.DISAPPEARED_TO_UP, moveDuration);
                    }
                    if (isPlatformVisible) {
                        roulettePlatform.setEvent(BaseGroup.ActorEvents.DOWN, 0.5f);
                    }
                    accountGolden.setEvent(BaseGroup.ActorEvents.LEFT, 0.5f);
                    island.hide(0.5f);
                });
                actionsCreator.add(moveDuration, () -> {
                    attack.show(0.5f);
                    cabin.setEvent(BaseGroup.ActorEvents.UP, 0.5f);
                });
                stage.addAction(actionsCreator.getSequenceAction());
                result = 0.5f + moveDuration;
                break;
            }
            default:
                result = 0.0f;
                break;
        }
        return result;
    }

    /**
     * Fed by the game's busy observable: while busy, the screen is blacked out and all input is
     * blocked.
     */
    final void busy(final boolean value) {
        setBlackout(value);
        setScreenTouchable(value ? Touchable.disabled : Touchable.enabled);
    }

    /**
     * Creates a full-screen blackout on first use and adds it on top; the image itself is set
     * untouchable. Hiding removes it from the root and nulls the field, so the next call creates a
     * new image.
     */
    private void setBlackout(final boolean visible) {
        if (visible) {
            if (blackout == null) {
                final float width = SpaceFortuneGame.getScreenWidth();
                final float height = SpaceFortuneGame.getScreenHeight();
                blackout = Creator.createImage(Images.getBlackout(), width, height);
                blackout.setTouchable(Touchable.disabled);
                stage.addActor(blackout);
            }
        } else if (blackout != null) {
            stage.getRoot().removeActor(blackout);
            blackout = null;
        }
    }

    /**
     * A load that starts with no timer pending and no blackout arms a 3 s timer, and only then is
     * the screen blacked out, so short loads never darken it. Any other call, including a second
     * true while the timer is still pending, cancels the timer and removes the blackout.
     */
    @Override
    public void setLoad(final boolean load) {
        final boolean isAction = subsidiaryActionHandler.getActions().size > 0;
        if (load && !isAction && blackout == null) {
            actionsCreator.add(3, () -> setBlackout(true));
            subsidiaryActionHandler.addAction(actionsCreator.getSequenceAction());
        } else {
            subsidiaryActionHandler.clearActions();
            setBlackout(false);
        }
    }

    /**
     * Clears loading, unlocks input and stops a spinning roulette, so the player is not left stuck
     * in the middle of a spin.
     */
    @Override
    public void connectionError() {
        setLoad(false);
        setScreenTouchable(Touchable.enabled);
        Roulette roulette = rouletteRocket.getRoulette();
        if (roulette != null) {
            roulette.spinStop();
        }
    }

    /**
     * Maps menu item numbers to windows. Item 3 opens the island with the shop extended, and items
     * 3 and 0 also advance the tutorial. Item 8 takes the same path as the invite button.
     */
    @Override
    public void clickMainMenuItem(final int numItem) {
        switch (numItem) {
            case 1:
                setGameWindow(GameWindow.MY_ISLAND);
                break;
            case 2:
                setGameWindow(GameWindow.MY_PLANET);
                break;
            case 6:
                setGameWindow(GameWindow.BUY_CASH);
                break;
            case 7:
                setGameWindow(GameWindow.DAILY_BONUS);
                break;
            case 5:
                setGameWindow(GameWindow.LEADERBOARDS);
                break;
            case 9:
                setGameWindow(GameWindow.SETTINGS);
                break;
            case 4:
                setGameWindow(GameWindow.PLANET_NEWS);
                break;
            case 3:
                setGameWindow(GameWindow.MY_ISLAND, true);
                if (isTraining) {
                    training.shopClick();
                }
                break;
            case 0:
                setGameWindow(GameWindow.ROULETTE);
                if (isTraining) {
                    training.playClick();
                }
                break;
            case 8:
                fbClicked();
                break;
            default:
                break;
        }
    }

    /**
     * Accounts of the FACEBOOK type use the game's own invite call; every other account gets the
     * in-game invite window.
     */
    @Override
    public void fbClicked() {
        if (gameData.getAccountType() == GameData.AccountType.FACEBOOK) {
            game.inviteFriendsFB();
        } else {
            setGameWindow(GameWindow.INVITE_FRIENDS);
        }
    }

    @Override
    public void updateUserAvatar(final Drawable userAvatar) {
        mainMenu.setUserAvatar(userAvatar);
        profileAndSettings.setUserAvatar(userAvatar);
    }

    @Override
    public void updateUserName(final String newName) {
        mainMenu.setUserName(newName);

        sendDataTracker("Update user name", newName);
    }

    /**
     * Each panel gets its own animation built by createChangeMoneyAnim, because a scene2d Action
     * belongs to one actor at a time.
     */
    @Override
    public void updateMoney() {
        final long money = gameData.getMoney();
        accountGolden.setMoney(createChangeMoneyAnim(money));
        buyCash.setMoney(money, createChangeMoneyAnim(money));
        mainMenu.setMoney(createChangeMoneyAnim(money));
        profileAndSettings.setMoney(createChangeMoneyAnim(money));

        GameLog.println("updateMoney");
    }

    @Override
    public void updateEnergy() {
        final long energy = gameData.getEnergy();
        rouletteRocket.setEnergy(energy);
        buyCash.setEnergy(energy);
        mainMenu.setEnergy(energy);

        GameLog.println("updateEnergy");
    }

    @Override
    public void updateDefensePoints() {
        int defensePoints = gameData.getDefensePoints();
        accountGolden.setDefensePoints(defensePoints);
        profileAndSettings.setDefensePoints(defensePoints);

        GameLog.println("updateDefensePoints");
    }

    /**
     * Refreshes the star counters and the island view. When more than 2 islands are built, a scan
     * query is sent without a listener. The congratulation message and tracking are skipped when
     * gameData reports isChangeAccountType.
     */
    @Override
    public void updateBuiltIslands() {
        final int builtIslands = gameData.getBuildIslands();
        accountGolden.setStars(builtIslands);
        mainMenu.setStars(builtIslands);
        profileAndSettings.setStars(builtIslands);
        if (builtIslands > 2) {
            gameServer.askScanningIslands(null, true);
        }
        GameLog.println("updateStars");

        island.updateBuiltIslands(gameData.getIslandData().getBuiltIslands());
        shop.updateBuiltIslands();
        GameLog.println("updateBuiltIslands");
        if (!gameData.isChangeAccountType()) {
            showMessage("Congratulations!\nYou opened a new island!");
            sendDataTracker("Opened a new island");
        }
    }

    @Override
    public void updateEventList() {
        planetNews.updateEventList();

        GameLog.println("updateEventList");
    }

    /**
     * Only the badges whose flags are true are refreshed, but the total badge is always refreshed.
     */
    @Override
    public void updateAlerts(final boolean isUpdateShopAlerts,
                             final boolean isUpdatePlanetsNewsAlerts,
                             final boolean isUpdatedDailyBonusAlerts, final boolean isUpdateMyPlanetsAlerts) {
        if (isUpdateShopAlerts) {
            mainMenu.updateShopAlerts();
        }
        if (isUpdatePlanetsNewsAlerts) {
            mainMenu.updatePlanetNewsAlerts();
        }
        if (isUpdatedDailyBonusAlerts) {
            mainMenu.updateDailyBonusAlerts();
        }
        if (isUpdateMyPlanetsAlerts) {
            mainMenu.updateMyPlanetsAlerts();
        }
        mainMenu.updateTotalAlerts();
    }

    /**
     * Only a switch to the FACEBOOK type is acted on: the player is told and sent back to the
     * roulette.
     */
    @Override
    public void updateAccountType(final GameData.AccountType lastType, final GameData.AccountType currentType) {
        switch (currentType) {
            case FACEBOOK:
                showMessage("You have successfully connected\nto the facebook account");
                setGameWindow(GameWindow.ROULETTE);
                sendDataTracker("Successfully connected to the facebook account");
                break;
            default:
                break;
        }
    }

    @Override
    public void loadLeaderboard(final int kind) {
        gameServer.loadLeaderboard(kind);

        sendDataTracker("Load start. Kind: " + kind);
    }

    @Override
    public void updateLeaderboards(final int kind) {
        leaderboards.updateLeaderboards(kind);

        sendDataTracker("Load finish. Kind: " + kind);
    }

    /**
     * Input stays locked until updateIslandBuild or errorBuyIslandBuild unlocks it. During the
     * tutorial the purchase goes to Training and its local server instead of the real one.
     */
    @Override
    public void buyIslandBuild(final int type, final int update) {
        setScreenTouchable(Touchable.disabled);
        if (isTraining) {
            training.buyIslandBuild(type, update);
        } else {
            gameServer.buyIslandBuild(type, update);
            sendDataTracker("Buy type - " + type + " update - " + update);
        }
    }

    /**
     * When the shop is visible, the shop level changes and a sound sequence plays. Example with
     * the shop not at position 1: bought sound at 0, the shop moves to 1 over 0.5 s, input unlocks
     * at 0.5, the building sound plays at 1.0 and the built sound at 1.9. Without the move, input
     * unlocks at once and the sounds keep the same times.
     */
    @Override
    public void updateIslandBuild(final int type, final int update, final boolean up) {
        final float shopMoveDuration = 0.5f;
        accountGolden.setMoney(gameData.getMoney());
        island.updateIslandBuild(type, update);
        if (shop.isVisible()) {
            if (up) {
                shop.increaseIslandBuildLevel(type, update);
            } else {
                shop.reduceIslandBuildLevel(type);
            }
            actionsCreator.add(() -> {
                Sounds.play(0.7f, "bought");
            });
            // Position 1 is where the shop sits while the island is shown, so the shop moves back
            // there before the next purchase.
            final boolean isShopMove = shop.getPosition() != 1;
            if (isShopMove) {
                actionsCreator.add(() -> shop.goToPosition(1, shopMoveDuration));
                actionsCreator.add(shopMoveDuration, () -> {
                    setScreenTouchable(Touchable.enabled);
                    if (isTraining) {
                        training.updateIslandBuild();
                    }
                });
            } else {
                setScreenTouchable(Touchable.enabled);
                if (isTraining) {
                    training.updateIslandBuild();
                }
            }
            actionsCreator.add(1.0f - (isShopMove ? shopMoveDuration : 0.0f),
                    () -> Sounds.play(0.8f, "building"));
            actionsCreator.add(0.9f, () -> Sounds.play(0.7f, "built"));
            stage.addAction(actionsCreator.getSequenceAction());

        } else {
            setScreenTouchable(Touchable.enabled);
        }

        GameLog.println("updateIslandBuild: type - " + type + " update - " + update);

        if (up) {
            sendDataTracker("Bought: type - " + type + " update - " + update);
        }
    }

    @Override
    public void errorBuyIslandBuild(final int type, final int update) {
        showMessage("Unfortunately, you don't\nhave enough money");
        setScreenTouchable(Touchable.enabled);

        sendDataTracker("No enough money to build: type - " + type + " update - " + update);
    }

    /**
     * Input stays locked until askDailyBonusTimestamp or askDailyBonusError arrives; the amount
     * callback alone does not unlock it.
     */
    @Override
    public void chooseMeteorite(final int selectedIslandNum) {
        setScreenTouchable(Touchable.disabled);
        gameServer.askDailyBonus(this, selectedIslandNum, false);

        sendDataTracker("ChooseMeteorite num: " + selectedIslandNum);
    }

    @Override
    public void askDailyBonusAmount(final long amount, final int selectedIslandNum) {
        dailyBonusAndMyPlanet.chooseMeteoriteResult(amount, selectedIslandNum);

        sendDataTracker("askDailyBonusAmount: " + amount + " , num: " + selectedIslandNum);
    }

    @Override
    public void askDailyBonusTimestamp(final long timestamp) {
        setScreenTouchable(Touchable.enabled);

        sendDataTracker("askDailyBonusTimestamp: " + timestamp);
    }

    @Override
    public void askDailyBonusError() {
        setScreenTouchable(Touchable.enabled);

        sendDataTracker("askDailyBonusError");
    }

    /**
     * After the meteorite animation, the daily bonus state is queried again without a listener,
     * gameData is refreshed, and the win is announced.
     */
    @Override
    public void meteoriteAnimationsFinish(final long win) {
        setScreenTouchable(Touchable.enabled);

        gameServer.askDailyBonus(null, -1, true);

        gameData.updateData();

        showMessage("You got " + win + " coins");
    }

    public void updateDailyBonusTimestamp(final long newTimestamp) {
        dailyBonusAndMyPlanet.setNextDailyBonusTimestamp(newTimestamp);
        isShowDailyBonusMeteorites();
    }

    /**
     * Availability is always recalculated, but the icon is shown or hidden only on the roulette
     * window; on other windows it stays hidden until the next input lock ends.
     */
    private void isShowDailyBonusMeteorites() {
        dailyBonusIconWithTimer.validateCanGetDailyBonus();

        if (currentGameWindow == GameWindow.ROULETTE) {
            if (dailyBonusIconWithTimer.getCanGetDailyBonus()) {
                dailyBonusIconWithTimer.show();
            } else {
                dailyBonusIconWithTimer.hide();
            }
        }
    }

    /**
     * Same lock-and-ask pattern as the daily bonus: askScanningIslandsTimestamp,
     * askScanningIslandsError or askScanningIslandsAmount unlock input.
     */
    @Override
    public void scanIslands() {
        setScreenTouchable(Touchable.disabled);
        gameServer.askScanningIslands(this, false);
    }

    @Override
    public void askScanningIslandsTimestamp(final long timestamp) {
        setScreenTouchable(Touchable.enabled);
    }

    @Override
    public void askScanningIslandsAmount(final long amount) {
        showMessage("The scan is complete.\nYou got " + amount + " coins");
        setScreenTouchable(Touchable.enabled);
        gameServer.askScanningIslands(null, true);
        gameData.updateData();
    }

    @Override
    public void askScanningIslandsError() {
        setScreenTouchable(Touchable.enabled);
    }

    public void updateScanningIslandsTimestamp(final long newTimestamp) {
        dailyBonusAndMyPlanet.setNextScanningIslandsTimestamp(newTimestamp);
    }

    /**
     * Locks everything except the platform and disarms the start button, so further presses only
     * play the short refused animation until the outcome is handled. The spin animation lasts 2 s,
     * and the outcome comes from the tutorial's fixed list or from the server.
     */
    private void startSpin() {
        setScreenTouchable(Touchable.disabled);
        roulettePlatform.setTouchable(Touchable.enabled);
        isClickedStartButton = false;
        rouletteRocket.setEnergy(gameData.getEnergy() - 1); // энергия уменьшается до ответа сервера
        rouletteRocket.setEvent(BaseGroup.ActorEvents.SPIN, 2.0f);
        if (isTraining) {
            training.spin();
        } else {
            gameServer.spin();
        }
    }

    @Override
    public void setFinalPosition(final int result) {
        rouletteRocket.setFinalPosition(result);
    }

    /**
     * A final position of -1 means there is no outcome, so only the start button is re-armed;
     * otherwise the outcome is played and the tutorial is told that the spin ended.
     */
    @Override
    public void spinFinished() {
        setScreenTouchable(Touchable.enabled);
        if (adsControl != null) {
            adsControl.spinFinished(isTraining);
        }
        final int finalPosition = rouletteRocket.getFinalPosition();
        if (finalPosition == -1) {
            isClickedStartButton = true;
        } else {
            processingFinalPosition(finalPosition);
            if (isTraining) {
                training.spinFinish();
            }
        }
    }

    /**
     * Maps a roulette sector index to its outcome. showPerformLastAction also uses it to replay
     * the last spin result.
     */
    private void processingFinalPosition(final int finalPosition) {
        switch (finalPosition) {
            case 9:
                steal();
                break;
            case 5:
                winCoins(50000);
                break;
            case 7:
                energy();
                break;
            case 8:
                winCoins(25000);
                break;
            case 0:
                winCoins(1000);
                break;
            case 4:
                defend();
                break;
            case 1:
                winCoins(100000);
                break;
            case 3:
                winCoins(10000);
                break;
            case 6:
                winCoins(5000);
                break;
            case 2:
                attack(false);
                break;
            default:
                break;
        }
    }

    /**
     * Timeline: at 0 a shield appears near the rocket and scales to 1.5; at 1.5 it shrinks to 0
     * over 0.3 s; at 1.8 it jumps to the empty defense slot at 52 by 57 and scales to 2; at 2.4 it
     * returns to 1; at 2.9 input unlocks, gameData is refreshed and the icon is removed. The
     * sequence runs on bgSky.
     */
    public void defend() {
        setScreenTouchable(Touchable.disabled);
        roulettePlatform.setTouchable(Touchable.enabled);
        isClickedStartButton = false;
        final float scaleDuration = 0.3f;
        defendIcon = Creator.createImage(Images.getTextureRegion("account_golden",
                "profile_shield"), 120, 134);
        defendIcon.setRotation(11);
        defendIcon.setPosition(rouletteRocket.getX() + 677, rouletteRocket.getY() + 1023);

        // The slot is looked up with the defense count read now, before gameData.updateData runs
        // in the final step.
        final int defensePoints = gameData.getDefensePoints();
        final Actor defense = accountGolden.getEmptyDefend(defensePoints);
        final float defenseX = accountGolden.getX() + defense.getX() + defense.getWidth() / 2;
        final float defenseY = accountGolden.getY() + defense.getY() + defense.getHeight() / 2;

        actionsCreator.add(() -> {
            stage.addActor(defendIcon);
            ActorViewUtils.scale(defendIcon, 1.5f, 0.5f);
            Sounds.play(0.6f, "defend1");
        });
        actionsCreator.add(1.5f, () -> ActorViewUtils.scale(defendIcon, 0.0f, scaleDuration));
        actionsCreator.add(scaleDuration, () -> {
            defendIcon.setBounds(defenseX, defenseY, 52, 57);
            defendIcon.setRotation(0);
            ActorViewUtils.scale(defendIcon, 2.0f, scaleDuration);
            Sounds.play(0.6f, "defend2");
        });
        actionsCreator.add(0.6f, () -> ActorViewUtils.scale(defendIcon, 1.0f, scaleDuration));
        actionsCreator.add(0.5f, () -> {
            setScreenTouchable(Touchable.enabled);
            isClickedStartButton = true;
            gameData.updateData();
            defendIcon.remove();
            defendIcon = null;
            // When the ad check reports that an ad is shown, the shield sound is stopped.
            if (adsControl != null) {
                if (adsControl.invalidateShowAd(isTraining)) {
                    Sounds.stop("defend2");
                }
            }
        });
        bgSky.addAction(actionsCreator.getSequenceAction());

        sendDataTracker("SpinFinished. final position: defend");
    }

    /**
     * The outcome does not lock input. The ad check waits 2.632 s after the sound starts, and when
     * an ad is shown the sound is stopped.
     */
    public void energy() {
        isClickedStartButton = true;
        gameData.updateData();
        final float playEnergySoundDuration = 2.632f;
        Sounds.play(0.7f, "energy");
        actionsCreator.add(playEnergySoundDuration, () -> {
            if (adsControl != null) {
                if (adsControl.invalidateShowAd(isTraining)) {
                    Sounds.stop("energy");
                }
            }
        });
        bgSky.addAction(actionsCreator.getSequenceAction());

        sendDataTracker("SpinFinished. final position: energy");
    }

    public void winCoins(final int value) {
        setScreenTouchable(Touchable.enabled);
        isClickedStartButton = true;
        // The number of coins grows with the prize, using integer division: 50000 gives 50, 25000
        // gives 50 - 12 = 38, 10000 gives 30, 5000 gives 50 - 22 = 28, 1000 gives 50 - 24 = 26,
        // and 100000 gives 50 + 25 = 75.
        final int count = 50 - (50000 - value) / 2000;
        final Roulette roulette = rouletteRocket.getRoulette();
        final float x = SpaceFortuneGame.getScreenWidth() / 2.0f;
        // Coins start at the horizontal center, 20 units below the top edge of the roulette.
        final float y = rouletteRocket.getY() + roulette.getY() + roulette.getHeight() - 20;
        coinsAnimation.init(count, x, y);
        final float soundDuration = Sounds.getInstance().getCoinsDuration();
        // The sound, the coin burst and the data refresh start together; the coins fly at 1 s, and
        // the ad check runs when the coin sound ends.
        actionsCreator.add(() -> {
            Sounds.play("coins");
            coinsAnimation.start();
            gameData.updateData();
        });
        actionsCreator.add(1, () -> coinsAnimation.animateCoins());
        actionsCreator.add(soundDuration - 1, () -> {
            if (adsControl != null) {
                if (adsControl.invalidateShowAd(isTraining)) {
                    Sounds.stop("coins");
                }
            }
        });

        bgSky.addAction(actionsCreator.getSequenceAction());

        sendDataTracker("SpinFinished. final position: coins " + value);
    }

    /**
     * A revenge attack is accepted only on PLANET_NEWS and a roulette attack only on ROULETTE or
     * PLANET_NEWS; otherwise the call returns at once. With no target islands the start button is
     * re-armed. A null revenge target does nothing.
     */
    public void attack(final boolean isRevenge) {
        gameData.updateData();
        TargetIsland targetIsland;

        if (isRevenge) {
            if (currentGameWindow != GameWindow.PLANET_NEWS) {
                return;
            }
            targetIsland = gameData.getRevengeAttackIsland();
        } else {
            if (currentGameWindow != GameWindow.ROULETTE && currentGameWindow != GameWindow.PLANET_NEWS) {
                return;
            }
            final TargetIsland[] targetIslands = gameData.getTargetIslands();
            if (targetIslands == null || targetIslands.length < 1) {
                isClickedStartButton = true;
                return;
            }
            // The roulette attack always uses the first target island.
            targetIsland = targetIslands[0];
        }

        if (targetIsland != null) {
            setScreenTouchable(Touchable.disabled);
            attack.setTargetIsland(targetIsland);
            setGameWindow(GameWindow.ATTACK);

            if (!isRevenge) {
                sendDataTracker("SpinFinished. final position: attack");
            }
        }
    }

    /**
     * A targetUserId of -1 on the revenge record selects the normal attack path, which goes to the
     * tutorial while it runs. Any other id sends a revenge attack on that user, even during the
     * tutorial.
     */
    @Override
    public void chooseIslandBuildToAttack(final int buildType) {
        setScreenTouchable(Touchable.disabled);
        long currentSFUserId = gameData.getRevengeAttackIsland().targetUserId;

        if (currentSFUserId == -1) {
            if (isTraining) {
                training.chooseIslandBuildToAttack(buildType);
            } else {
                sendDataTracker("chooseIslandBuild: " + buildType);
                gameServer.chooseIslandBuildToAttack(buildType);
            }
        } else {
            gameServer.chooseIslandBuildToRevengeAttack(currentSFUserId, buildType);
        }
    }

    @Override
    public void attackResult(final int typeBuilds, final boolean defense) {
        attack.attack(typeBuilds, defense);

        sendDataTracker("attack typeBuilds: " + typeBuilds + " defense is: " + defense);
    }

    @Override
    public void rocketMove() {
        cabin.rocketMove(0.1f);
    }

    /**
     * The name is cut to 13 characters for the message. At 0.5 s the cabin goes down and
     * goOutSteal returns to the roulette. The revenge record is cleared at once, before the queued
     * steps run.
     */
    @Override
    public void goOutAttack(final String ownerName, final boolean defense) {
        final String name = TextFormat.limitTextLength(ownerName, 13);
        final String s;
        if (defense) {
            s = "You tried to destroy a building\nat the ";
        } else {
            s = "You destroyed a building\nat the ";
        }

        float duration = 0.5f;

        actionsCreator.add(() -> {
            showMessage(s + name);
        });
        actionsCreator.add(duration, () -> {
            cabin.setEvent(BaseGroup.ActorEvents.DOWN, duration);
            goOutSteal();
        });
        stage.addAction(actionsCreator.getSequenceAction());
        gameData.getRevengeAttackIsland().clear();
    }

    /**
     * When an earlier attack or steal is still unhandled, the player is offered the chance to
     * perform it first; otherwise input is locked until revengeAttackResult.
     */
    @Override
    public void revenge(final String ownerName, final long targetUserId) {
        if (gameData.unhandledAttackOrSteal()) {
            showPerformLastAction();
        } else {
            setScreenTouchable(Touchable.disabled);
            gameServer.revengeAttackBuildings(ownerName, targetUserId);
            sendDataTracker("Revenge attack. ownerName: " + ownerName + "  targetUserId: " + targetUserId);
        }
    }

    /**
     * Counts the target's buildings with a level above 0. Only when there is at least one does the
     * attack window open; otherwise the revenge record is cleared and the player is told to retry.
     */
    @Override
    public void revengeAttackResult() {
        setScreenTouchable(Touchable.enabled);
        final RevengeIsland revengeIsland = gameData.getRevengeAttackIsland();
        int countBuild = 0;
        if (revengeIsland == null) {
            sendDataTracker("Revenge attack. RevengeIsland null");
        } else {
            for (int build : revengeIsland.buildings) {
                countBuild = build > 0 ? countBuild + 1 : countBuild;
            }
            if (countBuild > 0) {
                attack(true);
                sendDataTracker("Revenge attack. start");
            } else {
                showMessage("Unfortunately, the user\nhas no buildings right now.\nTry again later.");
                revengeIsland.clear();
                sendDataTracker("Revenge attack. Now the user has no buildings.");
            }
        }
    }

    /**
     * Opens the steal window with every target island, or re-arms the start button when there are
     * none.
     */
    public void steal() {
        gameData.updateData();
        final TargetIsland[] targetIslands = gameData.getTargetIslands();
        if (targetIslands == null || targetIslands.length == 0) {
            sendDataTracker("SpinFinished. final position: steal. No target island");
            showMessage("All users have no money.\nTry again later");
            isClickedStartButton = true;
        } else {
            steal.setTargetIslands(targetIslands);
            setGameWindow(GameWindow.STEAL);

            sendDataTracker("SpinFinished. final position: steal");
        }
    }

    @Override
    public void chooseIslandToSteal(final int num) {
        setScreenTouchable(Touchable.disabled);
        if (isTraining) {
            training.chooseIslandToSteal(num);
        } else {
            sendDataTracker("Choose island build: " + num);
            gameServer.chooseIslandToSteal(num);
        }
    }

    /**
     * A null money array unlocks input without showing the steal result.
     */
    @Override
    public void stealResult(final long[] usersMoney, final int userNum) {
        if (usersMoney == null) {
            sendDataTracker("No user money");
            setScreenTouchable(Touchable.enabled);
        } else {
            steal.showUsersMoney(usersMoney, userNum);
        }
    }

    /**
     * The account panel shows the stored earlier money value, and passing false keeps that value
     * on screen instead of the current one.
     */
    @Override
    public void showTargetIsland() {
        accountGolden.setMoney(gameData.getLastMoneyValues());
        showAccountGolden(0.5f, false);
    }

    /**
     * Shared exit for steals and attacks: goOutAttack calls it too. It returns to the roulette,
     * re-arms the start button and lets the tutorial continue.
     */
    @Override
    public void goOutSteal() {
        Sounds.play("coins");
        gameData.updateData();
        setGameWindow(GameWindow.ROULETTE);
        isClickedStartButton = true;
        if (isTraining) {
            training.attackOrStealFinish();
        }
    }

    /**
     * Анимация изменения монет.
     */
    public Action createChangeMoneyAnim(final long newMoney) {
        // The counter runs from gameData's last money value to newMoney over 0.8 s. Whichever
        // panel runs the action, the closing step writes the final value to accountGolden.
        final float changeMoneyDuration = 0.8f;
        final long currentMoney = gameData.getLastMoneyValues();
        return Actions.sequence(new ChangeMoneyAction(changeMoneyDuration, currentMoney, newMoney),
                Actions.run(() -> accountGolden.setMoney(newMoney)));
    }

    /**
     * For accounts not of the FACEBOOK type, the stored flag alternates: when the prompt is
     * scheduled it is stored as false, and on the next check it is stored as true again, so the
     * prompt appears on every other check. isTrainingFinish schedules it regardless. The return
     * value is the flag read before flipping, not whether the window was scheduled. Example: first
     * call true (shown, store false), second call false (not shown, store true).
     */
    private boolean showInviteFriends(final float delay, final boolean isTrainingFinish) {
        boolean needShow;
        if (gameData.getAccountType() == GameData.AccountType.FACEBOOK) {
            needShow = false;
        } else {
            final Preferences prefs = Gdx.app.getPreferences("showInviteFriends");
            needShow = prefs.getBoolean("needShow", true);
            if (needShow || isTrainingFinish) {
                setScreenTouchable(Touchable.disabled);
                // The switch runs on subsidiaryActionHandler after delay, while input is already
                // disabled.
                actionsCreator.add(delay, () -> setGameWindow(GameWindow.INVITE_FRIENDS));
                subsidiaryActionHandler.addAction(actionsCreator.getSequenceAction());

                prefs.putBoolean("needShow", false);
            } else {
                prefs.putBoolean("needShow", true);
            }
            prefs.flush();
        }
        return needShow;
    }

    private void showMessage(final String message) {
        Messages.getInstance().showMessage(message);
    }

    /**
     * Back on the roulette asks whether to close the app. Profile and settings return to the menu,
     * and most other windows return to the roulette.
     */
    private void backEndKeyDown() {
        switch (currentGameWindow) {
            case ROULETTE:
                showCloseAppWindow();
                break;
            case DAILY_BONUS:
            case INVITE_FRIENDS:
                setGameWindow(GameWindow.ROULETTE);
                break;
            case MY_ISLAND:
                // With the shop extended to position 2, the back key only retracts it to 1;
                // otherwise the case falls through and returns to the roulette.
                if (shop.getPosition() == 2) {
                    shop.goToPosition(1, 0.5f);
                    break;
                }
            case LEADERBOARDS:
            case PLANET_NEWS:
            case BUY_CASH:
            case MY_PLANET:
            case MAIN_MENU:
                setGameWindow(GameWindow.ROULETTE);
                break;
            case PROFILE:
            case SETTINGS:
                setGameWindow(GameWindow.MAIN_MENU);
                break;
            default:
                break;
        }
    }

    /**
     * Yes replays the stored last spin result through processingFinalPosition; No just closes the
     * dialog.
     */
    private void showPerformLastAction() {
        String text = "During the previous\nactions are having" +
                "\na communication problem.\nTherefore you have not" +
                "\nperformed the " + gameData.getNextMoveKind() + ".\nPerform now?";
        ClickListener left = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float clickX, float clickY) {
                processingFinalPosition(gameData.getLastSpinResult());
                closeDialogWindow();
            }
        };

        showDialog(text, "Yes", left, "No");
    }

    private void showCloseAppWindow() {
        final ClickListener closeListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float clickX, float clickY) {
                Gdx.app.exit();
            }
        };

        showDialog("Ary you sure?", "Close", closeListener, "Play");
    }

    /**
     * The right button and the dialog's close control share one listener that closes the dialog;
     * only the left button's action varies.
     */
    private void showDialog(final String text, final String leftButtonText, final
    ClickListener leftButtonListener,
                            final String rightButtonText) {
        final ClickListener close = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float clickX, float clickY) {
                closeDialogWindow();
            }
        };
        Group dialog = Windows.createDialog(text, leftButtonText, leftButtonListener, rightButtonText,
                close, close);
        addDialogWindow(dialog);
    }

    final void showCredits() {
        ClickListener close = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float clickX, float clickY) {
                closeDialogWindow();
                sendDataTracker("Credits", "Close");
            }
        };
        ClickListener clickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float clickX, float clickY) {
                Sounds.playClick();
                SpaceFortuneGame.getInstance().followUrl("http://studio.example/");
                Sounds.stop("click");
                sendDataTracker("Credits", "Open url");
            }
        };

        Group dialog = Windows.createCredits(clickListener, close);
        addDialogWindow(dialog);

        sendDataTracker("Credits", "Show");
    }

    /**
     * The text area takes up to 10000 characters. An empty message only shows a prompt; sending
     * does not close the dialog, and only Cancel does.
     */
    public void showSupport() {
        final Skin skin = SpaceFortuneGame.getInstance().skin;
        final MyTextArea textArea = new MyTextArea("", skin);
        textArea.getStyle().font = Fonts.getFont("impact");
        textArea.getStyle().fontColor = Color.BLACK;
        textArea.setTextYOffset(-19);
        textArea.setMaxLength(10000);
        textArea.setBounds(40, 0, 1200, 510);

        ClickListener click = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                String message = textArea.getText();
                if (message.length() <= 0) {
                    showMessage("Input message");

                    sendDataTracker("Support", "Send message. Message length <= 0");
                } else {
                    SpaceFortuneGame.getInstance().sendMessageToMail("support@studio.example",
                            message);

                    sendDataTracker("Support", "Send message");
                }
            }
        };
        ClickListener close = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float clickX, float clickY) {
                closeDialogWindow();
                sendDataTracker("Support", "Cancel");
            }
        };
        Group dialog = Windows.createDialog("Input your message", "Send", click, "Cancel", close, close,
                400, 197, 300, textArea, false);
        addDialogWindow(dialog);

        sendDataTracker("Support", "Show");
    }

    public void showChangeName() {
        showChangeName(false);
    }

    /**
     * Names must have 3 to 9 characters; the limit of 9 comes from the field's max length. While
     * the server handles the name the dialog is untouchable, and changeNameResult unlocks it. With
     * noClose, Cancel does nothing and the button text and width change, so the name must be
     * entered.
     */
    public void showChangeName(final boolean noClose) {
        final Skin skin = SpaceFortuneGame.getInstance().skin;
        final TextField textField = new TextField("", skin);
        textField.getStyle().font = Fonts.getFont("impact");
        textField.getStyle().fontColor = Color.BLACK;
        textField.setMaxLength(9);
        textField.setX(40);
        textField.setHeight(135);

        ClickListener click = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                String text = textField.getText();
                if (text.length() <= 0) {
                    showMessage("Input name");

                    sendDataTracker("Name change", "Send name. Name length <= 0");
                } else if (text.length() < 3) {
                    showMessage("Min 3 symbols");

                    sendDataTracker("Name change", "Send name. Name length < 3");
                } else {
                    dialogWindow.setTouchable(Touchable.disabled);
                    gameServer.changeName(text);

                    sendDataTracker("Name change", "Send name");
                }
            }
        };
        ClickListener close = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float clickX, float clickY) {
                if (!noClose) {
                    closeDialogWindow();
                }
            }
        };
        final float buttonWidth = noClose ? 400 : 430;
        Group dialog = Windows.createDialog("Your name", noClose ? "Enter" : "Change", click,
                "Cancel", close, close, buttonWidth, 300, textField, noClose);
        addDialogWindow(dialog);

        sendDataTracker("Name change", "Show");
    }

    /**
     * On success the dialog closes, and on a first start the skip-tutorial question follows; on
     * failure the dialog stays open and usable.
     */
    @Override
    public void changeNameResult(final boolean result) {
        dialogWindow.setTouchable(Touchable.enabled);
        if (result) {
            sendDataTracker("Name change", "Successful");

            closeDialogWindow();
            if (isFirstStart) {
                showSkipTutorialDialog();
            }
        } else {
            showMessage("Name change failed");
            sendDataTracker("Name change", "Failed");
        }
    }

    /**
     * Both answers close the dialog through showingStartingWindowFinish and persist that the first
     * start is over. No close listener is given for the dialog's close control.
     */
    public void showSkipTutorialDialog() {
        ClickListener yes = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showingStartingWindowFinish(true);

                sendDataTracker("Skip tutorial", "Yes");
            }
        };
        ClickListener no = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float clickX, float clickY) {
                showingStartingWindowFinish(false);
                sendDataTracker("Skip tutorial", "No");
            }
        };
        Group dialog = Windows.createDialog("Skip tutorial?", "Yes", yes, "No", no, null);
        addDialogWindow(dialog);

        sendDataTracker("Skip tutorial", "Show");
    }

    /**
     * The first-start flag is saved before the tutorial is started or skipped. Skipping uses the
     * existing Training, or a new one, only so that it can store the finished step and clean up,
     * then drops it and clears isTraining.
     */
    private void showingStartingWindowFinish(final boolean userSkipTutorial) {
        closeDialogWindow();
        isFirstStart = false;
        final Preferences prefs = Gdx.app.getPreferences("gameScreen");
        prefs.putBoolean("isFirstStart", false);
        prefs.flush();

        if (!userSkipTutorial) {
            trainingInit();
        } else {
            (training == null ? new Training(this) : training).userSkipTraining();
            training = null;
            isTraining = false;
        }
    }

    /**
     * Shows the update dialog when the game reports that an update is needed. Declining falls back
     * to the start news, and then to the invite prompt, as the normal start flow would.
     */
    public boolean showUpdateVersion() {
        boolean shown = false;
        if (SpaceFortuneGame.getInstance().needUpdateApp()) {
            shown = true;

            final ClickListener click = new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SpaceFortuneGame.getInstance().followGameUrl();
                    sendDataTracker("Update version dialog", "Open game url");
                }
            };
            final ClickListener close = new ClickListener() {
                @Override
                public void clicked(InputEvent event, float clickX, float clickY) {
                    closeDialogWindow();
                    if (!validateShowStartPlanetNews(true)) {
                        showInviteFriends(0, false);
                    }
                    sendDataTracker("Update version dialog", "Cancel");
                }
            };
            Group dialog = Windows.createDialog("We have released\na new version.\nUpdate?", "Yes", click,
                    "No", close, null);
            addDialogWindow(dialog);

            sendDataTracker("Update version dialog", "Show");
        }
        return shown;
    }

    /**
     * Only one dialog at a time: while one is open, new ones are dropped, not queued. Adding a
     * dialog locks input through screenPause, but the dialog is added afterwards, so it keeps its
     * own touchable state.
     */
    @Override
    public void addDialogWindow(Group dialogWindow) {
        if (this.dialogWindow == null) {
            this.dialogWindow = dialogWindow;
            screenPause();
            stage.addActor(dialogWindow);
        }
    }

    /**
     * Expects an open dialog. Input is unlocked before the slot is cleared.
     */
    @Override
    public void closeDialogWindow() {
        dialogWindow.remove();
        screenResume();
        dialogWindow = null;
    }

    @Override
    public void screenPause() {
        setScreenTouchable(Touchable.disabled);
    }

    @Override
    public void screenResume() {
        setScreenTouchable(Touchable.enabled);
    }

    /**
     * Shared message for any atlas still loading; the window does not change, because the caller
     * returns 0.
     */
    private void islandAtlasNoLoaded() {
        showMessage("Need to load resources.\nIt will take some time.\nWait or try again later.");
    }

    /**
     * Отправить событие в трекер от имени текущего окна.
     */
    private void sendDataTracker(final String label) {
        sendDataTracker(currentGameWindow.name(), label);
    }

    private void sendDataTracker(final String screenName, final String label) {
        SpaceFortuneGame.sendDataTracker(screenName, label);
    }

    /**
     * Окна игрового экрана.
     */
    private enum GameWindow {
        /**
         * иное название - стартовое окно
         */
        ROULETTE,
        MAIN_MENU,
        MY_ISLAND,
        PLANET_NEWS,
        LEADERBOARDS,
        PROFILE,
        BUY_CASH,
        DAILY_BONUS,
        STEAL,
        INVITE_FRIENDS,
        ATTACK,
        SETTINGS,
        MY_PLANET
    }

    /**
     * Opens the profile from the menu; setProfileAndSettingsGameWindow accepts only MAIN_MENU as
     * the source.
     */
    private class GoToProfileListener extends ClickListener {
        @Override
        public void clicked(InputEvent event, float clickX, float clickY) {
            Sounds.playClick();
            setGameWindow(GameWindow.PROFILE);
        }
    }

    private class GoOutProfileListener extends ClickListener {
        @Override
        public void clicked(InputEvent event, float clickX, float clickY) {
            Sounds.playClick();
            setGameWindow(GameWindow.MAIN_MENU);
        }
    }

    private class OpenBuyCash extends ClickListener {
        @Override
        public void clicked(InputEvent event, float clickX, float clickY) {
            setGameWindow(GameWindow.BUY_CASH);
        }
    }

    /**
     * horizontalPane element 2 opens the menu and element 1 closes it again; at any other element
     * the button does nothing.
     */
    private class MainMenuButtonListener extends ClickListener {
        @Override
        public void clicked(InputEvent event, float clickX, float clickY) {
            Sounds.playClick();
            int numCurrentElement = horizontalPane.getNumCurrentElement();
            if (numCurrentElement == 2) {
                setGameWindow(GameWindow.MAIN_MENU);
                if (isTraining) {
                    training.mainMenuButtonClick();
                }
            } else if (numCurrentElement == 1) {
                setGameWindow(GameWindow.ROULETTE);
            }
        }
    }

    /**
     * Despite the name, it toggles the shop between positions 1 and 2, and does nothing but show a
     * message while the shop's atlases are loading.
     */
    private class CloseShopListener extends ClickListener {
        @Override
        public void clicked(InputEvent event, float clickX, float clickY) {
            if (!shop.isAtlasesLoaded()) {
                islandAtlasNoLoaded();
            } else {
                Sounds.playClick();
                if (shop.getPosition() == 1) {
                    shop.goToPosition(2, 0.6f);
                } else {
                    shop.goToPosition(1, 0.6f);
                }
            }
        }
    }

    private class GoToRouletteListener extends ClickListener {
        @Override
        public void clicked(InputEvent event, float clickX, float clickY) {
            Sounds.playClick();
            setGameWindow(GameWindow.ROULETTE);
        }
    }

    /**
     * A press is ignored while the button's own press animation is still running. A valid press
     * needs energy, a roulette that is not spinning, an armed start button and an internet
     * connection.
     */
    class StartButtonListener extends ClickListener {
        private StartButtonListener() {
        }

        @Override
        public void clicked(InputEvent event, float clickX, float clickY) {
            final Actor actor = event.getListenerActor();
            if (actor.getActions().size == 0) {
                boolean isInternetConnection = SpaceFortuneGame.isInternetConnection();
                if (!isInternetConnection) {
                    Messages.getInstance().noInternetConnection();
                }
                final float x = actor.getX();
                final float y = actor.getY();
                final boolean isClicked = gameData.getEnergy() != 0.0f
                        && !rouletteRocket.isSpinningRoulette() && isClickedStartButton
                        && isInternetConnection;
                // A valid press pushes the button 100 units down for 0.2 s each way with a second
                // sound; a refused press only twitches 20 units for 0.03 s.
                final float shiftButton = isClicked ? 100.0f : 20.0f;
                final float moveDuration = isClicked ? 0.2f : 0.03f;
                actor.addAction(Actions.sequence(Actions.run(() -> Sounds.replay(0.5f, "start_button_down")),
                        Actions.moveTo(x, y - shiftButton, moveDuration),
                        Actions.run(() -> {
                            if (isClicked) {
                                Sounds.replay(0.5f, "start_button_up");
                            }
                        }),
                        Actions.moveTo(x, y, moveDuration)));
                if (isClicked) {
                    startSpin();
                }
            }
        }
    }

    /**
     * Receives only the input that the stage did not handle. It turns drags into window switches
     * and the back key into backEndKeyDown, and both are ignored while the screen is locked.
     */
    private class MyInputAdapter extends InputProcessorBackKeys {
        private float xOnTouchDown;
        private float yOnTouchDown;

        @Override
        protected void keyDownBackEnd() {
            if (screenTouchable == Touchable.enabled) {
                backEndKeyDown();
            }
        }

        @Override
        public boolean touchDown(int x, int y, int pointer, int button) {
            // The press point is stored in world coordinates so touchUp can measure the drag.
            Vector3 touchPos = convertCoords(x, y);
            xOnTouchDown = touchPos.x;
            yOnTouchDown = touchPos.y;
            return true;
        }

        @Override
        public boolean touchUp(int x, int y, int pointer, int button) {
            if (screenTouchable == Touchable.disabled) {
                return false;
            }

            Vector3 touchPos = convertCoords(x, y);
            float xOnTouchUp = touchPos.x;
            float yOnTouchUp = touchPos.y;
            int[] rotation = new int[]{45, 135, 225, 315};

            // Only drags longer than this threshold count as a swipe. getDirectionMove turns the
            // drag into a direction 0 to 3 using the four boundary angles 45, 135, 225 and 315.
            if (MathUtil.distBetweenPoints(xOnTouchUp, yOnTouchUp, xOnTouchDown, yOnTouchDown) > 250000) {
                touchToDirection(MathUtil.getDirectionMove(xOnTouchDown, yOnTouchDown, xOnTouchUp, yOnTouchUp,
                        rotation));
            }

            return true;
        }

        private Vector3 convertCoords(int x, int y) {
            final Vector3 touchPos = new Vector3(x, y, 0);
            // unproject converts screen pixels to the stage camera's world coordinates, the space
            // in which actor positions are compared.
            stage.getCamera().unproject(touchPos);
            return touchPos;
        }

        /**
         * Each direction maps to a switch that depends on the current window. On MY_PLANET,
         * directions 0 and 2 flip between planets instead of changing windows.
         */
        private void touchToDirection(final int directionMove) {
            switch (directionMove) {
                case 0:
                    if (currentGameWindow == GameWindow.ROULETTE || currentGameWindow == GameWindow.MY_ISLAND) {
                        setGameWindow(GameWindow.MAIN_MENU);
                    } else if (currentGameWindow == GameWindow.MY_PLANET) {
                        dailyBonusAndMyPlanet.changePlanetTo(false);
                    }
                    break;
                case 1:
                    if (currentGameWindow == GameWindow.ROULETTE) {
                        setGameWindow(GameWindow.DAILY_BONUS);
                    }
                    break;
                case 2:
                    switch (currentGameWindow) {
                        case ROULETTE:
                            setGameWindow(GameWindow.MY_ISLAND);
                            break;
                        case MAIN_MENU:
                        case MY_ISLAND:
                            setGameWindow(GameWindow.ROULETTE);
                            break;
                        case MY_PLANET:
                            dailyBonusAndMyPlanet.changePlanetTo(true);
                            break;
                        default:
                            break;
                    }
                    break;
                case 3:
                    if (currentGameWindow == GameWindow.DAILY_BONUS || currentGameWindow == GameWindow
                            .MY_PLANET) {
                        setGameWindow(GameWindow.ROULETTE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The tutorial has steps 1 to 10, saved under the "Training" preferences. Each step forces one
     * spin outcome through a LocalGameServer, and a blackout pointer with a finger marks the one
     * control left touchable. Steps 6, 8 and 9 add a purchase walk-through tracked by buyStep.
     */
    public class Training {
        private final float mainDuration = 1;
        private final float startButtonDuration = 3;
        /**
         * Steps above this count mean the tutorial is finished; userSkipTraining stores this value
         * plus one.
         */
        private final int maxTrainingStep = 10;
        private LocalGameServer server;
        private Texture fingerPointerTexture;
        private Group fingerPointer;
        /**
         * кнопка для пропуска обучения.
         */
        private TextButton skipTutorialButton;
        private BlackOutPointer pointer;
        /**
         * Current step, loaded from preferences and saved after each increment.
         */
        private int trainingStep;
        /**
         * ждать завершения атаки или кражи
         */
        private boolean waitAttackOrSteal = false;
        /**
         * Type and update of the building to highlight in the shop; null when no purchase is
         * pending.
         */
        private int[] shopBuild;
        /**
         * Index into the purchase hints of specifyBuyIslandBuild, with -1 meaning no purchase
         * walk-through.
         */
        private int buyStep = -1;
        /**
         * Field initializers run before the constructor body, so prefs is ready when the
         * constructor passes it to LocalGameServer.
         */
        final Preferences prefs = Gdx.app.getPreferences("Training");

        /**
         * The local server reports back to listener as the real server would. validate then sets
         * the outer isTraining from the loaded step.
         */
        public Training(final GameScreenListener listener) {
            server = new LocalGameServer(gameData, prefs);
            server.setGameScreenListener(listener);
            loadTrainingStep();
            validate();
        }

        private TextButton createSkipTutorialButton() {
            final NinePatch buttonBg = Images.getNinePatch(Images.getInstance().getDialogAtlas(),
                    "dialog_button", false);
            final BitmapFont buttonFont = Fonts.getFont("buyCashButton");
            final TextButton button = Creator.createTextButton(true, buttonBg, buttonFont, "Skip\ntutorial",
                    0, 0, 270, 220);
            button.addListener(new ChangeScaleClickListener(true));
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    showSkipTutorialDialog();
                }
            });
            final float screenW = SpaceFortuneGame.getScreenWidth();
            // Placed 15 units from the right edge at y 2000, and hidden until
            // isShowSkipTutorialButton shows it.
            button.setPosition(screenW - button.getWidth() - 15, 2000);
            return button;
        }

        private Group createFingerPointer() {
            final Group group = new Group();
            // The texture is owned here and disposed in finish.
            fingerPointerTexture = new Texture("tutorial_finger_pointer.png");
            Image image = Creator.createImage(new TextureRegion(fingerPointerTexture), 181.3f, 229.59999f);
            group.setSize(image.getWidth(), image.getHeight());
            group.addActor(image);
            image.setTouchable(Touchable.childrenOnly);
            group.setTouchable(Touchable.childrenOnly);
            ActorViewUtils.foreverVibrationAnim(image, 0.5f, 0, 0, 0, 0, 70, Interpolation.sine);
            return group;
        }

        /**
         * Does nothing when the saved step is already past the last one. Otherwise it builds the
         * overlay, starts the local server, points at the start button and leaves only the
         * platform touchable.
         */
        public void start() {
            if (isTraining) {
                skipTutorialButton = createSkipTutorialButton();
                skipTutorialButton.setVisible(false);
                fingerPointer = createFingerPointer();
                server.start();

                final float width = SpaceFortuneGame.getScreenWidth();
                final float height = SpaceFortuneGame.getScreenHeight();
                pointer = new BlackOutPointer(0, 0, width, height);
                pointer.resize(stage.getViewport().getWorldWidth(), stage.getViewport().getWorldHeight());
                specifyToButton();
                blockTouchable(roulettePlatform);
                isShowSkipTutorialButton();
                setTrainingDataTracker("start");
            }
        }

        /**
         * Removes the overlay pieces and frees the finger texture. The invite prompt is then
         * forced after 0.5 s when skipped, or 2 s when completed. Input is enabled directly only
         * when showInviteFriends returns false.
         */
        public void finish(final boolean isSkip) {
            if (!isSkip) {
                showMessage("Congratulations.\nYou have successfully\ncompleted the training.");
            }
            if (pointer != null) {
                pointer.remove();
                pointer = null;
            }
            if (skipTutorialButton != null) {
                skipTutorialButton.remove();
                skipTutorialButton = null;
            }
            if (fingerPointer != null) {
                fingerPointer.remove();
                fingerPointer = null;
                fingerPointerTexture.dispose();
            }

            server.finish();
            isTraining = false;
            if (!showInviteFriends(isSkip ? 0.5f : 2, true)) {
                setScreenTouchable(Touchable.enabled);
            }
            setTrainingDataTracker("finish");
        }

        /**
         * Steps 6 and 8 (attack, steal) plan a purchase that waits for the attack or steal to end,
         * and step 9 plans one right after the coins. The forced outcome comes from
         * getFinalPosition.
         */
        public void spin() {
            clearActions();
            hidePointer();
            switch (trainingStep) {
                case 6:
                    waitAttackOrSteal = true;
                    shopBuild = new int[]{1, 0};
                    buyStep = 0;
                    break;
                case 8:
                    waitAttackOrSteal = true;
                    shopBuild = new int[]{0, 0};
                    buyStep = 0;
                    break;
                case 9:
                    shopBuild = new int[]{3, 0};
                    buyStep = 0;
                    break;
                default:
                    break;
            }
            server.fakeSpin(getFinalPosition());
            hideSkipTutorialButton();
            setTrainingDataTracker("spin");
        }

        /**
         * Sector forced for each step, which processingFinalPosition maps to an outcome: steps 1
         * and 4 to 5000 coins, 2 to 1000, 3 to defend, 5 to 10000, 6 to attack, 7 to 50000, 8 to
         * steal, 9 to 100000, and 10 to energy. Any other step gives -1, the empty outcome.
         */
        public int getFinalPosition() {
            int finalPosition;
            switch (trainingStep) {
                case 1:
                case 4:
                    finalPosition = 6;
                    break;
                case 2:
                    finalPosition = 0;
                    break;
                case 3:
                    finalPosition = 4;
                    break;
                case 5:
                    finalPosition = 3;
                    break;
                case 6:
                    finalPosition = 2;
                    break;
                case 7:
                    finalPosition = 5;
                    break;
                case 8:
                    finalPosition = 9;
                    break;
                case 9:
                    finalPosition = 1;
                    break;
                case 10:
                    finalPosition = 7;
                    break;
                default:
                    finalPosition = -1;
                    break;
            }
            return finalPosition;
        }

        /**
         * Without a planned purchase the next step starts at once. While waiting for an attack or
         * steal, only the skip button is hidden. Otherwise the purchase hints begin at buyStep 0.
         */
        public void spinFinish() {
            if (shopBuild == null) {
                nextStep();
            } else if (waitAttackOrSteal) {
                hideSkipTutorialButton();
            } else {
                buyStep = 0;
            }
        }

        /**
         * Purchase hints in order: 0 the menu button, 1 the shop item, 2 the building, 3 the menu
         * button again, 4 the play item. mainMenuButtonClick, shopClick and buyIslandBuild each
         * advance buyStep, and playClick ends it with -1; closing the menu then calls nextStep.
         */
        private void specifyBuyIslandBuild() {
            GameLog.println("specifyBuyIslandBuild buyStep " + buyStep);
            clearActions();
            switch (buyStep) {
                case 0:
                    specifyToMainMenuButton();
                    break;
                case 1:
                    specifyToShop();
                    break;
                case 2:
                    specifyToShopBuild();
                    break;
                case 3:
                    specifyToMainMenuButton();
                    break;
                case 4:
                    specifyToPlay();
                    break;
            }
        }

        private void clearActions() {
            // Clearing the handler's actions cancels any pending delayed pointer.
            subsidiaryActionHandler.getActions().clear();
        }

        /**
         * Runs after every change to the screen's input lock. When input is unlocked and no attack
         * or steal is pending, touchability is narrowed again to the current purchase hint, or to
         * the platform on the roulette.
         */
        public void blockScreenTouchable(final Touchable newTouchable) {
            if (newTouchable == Touchable.enabled && !waitAttackOrSteal) {
                if (buyStep != -1) {
                    specifyBuyIslandBuild();
                } else if (currentGameWindow == GameWindow.ROULETTE) {
                    blockTouchable(roulettePlatform);
                }
            }
        }

        public void resize(float worldWidth, float worldHeight) {
            if (pointer != null) {
                pointer.resize(worldWidth, worldHeight);
            }
        }

        private void delayShowPointer(final float delay, final float x, final float y, final float
                radius) {
            delayShowPointer(delay, x, y, radius, false);
        }

        /**
         * Any pending pointer is cancelled, and after delay the cutout circle is placed. The
         * finger is normally centered over the circle 1.7 radii up; for the shop it is rotated -90
         * and placed 1.7 radii to the right. Example: x -70, radius 170 gives a finger x of -70 +
         * 289 = 219.
         */
        private void delayShowPointer(final float delay, final float x, final float y, final float
                radius, final boolean isShop) {
            if (pointer != null) {
                clearActions();
                actionsCreator.add(delay, () -> {
                    if (pointer != null && fingerPointer != null) {
                        pointer.setBoundsPointer(x, y, radius);
                        final float rotation = isShop ? -90 : 0;
                        final float xFinger = x + (isShop ? 1.7f * radius : radius - fingerPointer
                                .getWidth() / 2);
                        final float yFinger = y + (isShop ? fingerPointer.getWidth() / 2 + radius :
                                1.7f * radius);

                        fingerPointer.setPosition(xFinger, yFinger);
                        fingerPointer.setRotation(rotation);
                        showPointer();
                    }
                });
                subsidiaryActionHandler.addAction(actionsCreator.getSequenceAction());
            }
        }

        public void showPointer() {
            // Adding the actors again moves them to the top of the draw order, above panels added
            // since.
            stage.addActor(pointer);
            stage.addActor(fingerPointer);
            isShowSkipTutorialButton();
        }

        public void hidePointer() {
            clearActions();
            if (pointer != null) {
                pointer.remove();
            }
            if (fingerPointer != null) {
                fingerPointer.remove();
            }
        }

        private void specifyToButton() {
            final float x = roulettePlatform.getWidth() / 2 - 350;
            // Step 4 waits 5 s before pointing instead of 3 s.
            final float duration = startButtonDuration + (trainingStep != 4 ? 0.0f : 2);
            delayShowPointer(duration, x, 100, 350);
        }

        private void specifyToMainMenuButton() {
            final float screenH = SpaceFortuneGame.getScreenHeight();
            final float y = screenH - 340;
            // Only the pane stays touchable, and the menu itself is disabled too, so only the menu
            // button can be pressed.
            blockTouchable(horizontalPane);
            mainMenu.setTouchable(Touchable.disabled);
            delayShowPointer(mainDuration, -70, y, 170, true);
            isShowSkipTutorialButton();
        }

        private void reverseMainMenuButtonBlock() {
            mainMenu.setTouchable(Touchable.enabled);
        }

        private void specifyToShop() {
            specifyToMainMenuItem(3);
        }

        private void specifyToPlay() {
            specifyToMainMenuItem(0);
        }

        /**
         * Menu rows carry their item number as userObject. Only the matching row stays touchable,
         * and the pointer is placed at its scaled position inside the table, 100 units in from its
         * left edge.
         */
        private void specifyToMainMenuItem(final int item) {
            final Group table = mainMenu.table;
            TextButton shopLabel = null;
            for (Actor child : table.getChildren()) {
                Object object = child.getUserObject();
                if (object != null && (int) object == item) {
                    shopLabel = (TextButton) child;
                    child.setTouchable(Touchable.enabled);
                } else {
                    child.setTouchable(Touchable.disabled);
                }
            }
            if (shopLabel != null) {
                final float scale = table.getScaleX();
                final float xShop = (shopLabel.getX() + 100) * scale + table.getX();
                final float yShop = (shopLabel.getY() + shopLabel.getHeight() / 2) * scale +
                        table.getY();
                blockTouchable(horizontalPane);

                menuButton.setTouchable(Touchable.disabled);
                mainMenu.editProfileButton.setTouchable(Touchable.disabled);
                delayShowPointer(mainDuration, xShop - 170, yShop - 170, 170);
            }
        }

        private void reverseMainMenuItemBlock() {
            for (Actor child : mainMenu.table.getChildren()) {
                child.setTouchable(Touchable.enabled);
            }

            menuButton.setTouchable(Touchable.enabled);
            mainMenu.editProfileButton.setTouchable(Touchable.enabled);
        }

        /**
         * The pointer goes to the center of the planned building, computed in shop coordinates and
         * scaled, and the shop is the only touchable actor.
         */
        private void specifyToShopBuild() {
            if (shopBuild != null) {
                final int type = shopBuild[0];
                final int update = shopBuild[1];
                final Actor build = shop.getBuild(type, update);
                final Group parent = build.getParent();

                final float scale = shop.getScaleX();
                final float xCenterBuild = (build.getX() + parent.getX() + build.getWidth() / 2) * scale;
                final float yCenterBuild = (build.getY() + parent.getY() + build.getHeight() / 2) * scale;

                shop.allocateBuildIslands(type, update);
                blockTouchable(shop);
                // The shop cannot be dragged until the purchase, when reverseShopBuildBlock
                // re-enables it.
                shop.setIsMove(false);
                delayShowPointer(mainDuration, shop.getX() + xCenterBuild - 170, shop.getY() +
                        yCenterBuild - 170, 170);
            }
        }

        private void reverseShopBuildBlock() {
            shop.setIsMove(true);
        }

        /**
         * Always island 2: the radius is half its scaled width plus 70, and the circle is shifted
         * up 150 units.
         */
        public void specifyStealIsland() {
            final Actor island = steal.getIsland(2);
            final float scale = island.getScaleX();
            final float width = island.getWidth() * scale;
            final float height = island.getHeight() * scale;
            final float xCenterBuild = island.getX() + width / 2;
            final float yCenterBuild = island.getY() + height / 2;
            final float radius = width / 2 + 70;
            steal.allocateIsland(2);
            delayShowPointer(mainDuration, xCenterBuild - radius, yCenterBuild - radius + 150, radius);
        }

        /**
         * Always sight 2, with a fixed radius of 260 and the center shifted down 100 units.
         */
        public void specifyAttackBuild() {
            final IslandView island = attack.getIsland();
            final Actor sight = island.getSight(2);
            final float scale = island.getScaleX();
            final float xCenterBuild = island.getX() + (sight.getX() + sight.getWidth() / 2) * scale;
            final float yCenterBuild = island.getY() + (sight.getY() + sight.getHeight() / 2) * scale -
                    100;
            final float radius = 260;
            island.allocateSight(2);
            delayShowPointer(mainDuration, xCenterBuild - radius, yCenterBuild - radius, radius);
        }

        /**
         * Each hint handler hides the pointer and moves buyStep on; the next hint is shown when
         * input unlocks again.
         */
        private void mainMenuButtonClick() {
            hidePointer();
            buyStep++;
            reverseMainMenuButtonBlock();
            setTrainingDataTracker("mainMenuButtonClick");
        }

        private void shopClick() {
            hidePointer();
            buyStep++;
            reverseMainMenuItemBlock();
            setTrainingDataTracker("shopClick");
        }

        private void playClick() {
            hidePointer();
            buyStep = -1;
            reverseMainMenuItemBlock();
            setTrainingDataTracker("playClick");
        }

        private void mainMenuClose() {
            nextStep();
        }

        private void blockTouchable(final Actor actor) {
            setScreenTouchable(Touchable.disabled);
            actor.setTouchable(Touchable.enabled);
            isShowSkipTutorialButton();
        }

        /**
         * Ending the wait lets the next input unlock show the purchase hints.
         */
        public void attackOrStealFinish() {
            if (waitAttackOrSteal) {
                waitAttackOrSteal = false;
            }
        }

        public void buyIslandBuild(final int type, final int update) {
            reverseShopBuildBlock();
            server.buyIslandBuild(type, update);
            hidePointer();
            buyStep++;
            setTrainingDataTracker("buyIslandBuild. type: " + type + " update: " + update);
        }

        public void chooseIslandBuildToAttack(final int buildType) {
            server.chooseIslandBuildToAttack(buildType);
            hidePointer();
            setTrainingDataTracker("chooseIslandBuildToAttack. buildType: " + buildType);
        }

        public void chooseIslandToSteal(final int num) {
            server.chooseIslandToSteal(num);
            hidePointer();
            setTrainingDataTracker("Choose island build: " + num);
        }

        public void updateIslandBuild() {
            shopBuild = null;
        }

        /**
         * The local server saves its data for the finished step before the counter moves on and is
         * persisted. Past step 10 the tutorial finishes; otherwise the start button is pointed at
         * again.
         */
        private void nextStep() {
            server.saveTrainingData(trainingStep);
            trainingStep++;
            saveTrainingStep();
            validate();
            setTrainingDataTracker("next");
            if (trainingStep > maxTrainingStep) {
                finish(false);
            } else {
                specifyToButton();
            }
        }

        private void validate() {
            isTraining = trainingStep <= maxTrainingStep;
        }

        /**
         * Starts at step 1 when nothing is saved. In testing mode a finished tutorial is reset to
         * step 1 along with the local server's saved values.
         */
        public void loadTrainingStep() {
            trainingStep = prefs.getInteger("trainingStep", 1);
            if (SpaceFortuneGame.isTesting() && trainingStep > maxTrainingStep) {
                trainingStep = 1;
                server.clearSavedValues();
            }
        }

        public void saveTrainingStep() {
            prefs.putInteger("trainingStep", trainingStep);
            prefs.flush();
        }

        public void userSkipTraining() {
            prefs.putInteger("trainingStep", maxTrainingStep + 1);
            prefs.flush();
            finish(true);
        }

        private void setTrainingDataTracker(final String label) {
            SpaceFortuneGame.sendDataTracker("Training " + currentGameWindow.name(),
                    "step: " + trainingStep + " " + label);
        }

        /**
         * The skip button is available only on the roulette window.
         */
        public void isShowSkipTutorialButton() {
            if (currentGameWindow != GameWindow.ROULETTE) {
                hideSkipTutorialButton();
            } else {
                showSkipTutorialButton();
            }
        }

        /**
         * Re-adding keeps the button above newer actors; the fade-in runs only when it was hidden.
         */
        private void showSkipTutorialButton() {
            if (skipTutorialButton != null) {
                stage.addActor(skipTutorialButton);
                skipTutorialButton.setTouchable(Touchable.enabled);
                if (!skipTutorialButton.isVisible()) {
                    skipTutorialButton.setVisible(true);
                    ActorViewUtils.fade(skipTutorialButton, 0.2f, true);
                }
            }
        }

        /**
         * The button becomes untouchable at once, and is marked invisible only after the 0.2 s
         * fade, so a show call in between skips the fade-in.
         */
        private void hideSkipTutorialButton() {
            if (skipTutorialButton != null && skipTutorialButton.isVisible()) {
                skipTutorialButton.setTouchable(Touchable.disabled);
                skipTutorialButton.addAction(Actions.sequence(Actions.fadeOut(0.2f),
                        Actions.run(() -> skipTutorialButton.setVisible(false))));
            }
        }
    }
}
