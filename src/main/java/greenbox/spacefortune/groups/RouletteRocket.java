/*
 * Shows the roulette wheel mounted on a rocket body, with two engines, a top engine, flame
 * particles and an energy panel, all as children of one scene2d group. The constructor fixes the
 * group's size and its rest position over the platform. show() builds every child and hide() drops
 * the references again, so the setters and getters that check for null fall back to defaults
 * outside that window. The BaseGroup transition hooks move, scale and shake the group with action
 * sequences. A zero energy value starts a countdown that act() advances each frame; when it runs
 * out, the label is reset and gameServer.sync() is called.
 */
package greenbox.spacefortune.groups;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import greenbox.spacefortune.SpaceFortuneGame;
import greenbox.spacefortune.actors.ParticlesActor;
import greenbox.spacefortune.actors.Roulette;
import greenbox.spacefortune.actors.SpinningListener;
import greenbox.spacefortune.game.GameData;
import greenbox.spacefortune.game.GameServer;
import greenbox.spacefortune.resources.Fonts;
import greenbox.spacefortune.resources.Images;
import greenbox.spacefortune.resources.Sounds;
import greenbox.spacefortune.utils.ActorViewUtils;
import greenbox.spacefortune.utils.Creator;
import greenbox.spacefortune.utils.ProgressBar;
import greenbox.spacefortune.utils.TextFormat;
import greenbox.spacefortune.utils.TimeUtils;

public class RouletteRocket extends BaseGroup implements Disposable {
    private Roulette roulette;
    private Image leftEngine;
    private Image rightEngine;
    private Image engineTop;
    private ParticlesActor fireLeft;
    private ParticlesActor fireRight;
    private Label energyLabel;
    /**
     * Target time of the next energy cycle, read by TimeUtils.waitTime while the countdown runs.
     */
    private long timestampEnergyCycle;
    /**
     * True only while a countdown is running; waitTimeIsOver() clears it, which also keeps sync()
     * to one call per countdown.
     */
    private boolean updateTime = false;
    private ProgressBar progressBar;
    private final SpinningListener spinningListener;
    /**
     * Rest position: centred over the platform and 72 units above its top edge.
     */
    private final float topX, topY;
    private final GameData gameData;
    private final GameServer gameServer;

    public RouletteRocket(Actor roulettePlatform, SpinningListener spinningListener, GameData gameData, GameServer gameServer) {
        setSize(1425, 1612);

        this.spinningListener = spinningListener;

        // Multiplies the shared prototype effect's scale values by -1; the copies made in show()
        // start from this prototype and then scale it again by 1.7.
        Images.getParticleEffect().scaleEffect(-1f);

        // Example: a platform 1000 wide gives topX = 500 - 712.5 = -212.5, so the 1425-wide rocket
        // overhangs both sides equally.
        topX = roulettePlatform.getWidth() / 2 - getWidth() / 2;
        topY = roulettePlatform.getHeight() + 72;

        this.gameData = gameData;
        this.gameServer = gameServer;

        setPosition(topX, topY);

        setVisible(true);
    }

