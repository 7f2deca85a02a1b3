/*
 * Shows one planet with three islands set around it at 120-degree steps. Tapping an island turns
 * the whole group so that island comes to the top, and changePlanetTo slides the planet off one
 * screen edge and a neighbouring planet in from the other. The constructor and setPlanet both read
 * progress from GameData. Islands past the built count are tinted black and a tap on them only
 * plays a sound, and the planet stays black until the absolute built count reaches (planet + 1) *
 * 3. The four Action0 callbacks are fired at the start and end of each island move and planet
 * change, and the screen is paused for the length of a planet change.
 */
package greenbox.spacefortune.groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import greenbox.spacefortune.SpaceFortuneGame;
import greenbox.spacefortune.game.GameData;
import greenbox.spacefortune.game.IslandData;
import greenbox.spacefortune.resources.Images;
import greenbox.spacefortune.resources.ResourceParameters;
import greenbox.spacefortune.resources.Sounds;
import greenbox.spacefortune.ui.listeners.ScreenPauseListener;
import greenbox.spacefortune.utils.ActorViewUtils;
import greenbox.spacefortune.utils.action.SequenceActionsCreator;

import rx.functions.Action0;

public class PlanetWithIslands extends Group {

    private final Action0 moveToIslandStartedAction;
    private final Action0 moveToIslandFinishedAction;

    private final Action0 changePlanetStartedAction;
    private final Action0 changePlanetFinishedAction;
    private final ScreenPauseListener screenPauseListener;

    /**
     * Indexed by position around the planet: 0 sits at 90 degrees (the top), 1 at 210 and 2 at
     * 330. The same three views are reused for every planet.
     */
    private final IslandView[] myIslands;
    private final Image myPlanet;
    private final SequenceActionsCreator actionsCreator = new SequenceActionsCreator();

    /**
     * Islands shown for planet p hold island numbers 3p, 3p+1 and 3p+2.
     */
    private int currentPlanet = 0;
    private int currentIsland = 0;
    private final GameData gameData;

    /**
     * Move-out action of a planet change, kept so the swap step can remove it before jumping the
     * group to the opposite edge.
     */
    private Action lastAction;

    public PlanetWithIslands(final Action0 moveToIslandStartedAction,
                             final Action0 moveToIslandFinishedAction,
                             final Action0 changePlanetStartedAction,
                             final Action0 changePlanetFinishedAction,
                             final ScreenPauseListener screenPauseListener,
                             final GameData gameData) {
        this.moveToIslandStartedAction = moveToIslandStartedAction;
        this.moveToIslandFinishedAction = moveToIslandFinishedAction;

        this.changePlanetStartedAction = changePlanetStartedAction;
        this.changePlanetFinishedAction = changePlanetFinishedAction;
        this.screenPauseListener = screenPauseListener;

        this.gameData = gameData;

        setVisible(true);
        final IslandData start = gameData.getIslandData();
        final int absoluteIsland = start.getAbsoluteBuiltIslands();
        // This local counts built islands and decides which islands are locked. The field
        // currentIsland set below is instead the index (0..2) of the island at the top, which is 0
        // while the group is unrotated.
        final int builtIslands = start.getBuiltIslands();
        currentPlanet = start.getPlanetNum();
        this.currentIsland = 0;

        myPlanet = new Image();
        setPlanetTexture(currentPlanet);
        addActor(myPlanet);

        final float startX = myPlanet.getX() + myPlanet.getWidth() / 2;
        final float startY = myPlanet.getY() + myPlanet.getHeight() / 2;

        // One array shared by every fresh IslandData created below.
        final int[] buildings = new int[]{4, 4, 4, 4, 4};

        final float[] angles = {90, 210, 330};

        final float distance = 600;

        final ClickListener clickListener = new ClickListener() {
            @Override
            public void clicked(final InputEvent event, final float x, final float y) {
                final Actor island = event.getListenerActor();
                // A black island is locked, so the tap plays the click sound and never rotates the
                // group.
                if (island.getColor().equals(Color.BLACK)) {
                    Sounds.playClick();
                } else {
                    for (int i = 0; i < myIslands.length; i++) {
                        if (island == myIslands[i]) {
                            setIsland(i);
                        }
                    }
                }
            }
        };

        myIslands = new IslandView[3];
        for (int i = 0; i < myIslands.length; i++) {
            // Island number across all planets, e.g. planet 1, slot 2 gives 5. Only the island
            // whose number equals the built count takes the live data from GameData.
            final int num = currentPlanet * 3 + i;
            final IslandData data = num != builtIslands ? new IslandData(num, buildings) : start;

            final float rAngle = angles[i];
            final float theta = rAngle * MathUtils.PI / 180.0f;

            myIslands[i] = new IslandView(data);
            myIslands[i].setScale(0.3f);

            final float x = startX + distance * MathUtils.cos(theta);
            final float y = startY + distance * MathUtils.sin(theta);
            // Half of the island's size after the 0.3 scale.
            final float offsetX = myIslands[i].getWidth() * 0.3f / 2;
            final float offsetY = myIslands[i].getHeight() * 0.3f / 2;

            // Together the four products are the corner offset (-w/2, -h/2) turned by the same
            // rAngle - 90 given to setRotation. For i = 0 (rAngle 90) they reduce to (-offsetX,
            // -offsetY), so that island's box is centred 600 units above the planet centre.
            final float angle1 = (90 + rAngle) * MathUtils.PI / 180;
            final float angle2 = (180 + rAngle) * MathUtils.PI / 180;
            final float offsetXX = offsetX * MathUtils.cos(angle1);
            final float offsetXY = offsetY * MathUtils.cos(angle2);
            final float offsetYX = offsetX * MathUtils.sin(angle1);
            final float offsetYY = offsetY * MathUtils.sin(angle2);

            myIslands[i].setPosition(x + offsetXX + offsetXY, y + offsetYX + offsetYY);
            // Turns each island outward from the planet: 0 for the top one, 120 and 240 for the
            // other two.
            myIslands[i].setRotation(rAngle - 90);

            // Example: with 4 built islands on planet 1 (numbers 3, 4, 5) only island 5 is locked,
            // and island 4 uses the live data.
            if (num > builtIslands) {
                myIslands[i].setColor(Color.BLACK);
            }

            myIslands[i].addSoarAnim(1f, i);

            addActor(myIslands[i]);
            myIslands[i].addListener(clickListener);
        }

        setMyPlanetBlack(absoluteIsland);
    }

