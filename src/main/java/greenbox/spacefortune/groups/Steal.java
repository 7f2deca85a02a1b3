/*
 * Builds and drives a steal screen: up to three target islands with money labels that the player
 * picks from, then a timed reveal of the stolen amount. The no-argument show() reads
 * targetIslands, so setTargetIslands must come first; a click on a loaded island passes its slot
 * index to stealListener.chooseIslandToSteal. showUsersMoney then queues steps on the shared
 * actionsCreator: it shows the other islands' amounts, fades them out, centres the chosen island,
 * slides the result panel up and re-enables touch. The OK button slides the panel back down before
 * calling goOutSteal, and hide() drops every actor reference.
 */
package greenbox.spacefortune.groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import greenbox.spacefortune.SpaceFortuneGame;
import greenbox.spacefortune.game.TargetIsland;
import greenbox.spacefortune.resources.Fonts;
import greenbox.spacefortune.resources.Images;
import greenbox.spacefortune.resources.Sounds;
import greenbox.spacefortune.ui.listeners.StealListener;
import greenbox.spacefortune.utils.ActorViewUtils;
import greenbox.spacefortune.utils.ArrayUtils;
import greenbox.spacefortune.utils.ChangeScaleClickListener;
import greenbox.spacefortune.utils.Creator;
import greenbox.spacefortune.utils.TextFormat;
import greenbox.spacefortune.utils.action.SequenceActionsCreator;

public class Steal extends BaseGroup{
    /**
     * Shared queue of timed steps; both showUsersMoney and the OK button add steps to it before
     * taking its sequence action.
     */
    final SequenceActionsCreator actionsCreator = new SequenceActionsCreator();
    final StealListener stealListener;
    private TargetIsland[] targetIslands;
    private IslandView[] islands;
    private Label[] userMoney;
    private Button button;
    private Label text;
    private Label stoleMoney;
    private Label stoleName;
    /**
     * Number of shown islands, min(targetIslands.length, 3); it bounds every per-slot loop.
     */
    private int countElement;
    Group stolePanel;

    public Steal(float screenW, float screenH, StealListener stealListener) {
        setSize(screenW, screenH);
        this.stealListener =stealListener;
    }

    public void show(float duration) {
        setVisible(true);

        // With n islands, island i starts at delay*i and fades for delay*(5-n), so every fade ends
        // at 4*delay = duration; e.g. duration 1 and n 3 gives starts 0, 0.25 and 0.5, each
        // lasting 0.5.
        float delay = duration / 4f;
        float finalDuration = delay * (5 - islands.length);
        for (int i = 0; i < islands.length; i++) {
            ActorViewUtils.fade(islands[i], delay * i, finalDuration, true);
        }
    }

    /**
     * Island clicks are ignored until every island reports its atlases loaded; an empty array
     * counts as loaded.
     */
    private boolean isIslandLoaded() {
        for (IslandView island : islands)
            if (!island.isAtlasesLoaded()) return false;
        return true;
    }