    @Override
    protected void show() {
        TextureAtlas atlas = Images.getAtlas("roulette");

        Image engineBottom = Creator.createImage(atlas.findRegion("roulette_engine_buttom"), 670, 453);
        ActorViewUtils.alignCenter(this, engineBottom, true, false);

        Drawable engineImg = new TextureRegionDrawable(atlas.findRegion("roulette_engine"));
        // Both engines share one drawable; the left one is mirrored with scaleX -1, and the right
        // one sits at 1425 - 526 = 899.
        leftEngine = Creator.createImage(engineImg, 526, 141, 526, 564);
        leftEngine.setScaleX(-1);

        rightEngine = Creator.createImage(engineImg, getWidth() - 526, 141, 526, 564);

        Image energyPanel = Creator.createImage(atlas.findRegion("roulette_energy_panel"), 516, 133);
        energyPanel.setX(getWidth() / 2 - energyPanel.getWidth() / 2);

        engineTop = Creator.createImage(atlas.findRegion("roulette_engine_top"), 564, 515);
        engineTop.setX(getWidth() / 2 - engineTop.getWidth() / 2);
        engineTop.setY(getHeight() - engineTop.getHeight());
        engineTop.setOrigin(engineTop.getWidth() / 2, engineTop.getHeight() / 2);

        roulette = new Roulette(atlas.findRegion("roulette_bg"), 1129, 1128);
        roulette.setSpinningListener(spinningListener);
        roulette.setX(getWidth() / 2 - roulette.getWidth() / 2);
        roulette.setY(getHeight() - roulette.getHeight() - 260f);

        Image pointer = Creator.createImage(atlas.findRegion("roulette_pointer"), 240, 307);
        pointer.setX(roulette.getX() + roulette.getWidth() / 2 - pointer.getWidth() / 2);
        pointer.setY(roulette.getY() + roulette.getHeight() / 2 - pointer.getWidth() / 2);

        {
            // Each side gets its own copy of the effect, so starting or stopping one flame leaves
            // the other untouched.
            ParticleEffect fireEffect = new ParticleEffect(Images.getParticleEffect());
            fireEffect.scaleEffect(1.7f);
            fireLeft = new ParticlesActor(fireEffect);
            fireLeft.setPosition(140, 150);
        }

        {
            ParticleEffect fireEffect = new ParticleEffect(Images.getParticleEffect());
            fireEffect.scaleEffect(1.7f);
            fireRight = new ParticlesActor(fireEffect);
            // 1425 - 140 = 1285, mirroring the left flame's x of 140.
            fireRight.setPosition(getWidth() - 140, 150);
        }

        BitmapFont energyFont = Fonts.getFont("rouletteRocketEnergy");
        energyLabel = Creator.createLabel(energyFont, null, Align.center, energyPanel.getX() + 275, energyPanel.getY() + 42, 116, 45);

        NinePatch progressBarPatch = Images.getNinePatch("roulette", "roulette_energy_progressbar", false);
        progressBar = new ProgressBar(progressBarPatch, 62, 293, 50);
        progressBar.setHeight(53);
        progressBar.setPosition(energyPanel.getX() + 164, 40);

        Image energy = Creator.createImage(atlas.findRegion("roulette_energy_icon"), energyPanel.getX() + 58, 19, 60, 88);

        // Children draw in the order they are added, so the flames sit behind the engines and the
        // energy label is drawn last, on top.
        addActor(fireLeft);
        addActor(fireRight);
        addActor(engineTop);

        addActor(leftEngine);
        addActor(rightEngine);
        addActor(engineBottom);

        addActor(roulette);
        addActor(pointer);

        addActor(energyPanel);
        addActor(energy);
        addActor(progressBar);

        addActor(energyLabel);
    }

    @Override
    protected void hide() {
        super.hide();

        // After this, the fields below stay null until show() runs again.
        roulette = null;
        energyLabel = null;
        fireLeft = null;
        fireRight = null;
        leftEngine = null;
        rightEngine = null;
        engineTop = null;
        progressBar = null;
    }

    @Override
    protected void appearedFromBottom(float duration) {
        Sounds.replay(0.3f, "roulette_rocket");
        setVisible(true);
        setScale(1f);
        setX(topX);
        setY(-getHeight());

        // Example: duration 1 gives inTime 0.8 to rise from below the screen to 20 units above
        // rest (the flames stop there) and outTime 0.2 to settle down to rest.
        float outTime = duration * 0.2f;
        float inTime = duration - outTime;
        SequenceAction a = Actions.sequence(
                Actions.moveTo(topX, topY + 20, inTime, Interpolation.pow2Out),
                Actions.run(this::fireStop),
                Actions.moveTo(topX, topY, outTime, Interpolation.sine),
                Actions.run(this::appearedFromBottomStop)
        );

        addAction(a);
        // The flames start right away, while the rise is still running.
        fireStart();
    }

    void appearedFromBottomStop() {
    }

    @Override
    protected void disappearedToUp(float duration) {
        Sounds.replay(0.3f, "roulette_rocket");

        // Example: duration 1 gives 0.17 for a small 20-unit dip, then the flames start and 0.83
        // accelerates the rocket to 200 units above the top of the screen.
        float outTime = duration * 0.17f;
        float inTime = duration - outTime;
        SequenceAction a = Actions.sequence(
                Actions.moveTo(getX(), getY() - 20, outTime, Interpolation.sine),
                Actions.run(this::fireStart),
                Actions.moveTo(getX(), SpaceFortuneGame.getScreenHeight() + 200, inTime, Interpolation.pow2In),
                Actions.run(RouletteRocket.this::disappearedToUpStop)
        );
        addAction(a);
    }

    /**
     * Runs as the last step of the upward exit, so the group is hidden only once it is off screen.
     */
    void disappearedToUpStop() {
        setVisible(false);
    }

    @Override
    protected void moveRight(float duration) {
        // The new scale is 70% of the current one. The width*(1-s)/2 term shifts x by half the
        // width that is lost; at scale 1 that is 1425*0.15 = 213.75. The 400 offset grows by half
        // the extra width scale: a width scale of 1.4 gives t = 1.2, a shift of 480.
        float s = 0.7f * getScaleX();
        float t = 1 + (SpaceFortuneGame.getWidthScale() - 1) / 2;
        float x = getX() - getWidth() * (s - 1) / 2 + (400) * t;
        float y = getY();
        SequenceAction a = Actions.sequence(
                Actions.parallel(
                        Actions.moveTo(x, y, duration),
                        Actions.scaleTo(s, s, duration)
                )
        );
        addAction(a);
    }

