/*
 * Holds a user's display name, an optional avatar URL and a built-in avatar index derived from the
 * name, all read from a JSON object under caller-supplied keys. The image is resolved only once an
 * ID actor is attached through setId. At that point an already stored drawable is used first, then
 * the URL is handed to AvatarCache, and otherwise the built-in avatar is used. setImage stores a
 * drawable and pushes it to the attached ID right away when one exists.
 */
package greenbox.spacefortune.game.data;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.JsonValue;

import greenbox.spacefortune.actors.ID;
import greenbox.spacefortune.game.SetImage;
import greenbox.spacefortune.resources.AvatarCache;
import greenbox.spacefortune.resources.Images;

/**
 * Settled avatar with image and an avatar ID
 */
public class Avatar implements SetImage {

    /** User's Name */
    public final String name;

    /** Index of the built-in avatar, derived from the name */
    public final int avatarId;

    public final String avatarUrl;

    public ID id;

    public Drawable avatarDrawable;

    public Avatar(JsonValue data, String nameTag, String avatarUrlTag) {
        name = data.get(nameTag).asString();
        JsonValue jvAvatarUrl = data.get(avatarUrlTag);
        avatarId = getAvatarIdForName(name);
        // A missing URL key leaves null, which makes setAvatarId fall back to the built-in image.
        avatarUrl = jvAvatarUrl != null? jvAvatarUrl.asString() : null;
    }

    @Override
    public void setImage(Drawable image) {
        avatarDrawable = image;
        // Called before any ID is attached, this only stores the drawable, and setAvatarId applies
        // it later.
        if (id != null && avatarDrawable != null) {
            id.setAvatar(avatarDrawable);
        }
    }

    /**
     * Set Actor for an Id
     */
    public void setId(ID id) {
        this.id = id;
        if (this.id != null){
            setAvatarId();
        }
    }

    /**
     * Set avatar to an IdIndex
     */
    protected void setAvatarId() {
        // Assumes id is non-null; setId checks this before calling.
        if (avatarDrawable != null) {
            id.setAvatar(avatarDrawable);
        } else if (avatarUrl != null){
            AvatarCache.getInstance().setAvatar(this, avatarUrl);
        }else {
            id.setAvatar(getInternalAvatar(avatarId));
        }
    }

    /**
     * Drops both the actor and the drawable, so the next setId resolves the image again from the
     * URL or the built-in set.
     */
    public void clear() {
        id = null;
        avatarDrawable = null;
    }

    public static int getAvatarIdForName(String name) {
        // Casting to long before Math.abs keeps Integer.MIN_VALUE from staying negative, so the
        // result is always 1 to 4, e.g. hash -7 gives 7 % 4 = 3, then 4.
        return (int) (Math.abs((long) name.hashCode()) % 4) + 1;
    }

    public static Drawable getInternalAvatar(int avatarId){
        return new TextureRegionDrawable(Images.getTextureRegion("other", "id_avatar", avatarId));
    }
}
