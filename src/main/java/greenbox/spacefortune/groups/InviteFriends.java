/*
 * A 1435x1961 invite dialog centred on screen that fades in and out. The constructor only stores
 * the listeners and game data and sets alpha to 0. show() builds the content each time BaseGroup
 * reports a hidden-to-visible change. The content is a full-screen blackout, the background, a
 * header with a close button and title, a four-row bonus list, and a Facebook connect button only
 * for non-Facebook accounts. setVisible(visible, duration) orders the fade and the visibility
 * toggle so content exists while fading in and stays until the fade-out ends.
 */
package greenbox.spacefortune.groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import greenbox.spacefortune.FBListener;
import greenbox.spacefortune.SpaceFortuneGame;
import greenbox.spacefortune.game.GameData;
import greenbox.spacefortune.resources.Fonts;
import greenbox.spacefortune.resources.Images;
import greenbox.spacefortune.utils.ChangeScaleClickListener;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static greenbox.spacefortune.utils.Creator.connectFBButton;
import static greenbox.spacefortune.utils.Creator.createImage;
import static greenbox.spacefortune.utils.Creator.createLabel;

public class InviteFriends extends BaseGroup {
    private final ClickListener closeListener;
    private final FBListener fbListener;
    private final GameData gameData;

    public InviteFriends(
            float screenW, float screenH, ClickListener closeListener,
            FBListener fbListener, GameData gameData
    ) {
        setSize(1435, 1961);
        // Centred. The position goes negative when the screen is smaller than the dialog.
        setPosition(screenW / 2 - getWidth() / 2, screenH / 2 - getHeight() / 2);
        this.closeListener = closeListener;
        this.fbListener = fbListener;
        this.gameData = gameData;
        // Starts transparent so the first fadeIn runs from 0. After a fade-out, alpha stays 0 for
        // the next show.
        addAction(alpha(0));
    }

    @Override
    protected void show() {
        TextureAtlas atlas = Images.getAtlas("invite_friends");
        TextureAtlas ninePatchAtlas = Images.getNinePatchAtlas("invite_friends");
        float screenW = SpaceFortuneGame.getScreenWidth();
        float screenH = SpaceFortuneGame.getScreenHeight();
        // Placed at minus the group's position so, in group coordinates, it covers the screen from
        // the screen origin.
        Image blackout = createImage(
                Images.getBlackout(),
                -getX(), -getY(), screenW, screenH
        );
        // Disabled so the blackout itself never takes touches.
        blackout.setTouchable(Touchable.disabled);

        NinePatch bgPatch = Images.getNinePatch(ninePatchAtlas, "invite_friends_bg", true);
        Image bg = createImage(bgPatch, 79, 0, 1267, 1832);
        NinePatch headPanelPatch = Images.getNinePatch(ninePatchAtlas, "invite_friends_head_panel", true);
        // The header spans the full group width and is top-aligned. The close button, title and
        // lines below are positioned from its y.
        Image headPanel = createImage(headPanelPatch, getWidth(), 346);
        headPanel.setY(getHeight() - headPanel.getHeight());

        Image closeButton = createImage(
                atlas.findRegion("invite_friends_close_button"),
                1214, headPanel.getY() + 118, 136, 136
        );
        // The same listener instance is attached to a new button on every show, since hide()
        // discards the old one.
        closeButton.addListener(closeListener);

        Image text = createImage(
                atlas.findRegion("invite_friends_text"),
                313, headPanel.getY() + 126, 763, 119
        );
        NinePatch linesPatch = ninePatchAtlas.createPatch("invite_friends_lines");
        Image lines = createImage(linesPatch, 95, headPanel.getY() + 149, 93, 81);

        Image composition = createImage(
                atlas.findRegion("invite_friends_composition"),
                1459, 676
        );
        // Centred on the group, then shifted by the background's x. For example, 717.5 - 729.5 +
        // 79 = 67.
        composition.setPosition(
                getWidth() / 2 - composition.getWidth() / 2 + bg.getX(), 961
        );

        TextureRegion tick = atlas.findRegion("invite_friends_tick");
        BitmapFont bonusListFont = Fonts.getFont("inviteFriendsBonusList");

        // Add order is draw order, so the blackout sits behind everything.
        addActor(blackout);
        addActor(bg);
        addActor(headPanel);
        addActor(closeButton);
        addActor(text);
        addActor(lines);
        addActor(composition);
        addBonusList(tick, bonusListFont);
        // Checked on every show, so once the account becomes Facebook the next show omits the
        // button.
        if (gameData.getAccountType() != GameData.AccountType.FACEBOOK) {
            Group connectFB = connectFBButton();
            connectFB.setPosition(260, 115);
            connectFB.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    fbListener.loginFB();
                }
            });
            connectFB.addListener(new ChangeScaleClickListener(true));
            addActor(connectFB);
        }
    }

    /**
     * Uses a run action so the toggle happens inside the action sequence. When showing, visibility
     * flips first, so show() builds content before fadeIn. When hiding, fadeOut completes before
     * hide() clears the group.
     */
    public void setVisible(boolean visible, float duration) {
        Action setVisible = run(() -> setVisible(visible));
        if (visible) {
            addAction(sequence(setVisible, fadeIn(duration)));
        } else {
            addAction(sequence(fadeOut(duration), setVisible));
        }
    }

    /**
     * Rows sit at y = 465, 570, 675 and 780. With scene2d's upward y axis, the first string is the
     * lowest row.
     */
    private void addBonusList(TextureRegion tickImg, BitmapFont font) {
        Drawable tickDrawable = new TextureRegionDrawable(tickImg);
        String[] listText = new String[]{
                "Never lose game progress!",
                "Get $1,000,000!",
                "X2 prizes on daily bonus!",
                "Get 50 energy!"
        };
        Color textColor = new Color(0.24f, 0.15f, 0.03f, 1f);

        // Ticks start at x=177 and are 95 wide, leaving labels at x=292 a 20-unit gap.
        for (int i = 0; i < listText.length; i++) {
            float y = 465f + i * 105;
            Image tick = createImage(tickDrawable, 177f, y, 95, 83);
            addActor(tick);
        }

        // Labels reuse the tick row formula so each text lines up with its tick.
        for (int i = 0; i < listText.length; i++) {
            String text = listText[i];
            float y = 465f + i * 105;
            Label textLabel = createLabel(
                    font, textColor,
                    text,
                    Align.left, 292f, y,
                    0,
                    font.getCapHeight()
            );

            addActor(textLabel);
        }
    }
}