    @Override
    protected void show() {
        // Capped at 3 because islandY and the position rules below have exactly three slots.
        countElement=targetIslands.length >= 3 ? 3 : targetIslands.length;
        islands = new IslandView[countElement];
        userMoney = new Label[countElement];

        float xCenter = getWidth() / 2;
        final float[] islandY = new float[3];
        islandY[0] = 560;
        islandY[1] = 1050;
        islandY[2] = 1125;

        // Width scale 1 gives 0.6, and width scale 1.4 gives 0.8.
        float islandScale = 0.6f + (SpaceFortuneGame.getWidthScale() - 1) / 2f;

        final ClickListener chooseIslandListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (isIslandLoaded()) {
                    Sounds.playClick();
                    Actor actor = event.getListenerActor();
                    // The user object is the slot index set below, which lets one listener serve
                    // all islands.
                    stealListener.chooseIslandToSteal((Integer) actor.getUserObject());
                }
            }
        };

        BitmapFont font = Fonts.getFont("impact");
        final BitmapFont coinFont = Fonts.getFont("coins");
        BitmapFont stoleFont= Fonts.getFont("leaderboardsItemName");
        float fontScale = 0.7311828f * coinFont.getData().scaleX;

        float islandX;
        // Running backwards adds slot 0 last, so it draws on top; scale drops 0.05 per slot, e.g.
        // 0.6, 0.55, 0.5.
        for (int i = countElement-1; i >= 0; i--) {
            float finalScale = islandScale - 0.05f * i;

            islands[i] = new IslandView(targetIslands[i], false);
            islands[i].setScale(finalScale);

            float scaledWidth = islands[i].getWidth() * islands[i].getScaleX();
            // Slot 0 sits 100 left of centre, slot 1 is flush right with a 30 margin, and slot 2
            // is 30 from the left edge.
            if (i == 0)
                islandX = xCenter - scaledWidth / 2 - 100;
            else if (i == 1)
                islandX = getWidth() - scaledWidth - 30;
            else
                islandX = 30;

            islands[i].setPosition(islandX, islandY[i] - 100);
            islands[i].setUserObject(i);
            islands[i].addListener(chooseIslandListener);
            addActor(islands[i]);

            userMoney[i] = Creator.createLabel(coinFont, null, null, Align.center, 0f, 0f, 0f, font.getCapHeight());
            userMoney[i].setFontScale(fontScale);
            float userMoneyX = islands[i].getX() + scaledWidth / 2f;
            // The label's y is the island's scaled top minus the label height, so it sits inside
            // the island's upper edge.
            float userMoneyY = islands[i].getY() + islands[i].getHeight() * islands[i].getScaleY() - userMoney[i].getHeight();
            userMoney[i].setPosition(userMoneyX, userMoneyY);
            addActor(userMoney[i]);
        }


        stolePanel = new Group();
        NinePatch ninePatchBg= Images.getNinePatch("other","leaderboards_list_bg",true);

        Image bgStole = new Image(ninePatchBg);
        bgStole.setSize(1406,2207);

        stolePanel.setSize(bgStole.getWidth(), bgStole.getHeight());
        // The panel starts fully below the group's bottom edge; showUsersMoney lifts it by 450 to
        // reveal its top part.
        stolePanel.setY(-bgStole.getHeight());

        text=Creator.createLabel(stoleFont, Color.WHITE,"You stole\nfrom",Align.topLeft,100,1997,0,stoleFont.getCapHeight());
        stoleMoney=Creator.createLabel(stoleFont, Color.GOLD,"123,123",Align.topLeft,477,1997,0,stoleFont.getCapHeight());
        // These texts are replaced in showUsersMoney just as the panel slides up.
        stoleName=Creator.createLabel(stoleFont, new Color(0,1,1,1),"asdasd",Align.topLeft,303,1892,0,stoleFont.getCapHeight());

        NinePatch buttonBg = Images.getNinePatch(Images.getInstance().getDialogAtlas(), "dialog_button", false);
        ChangeScaleClickListener changeScaleListener = new ChangeScaleClickListener(true);
        BitmapFont buttonFont = Fonts.getFont("settingsTutorial");
        button = Creator.createTextButton(true, buttonBg, buttonFont, "OK", stolePanel.getWidth() - 450, 1867, 365, 197);
        button.addListener(changeScaleListener);
        button.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Moving down 450 reverses the reveal; disabling touch blocks repeat clicks while
                // the 0.3 s step waits before goOutSteal.
                stolePanel.addAction(Actions.moveTo(stolePanel.getX(),stolePanel.getY()-450,0.3f));
                setTouchable(Touchable.disabled);
                actionsCreator.add(0.3f,()->{
                    stealListener.goOutSteal();

                });
                // The sequence runs on the button actor, not on this group.
                event.getListenerActor().addAction(actionsCreator.getSequenceAction());
            }
        });

        stolePanel.addActor(bgStole);
        stolePanel.addActor(text);
        stolePanel.addActor(stoleMoney);
        stolePanel.addActor(stoleName);
        stolePanel.addActor(button);

        ActorViewUtils.alignCenter(this, stolePanel, true, false);
        addActor(stolePanel);
    }

    public void hide(float duration) {
        for (Actor actor : islands) {
            // Islands whose alpha is already 0 are skipped.
            if (actor.getColor().a != 0) {
                ActorViewUtils.fade(actor, duration, false);
            }
        }
        // Visibility is switched off only after duration, so the fades stay visible until they
        // finish.
        addAction(Actions.sequence(Actions.delay(duration, Actions.run(() -> {
            setVisible(false);
        }))));
    }


    @Override
    protected void hide() {
        // After this, show(float) and showUsersMoney would hit null arrays until show() runs again
        // with new target islands; getIsland and allocateIsland check for null.
        super.hide();
        if(islands!=null){
            ArrayUtils.clear(islands);
            islands=null;
        }
        if(userMoney !=null){
            ArrayUtils.clear(userMoney);
            userMoney =null;
        }
        if(targetIslands!=null){
            ArrayUtils.clear(targetIslands);
            targetIslands=null;
        }
        stolePanel=null;
        text=null;
        stoleMoney=null;
        stoleName=null;
        button=null;
    }

    public void setTargetIslands(TargetIsland[] targetIslands) {
        this.targetIslands = targetIslands;
    }

    /**
     * Indices of usersMoneyValue match island slots, and the array is overwritten in place with
     * the stealable amounts.
     */
    public void showUsersMoney(long []usersMoneyValue,int targetUser) {
        String userName;
        long currentMoney;
        for (int i = 0; i < usersMoneyValue.length; i++) {
            // Each amount becomes 30%, capped at 150000: 200000 gives 60000, and 1000000 gives
            // 300000, which is capped to 150000.
            usersMoneyValue[i] = Math.min(150000, (long)(usersMoneyValue[i]*0.3f));
        }
        // Stays true unless another shown island's amount is strictly larger, so ties still count
        // as a best steal.
        boolean isBestSteal = true;
        float otherIslands = 0;
        currentMoney=usersMoneyValue[targetUser];
        final String currentUserName = TextFormat.limitTextLength(targetIslands[targetUser].ownerName, 11);
        for (int i = 0; i < countElement; i++) {
            if(i!=targetUser){
                otherIslands++;
                long money =  usersMoneyValue[i];
                // Each other island's label fades in 0.5 s after the previous one.
                ActorViewUtils.fade(userMoney[i], otherIslands * 0.5f, 0.2f, true);
                userMoney[i].setText(TextFormat.divisionAmongRanks(money));
                if(money>currentMoney){
                    isBestSteal = false;
                }
            }
        }
        // The name is the target owner's name cut to 11 characters; only the sound depends on
        // isBestSteal.
        if(isBestSteal) {
            userName = currentUserName;
            Sounds.play(0.8f, "best_steal");
        }else userName=currentUserName;

        // Waits 1.5 s plus 0.5 s per other island before hiding them, e.g. 2.5 s with two others,
        // leaving the amounts readable.
        if (otherIslands != 0)
            actionsCreator.add(1.5f + otherIslands * 0.5f,
                ()-> {
                    int count=0;
                    for(int i=0;i<countElement;i++){
                        if(i!=targetUser){
                            count++;
                            ActorViewUtils.fade(userMoney[i],0.2f,false);
                            ActorViewUtils.fade(islands[i],count * 0.5f,0.5f,false);
                        }
                        // Every slot, the target included, becomes untouchable, which ends
                        // selection.
                        islands[i].setTouchable(Touchable.disabled);
                    }
        });
        final Actor targetIsland = islands[targetUser];
        // Runs 0.5 s per other island later, after their staggered fades.
        actionsCreator.add(otherIslands * 0.5f,
                ()->{
                    // At scale 0.7 this centres the island horizontally, with its scaled top at
                    // the vertical centre.
                    float x=getWidth() / 2 - targetIsland.getWidth() * 0.7f / 2;
                    float y=getHeight() / 2 - targetIsland.getHeight() * 0.7f;
                    targetIsland.addAction(Actions.parallel(Actions.moveTo(x, y, 1.2f),Actions.scaleTo(0.7f, 0.7f, 1.2f)));
                    stealListener.showTargetIsland();
        });
        // Lifts the panel 450 into view and fills in the amount and the name.
        actionsCreator.add(0.90000004f,()->{
            stolePanel.addAction(Actions.moveTo(stolePanel.getX(),stolePanel.getY()+450,0.3f));
            stoleMoney.setText(TextFormat.divisionAmongRanks(currentMoney));
            stoleName.setText(userName);
        });
        actionsCreator.add(0.3f,()->{
            // Touch is re-enabled so the OK button can respond; its handler disables touch again.
            setTouchable(Touchable.enabled);

        });
        addAction(actionsCreator.getSequenceAction());
        // For example, "stole 60000\nfrom Name Best steal".
        String label="stole " + currentMoney + "\nfrom " + userName + (isBestSteal ? " Best steal" : "");

        SpaceFortuneGame.sendDataTracker("Steal",label);
    }
    /**
     * Returns null after hide(); num is not range-checked.
     */
    public Actor getIsland(int num){
        return islands==null ? null : islands[num];
    }

    /**
     * Only slot num stays touchable; this does nothing when islands is null.
     */
    public void allocateIsland(int num){
        if(islands!=null){
            for(int i =0; i < islands.length; i++){
                islands[i].setTouchable(i==num ? Touchable.enabled : Touchable.disabled);
            }
        }
    }

}