    /**
     * Planet 1 uses its own atlas region turned 240 degrees, and any other number falls back to
     * the daily bonus planet at 0. The size is the region's pixels divided by the screen image
     * scale, times 0.45. The origin is centred so rotation turns the image in place.
     */
    private void setPlanetTexture(final int planetNum) {
        final TextureRegion texture;
        switch (planetNum) {
            case 1:
                texture = Images.getAtlas("planets0").findRegion("planet", 1);
                myPlanet.setRotation(240);
                break;
            default:
                texture = Images.getAtlas("daily_bonus").findRegion("daily_bonus_planet");
                myPlanet.setRotation(0);
                break;
        }
        myPlanet.setDrawable(new TextureRegionDrawable(texture));
        final float usualScale = ResourceParameters.getScreenSizeImageScale();
        final float width = texture.getRegionWidth() / usualScale;
        final float height = texture.getRegionHeight() / usualScale;

        final float myPlanetScale = 0.45f;
        myPlanet.setSize(myPlanetScale * width, myPlanetScale * height);
        myPlanet.setOrigin(myPlanet.getWidth() / 2, myPlanet.getHeight() / 2);

        ActorViewUtils.alignCenter(this, myPlanet, true, true);
    }

    /**
     * Does nothing when planetNum is already shown. Otherwise it reloads each reused island's data
     * and tint from current progress. White is set explicitly to clear a tint left by the previous
     * planet, and alpha is zeroed so the islands stay hidden until a later fade.
     */
    private void setPlanet(final int planetNum) {
        if (this.currentPlanet != planetNum) {

            final IslandData start = gameData.getIslandData();
            final int absoluteIsland = start.getAbsoluteBuiltIslands();
            final int builtIslands = start.getBuiltIslands();

            this.currentPlanet = planetNum;
            setPlanetTexture(planetNum);
            ActorViewUtils.alignCenter(this, myPlanet, true, true);

            final int[] buildings = new int[]{4, 4, 4, 4, 4};
            for (int i = 0; i < myIslands.length; i++) {
                final int num = currentPlanet * 3 + i;

                final IslandData data = num != builtIslands ? new IslandData(num, buildings) : start;

                final IslandView island = myIslands[i];
                island.updateIslandData(data);

                if (num > builtIslands) {
                    island.setColor(Color.BLACK);
                } else {
                    island.setColor(Color.WHITE);
                }
                island.getColor().a = 0;
            }

            setMyPlanetBlack(absoluteIsland);
        }
    }

