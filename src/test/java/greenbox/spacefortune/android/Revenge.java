package greenbox.spacefortune.android;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import greenbox.spacefortune.groups.Attack;

import phone.Phone;

/** What a player taps for a revenge: a news row's Revenge button, then a sight on the island. */
final class Revenge {
    private Revenge() {
    }

    /** The Revenge button of the news row about this player. */
    static Actor buttonOf(Phone phone, String name) {
        for (Object item : (Object[]) Phone.field(Phone.field(phone.screen(), "planetNews"), "items")) {
            if (item != null && name.contentEquals(((Label) Phone.field(item, "name")).getText())) return Phone.field(item, "revenge");
        }
        throw new AssertionError("no news row of " + name);
    }

    /** The sights on the attacked island, by building. */
    static Actor[] sights(Phone phone) {
        return Phone.field(((Attack) Phone.field(phone.screen(), "attack")).getIsland(), "sights");
    }

    /** The building of a sight that no other sight covers, as the player sees it. */
    static int uncoveredSight(Phone phone) {
        Actor[] sights = sights(phone);
        for (int i = 0; i < sights.length; i++) {
            if (sights[i] == null || sights[i].getStage() == null) continue;
            Vector2 center = sights[i].localToStageCoordinates(new Vector2(sights[i].getWidth() / 2, sights[i].getHeight() / 2));
            if (phone.stage().hit(center.x, center.y, true) == sights[i]) return i;
        }
        throw new AssertionError("no sight on the island");
    }
}
