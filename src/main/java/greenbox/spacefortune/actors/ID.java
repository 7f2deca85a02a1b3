/*
 * Actor that draws an avatar and a logo on colored circular backgrounds from a fixed array of
 * drawable slots, laid out by one of three presets. create() fills every slot for a preset and
 * records which indices hold the avatar and the logo, so setAvatar() and setLogo() can swap those
 * drawables later. draw() paints the slots in array order and skips empty ones, so the chosen
 * indices decide which picture lies on top.
 */
package greenbox.spacefortune.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import greenbox.spacefortune.resources.Images;

public class ID extends Actor {
    private static final Color borderLeaderboardColor = new Color(0.49f, 0.38f, 0.25f, 1f);
    private static final Color borderProfileRouletteColor = new Color(0.01f, 0.39f, 0.6f, 1f);
    private static final Color borderRouletteSmallColor = new Color(0.29f, 0.25f, 0.4f, 1f);

    private SimpleImage[] images;
    private int avatarID;
    private int logoID;

    public ID(Type type) {
        switch (type) {
            case ROULETTE:
                // The arguments after the color follow create()'s parameters in order: sizes,
                // border, avatar border size, then avatar x, y, diameter and logo x, y, diameter.
                create(borderProfileRouletteColor, true, 282, 213, 196, 130, 3, 186, 113, 25, 145, 3, 86, 124);
                break;
            case PROFILE:
                create(borderProfileRouletteColor, false, 431, 428, 400, 189, 9, 382, 82, 51, 297, 9, 247, 171);
                break;
            case LEADERBOARD_OR_NEWS:
                create(borderLeaderboardColor, false, 448, 337, 306, 205, 3, 300, 179, 36, 233, 3, 135, 199);
                break;
        }
    }

    public ID(Type type, float x, float y) {
        this(type);
        setPosition(x, y);
    }

    /**
     * The roulette layout uses six slots: 0 avatar circle, 1 logo circle, 2 logo, 3 small segment,
     * 4 avatar border, 5 avatar, so the avatar is drawn above the logo. The other layouts use
     * five: 0 avatar circle, 1 avatar border, 2 avatar, 3 logo circle, 4 logo, which puts the logo
     * on top. Each index is written exactly once.
     */
    private void create(Color bgColor, boolean avatarAboveLogo, float width, float height, float borderAvatarDiam,
                        float borderLogoDiam, float border, float avatarBgSize, float xAvatar, float yAvatar,
                        float diameterAvatar, float xLogo, float yLogo, float diameterLogo) {
        boolean isRoulette = avatarAboveLogo;
        int imageSize = isRoulette ? 6 : 5;
        avatarID = avatarAboveLogo ? imageSize - 1 : imageSize - 3;
        logoID = avatarAboveLogo ? 2 : imageSize - 1;
        int avatarBgID = avatarID - 1;

        Drawable whiteCircle = Images.getInstance().whiteCircle;

        // The avatar and logo slots start with no drawable and are skipped in draw() until they
        // are set.
        images = new SimpleImage[imageSize];
        //фоновый круг аватара
        images[0] = new SimpleImage(whiteCircle, width - borderAvatarDiam, 0, borderAvatarDiam, borderAvatarDiam, bgColor);
        //фоновый круг логотипа
        images[logoID - 1] = new SimpleImage(whiteCircle, 0, height - borderLogoDiam, borderLogoDiam, borderLogoDiam, bgColor);
        //аватар
        images[avatarID] = new SimpleImage(xAvatar, yAvatar, diameterAvatar, diameterAvatar);
        //логотип
        images[logoID] = new SimpleImage(xLogo, yLogo, diameterLogo, diameterLogo);

        if (isRoulette) {
            // Centers the avatar border inside the 190-pixel segment: for the roulette's 186-pixel
            // border, (190 - 186) * 0.5 = 2, so the offset grows from 3 to 5 and the avatar border
            // lands at x = 282 - 186 - 5 = 91, y = 5.
            float smallBorder = (int) ((190 - avatarBgSize) * 0.5f);
            images[avatarBgID - 1] = new SimpleImage(whiteCircle, width - 190 - border, border, 190, 190, borderRouletteSmallColor);//маленький фоновый сегмент
            border += smallBorder;
        }

        Drawable avatarBG = Images.getInstance().getAvatarBg();
        images[avatarBgID] = new SimpleImage(avatarBG, width - avatarBgSize - border, border, avatarBgSize, avatarBgSize);//граница аватара
        // The actor's size comes from the far edges of the avatar and the logo, not from the width
        // and height passed in; for the roulette preset that is 113 + 145 = 258 by 86 + 124 = 210.
        setSize(xAvatar + diameterAvatar, yLogo + diameterLogo);
    }

    public void setAvatar(Drawable avatarDrawable) {
        images[avatarID].setDrawable(avatarDrawable);
    }

    public void setLogo(Drawable logoDrawable) {
        images[logoID].setDrawable(logoDrawable);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Slot positions are offsets added to the actor's position; each slot applies its own
        // tint, which is white unless a background color was given.
        for (SimpleImage image : images) {
            if (image.drawable != null) {
                float x = getX();
                float y = getY();

                batch.setColor(image.color);
                image.drawable.draw(batch, image.x + x, image.y + y, image.width, image.height);
            }
        }
    }

    public enum Type {
        ROULETTE,
        PROFILE,
        LEADERBOARD_OR_NEWS
    }

    /**
     * Slot record with fixed bounds and tint, where only the drawable can be replaced.
     */
    private class SimpleImage {
        public Drawable drawable;
        public final float x;
        public final float y;
        public final float width;
        public final float height;
        public final Color color;

        public SimpleImage(float x, float y, float width, float height) {
            this(x, y, width, height, Color.WHITE);
        }

        public SimpleImage(float x, float y, float width, float height, Color color) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.color = color;
        }

        public SimpleImage(Drawable drawable, float x, float y, float width, float height) {
            this(drawable, x, y, width, height, Color.WHITE);
        }

        public SimpleImage(Drawable drawable, float x, float y, float width, float height, Color color) {
            this(x, y, width, height, color);
            setDrawable(drawable);
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }
    }
}