    @Override
    protected void moveLeft(float duration) {
        // Undoes moveRight by going back to the rest position at full scale.
        SequenceAction a = Actions.sequence(
                Actions.parallel(
                        Actions.moveTo(topX, topY, duration),
                        Actions.scaleTo(1, 1, duration)
                )
        );
        addAction(a);
    }

    @Override
    protected void spin() {
        // Uses children made in show(), so it needs show() to have run first.
        roulette.spin();
        addAnim(leftEngine);
        addAnim(rightEngine);
        addAnim(engineTop);
    }

    /**
     * The position is captured when the shake starts, so each cycle returns the actor to that same
     * spot.
     */
    private void addAnim(Actor actor) {
        float x = actor.getX();
        float y = actor.getY();
        // Each cycle lasts 0.2 s: the actor bobs up 3 units and tilts 0.4 degrees, then goes back,
        // with both moves running in parallel.
        Action a1 = Actions.sequence(
                Actions.moveTo(x, y + 3, 0.1f),
                Actions.moveTo(x, y, 0.1f)
        );
        Action a2 = Actions.sequence(
                Actions.rotateTo(0.4f, 0.1f),
                Actions.rotateTo(0.0f, 0.1f)
        );
        SequenceAction a3 = Actions.sequence(
                Actions.parallel(
                        a1,
                        a2
                ),
                Actions.run(() -> {
                    // Checked at the end of each cycle; clearing the actions ends the forever loop
                    // once the wheel has stopped, so the shake can run up to one more cycle after
                    // the stop.
                    if (!roulette.isSpinning()) {
                        actor.clearActions();
                    }
                })
        );
        RepeatAction repeatAction = Actions.forever(a3);
        actor.addAction(repeatAction);
    }

    /**
     * Needs the particle actors from show(); the entry and exit sequences call this partway
     * through.
     */
    public void fireStart() {
        fireLeft.start();
        fireRight.start();
    }

    public void fireStop() {
        fireLeft.stop();
        fireRight.stop();
    }

    public void setFinalPosition(int position) {
        if (roulette != null) {
            roulette.setFinalPosition(position);
        }
    }

    public int getFinalPosition() {
        return roulette == null ? 0 : roulette.getFinalPosition();
    }

    public boolean isSpinningRoulette() {
        return roulette == null ? false : roulette.isSpinning();
    }

    public void setEnergy(long energy) {
        if (energyLabel != null) {
            // Example: energy 12 shows as the text 12\50.
            energyLabel.setText(energy + "\\50");
        }
        if (progressBar != null) {
            progressBar.setValue(energy);
        }

        // At zero or below, the label switches from the count to a countdown toward the next
        // energy cycle that gameData reports.
        if (energy <= 0) {
            setTimestampEnergyCycle(gameData.getTimestampEnergyCycle());
        }
    }

    /**
     * Disposes only the two particle actors, which exist only between show() and hide().
     */
    @Override
    public void dispose() {
        fireRight.dispose();
        fireLeft.dispose();
    }

    public Roulette getRoulette() {
        return roulette;
    }

    /**
     * A timestamp of zero or less ends any running countdown at once; a positive one starts or
     * restarts it.
     */
    public void setTimestampEnergyCycle(long nextTimestamp) {
        if (nextTimestamp <= 0) {
            waitTimeIsOver();
        } else {
            timestampEnergyCycle = nextTimestamp;
            updateTime = true;
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        updateTime();
    }

    /**
     * Runs every frame: it either shows the remaining time or ends the countdown once that time is
     * zero or less.
     */
    private void updateTime() {
        if (updateTime) {
            long waitTime = TimeUtils.waitTime(timestampEnergyCycle);
            if (waitTime <= 0) {
                waitTimeIsOver();
            } else {
                setWaitTimeText(waitTime);
            }
        }
    }

    /**
     * Called from the countdown and from the setter, so the flag guard makes sure the label reset
     * and sync() happen only once.
     */
    private void waitTimeIsOver() {
        if (updateTime) {
            updateTime = false;
            setWaitTimeText(0);
            gameServer.sync();
        }
    }

    /**
     * The null check lets the countdown keep running after hide() without touching a removed
     * label.
     */
    private void setWaitTimeText(long waitTime) {
        if (energyLabel != null) {
            energyLabel.setText(TextFormat.getWaitTime(waitTime));
        }
    }
}
