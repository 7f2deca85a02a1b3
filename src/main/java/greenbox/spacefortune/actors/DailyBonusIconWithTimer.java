/*
 * Shows a slowly spinning daily-bonus meteorite icon that builds its image and click handling only
 * once the "daily_bonus" atlas is loaded, subscribing to the atlas load subject if it is not ready
 * yet. Each frame, act() compares the stored next-bonus timestamp with the clock and, on the
 * change to "due", asks the game server for the bonus. show() makes the group visible and runs a
 * 0.2 s fade helper, hide() fades it out over 0.2 s before hiding it, and unsubscribe() releases a
 * pending atlas subscription.
 */
package greenbox.spacefortune.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import greenbox.spacefortune.game.GameData;
import greenbox.spacefortune.game.GameServer;
import greenbox.spacefortune.resources.AtlasFileResource;
import greenbox.spacefortune.resources.Images;
import greenbox.spacefortune.utils.ActorViewUtils;
import greenbox.spacefortune.utils.Creator;
import greenbox.spacefortune.utils.rx.Unsubscribe;

import rx.Subscription;

public class DailyBonusIconWithTimer extends Group implements Unsubscribe {
    private final GameData gameData;
    private final GameServer gameServer;
    private final ClickListener clickListener;
    private Subscription subscriptionAssetLoad;
    private boolean canGetDailyBonus = false;

    public DailyBonusIconWithTimer(ClickListener clickListener, GameData gameData, GameServer gameServer) {
        super();

        final float DEFAULT_WIDTH = 247;
        final float DEFAULT_HEIGHT = 267;

        setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
        setOrigin(DEFAULT_WIDTH * 0.5f, DEFAULT_HEIGHT * 0.5f);

        this.gameData = gameData;
        this.gameServer = gameServer;
        this.clickListener = clickListener;

        // One turn takes 80 seconds; resetting rotation to 0 after each turn lets the next
        // rotateTo(360) cover a full turn again, instead of starting at 360 with nothing left to
        // rotate.
        addAction(Actions.forever(Actions.sequence(Actions.rotateTo(360f, 80f), Actions.run(() -> setRotation(0f)))));

        // When the atlas is not ready, init() runs later from dailyBonusAtlasLoaded, so the image
        // and the click listener are absent until then.
        if (invalidateLoadedAtlas()) {
            init();
        }
    }

    public boolean isAtlasesLoaded() {
        return Images.getInstance().isAtlasesLoaded("daily_bonus");
    }

    /**
     * Returns true only when the atlas is already loaded; otherwise it subscribes once and returns
     * false, and a repeated call while a subscription exists also returns false without
     * subscribing again.
     */
    private boolean invalidateLoadedAtlas() {
        if (!isAtlasesLoaded()) {//добавляем в слушатель загрузки текстурного атласа
            if (subscriptionAssetLoad == null) {
                AtlasFileResource atlas = Images.AtlasesAndroid[15];//ресурс текстурного атласа ежедневного бонуса
                subscriptionAssetLoad = atlas.isScreenLoaded.getLoadSubject().subscribe(loaded -> dailyBonusAtlasLoaded(loaded));
                return false;
            }
        } else
            return true;
        return false;
    }

    /**
     * False notifications are ignored; on a true one it builds the actor and drops the
     * subscription so init() is not repeated by later notifications.
     */
    final void dailyBonusAtlasLoaded(boolean load) {
        if (load) {
            init();
            unsubscribe();
        }
    }


    private void init() {
        TextureRegion meteoriteRegion = Images.getTextureRegion("daily_bonus", "daily_bonus_meteorite", 2);
        Image bg = Creator.createImage(meteoriteRegion, getWidth(), getHeight());

        addActor(bg);
        // The listener is attached here rather than in the constructor, so clicks do nothing until
        // the image exists.
        addListener(clickListener);
    }

    public void show() {
        if (!isVisible()) {
            setVisible(true);
            ActorViewUtils.fade(this, 0.2f, true);
        }
    }

    public void hide() {
        // Visibility is dropped only after the fade-out ends, so isVisible() stays true during the
        // fade.
        if (isVisible())
            addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.run(() -> setVisible(false))));
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        validateCanGetDailyBonus();
    }

    /**
     * The server request fires only when the flag flips from false to true, not on every frame
     * while the bonus is due. Because the flag starts false, a bonus that is already due makes the
     * first act() send the request; for example, a timestamp 500 ms in the past gives -500 <= 0,
     * so the flag becomes true.
     */
    public void validateCanGetDailyBonus() {
        final boolean newCanGetDailyBonus = gameData.getNextDailyBonusTimestamp() - System.currentTimeMillis() <= 0;

        if (newCanGetDailyBonus != canGetDailyBonus) {
            canGetDailyBonus = newCanGetDailyBonus;

            if (canGetDailyBonus) {
                gameServer.askDailyBonus(null, -1, true);
            }
        }
    }

    public boolean getCanGetDailyBonus() {
        return canGetDailyBonus;
    }

    @Override
    public void unsubscribe() {
        if (subscriptionAssetLoad != null) {
            subscriptionAssetLoad.unsubscribe();
            subscriptionAssetLoad = null;
        }
    }
}