    /**
     * Example: planet 0 stays black while fewer than 3 islands are built in total, and planet 1
     * while fewer than 6.
     */
    private void setMyPlanetBlack(final int absoluteIsland) {
        if (absoluteIsland < (currentPlanet + 1) * 3) {
            myPlanet.setColor(Color.BLACK);
        } else {
            myPlanet.setColor(Color.WHITE);
        }
    }

    /**
     * Tapping the island already on top only fires the finished callback, with no rotation and no
     * sound.
     */
    private void setIsland(final int newIsland) {
        if (currentIsland == newIsland) {
            moveToIslandFinished();
        } else {
            Sounds.playClick();
            // left is true when the target is the next slot, wrapping 2 to 0. Example: from 0 to 1
            // turns -120, bringing slot 1 from 210 to 90 degrees. From 0 to 2 turns +120, taking
            // 330 to 450, which is 90.
            final boolean left = newIsland == (currentIsland == 2 ? 0 : currentIsland + 1);
            final float angle = (left ? -1 : 1) * 120;
            this.currentIsland = newIsland;

            // Touch stays off for the one-second turn, so a second tap cannot start an overlapping
            // rotation.
            setTouchable(Touchable.disabled);
            moveToIslandStarted();
            addAction(Actions.sequence(
                    Actions.rotateBy(angle, 1.0f, Interpolation.sine),
                    Actions.run(() -> {
                        setTouchable(Touchable.enabled);
                        moveToIslandFinished();
                        // Keeps the accumulated rotation within one turn. Java's % keeps the sign,
                        // so -480 becomes -120.
                        setRotation(getRotation() % 360);
                    })));
        }
    }

    private void moveToIslandStarted() {
        moveToIslandStartedAction.call();
    }

    private void moveToIslandFinished() {
        moveToIslandFinishedAction.call();
    }

    /**
     * left goes to the next planet number, otherwise the previous one. Targets below 0 or above
     * the player's current planet return before anything is paused.
     */
    public void changePlanetTo(final boolean left) {
        final IslandData data = gameData.getIslandData();
        final int planet = left ? currentPlanet + 1 : currentPlanet - 1;
        if (planet < 0 || planet > data.getPlanetNum()) {
            return;
        }

        screenPauseListener.screenPause();

        final float newPlanetX = SpaceFortuneGame.getScreenWidth();

        final float centerX = getX();

        final float oldPlanetWidth = myPlanet.getWidth();
        final float oldPlanetHeight = myPlanet.getHeight();
        // Half the image diagonal is its largest extent in any rotation, so moving that far past
        // an edge takes the planet fully off screen.
        final double planetDiagonal = Math.sqrt(Math.pow(oldPlanetWidth, 2) + Math.pow(oldPlanetHeight, 2));
        final float planetRadius = (float) planetDiagonal / 2;

        final float start = (left ? -planetRadius : (newPlanetX + planetRadius));

        // The time passed with each later step equals the length of the animation started in the
        // step before it: a 0.3 fade, a 1 s move out, a 1 s move in, then a 0.3 fade.
        actionsCreator.add(() -> {
            changePlanetStartedAction.call();
            setVisibleIslands(false, 0.3f);
        });
        actionsCreator.add(0.3f, () -> {
            lastAction = Actions.moveTo(start, getY(), 1.0f, Interpolation.pow2In);
            addAction(lastAction);
        });
        actionsCreator.add(1, Actions.run(() -> {
            setVisible(false);
            setPlanet(planet);
            final float width = myPlanet.getWidth();
            final float transitionPosition = width / 2;

            // A move-out action still attached would keep pulling the group toward start after the
            // setX below.
            removeAction(lastAction);
            lastAction = null;
            // The new planet enters from the side opposite the one the old planet left by, half
            // its width beyond the edge, and moves back to the saved centerX.
            setX(left ? newPlanetX + transitionPosition : -transitionPosition);
            setVisible(true);
            addAction(Actions.moveTo(centerX, getY(), 1.0f, Interpolation.pow2Out));
        }));
        actionsCreator.add(1f, Actions.run(() -> setVisibleIslands(true, 0.3f)));
        actionsCreator.add(0.3f, Actions.run(() -> {
            changePlanetFinishedAction.call();
            screenPauseListener.screenResume();
        }));

        addAction(actionsCreator.getSequenceAction());
    }

    /**
     * Fades all three islands together over the same time.
     */
    private void setVisibleIslands(final boolean visible, final float time) {
        for (final IslandView island : myIslands) {
            ActorViewUtils.fade(island, time, visible);
        }
    }
}
