/*
 * Builds a GameData with an in-memory Preferences proxy and a fixed price table, plus helpers the
 * core tests share. state composes a server user-state JSON with chosen energy, money, shields and
 * buildings. listener returns a GameScreenListener proxy that appends each call to calls, written
 * as its name and arguments. Tests read prefs and calls afterwards to see what GameData and the
 * training server wrote or reported.
 */
package greenbox.spacefortune.game;

import com.badlogic.gdx.Preferences;

import greenbox.spacefortune.ui.listeners.GameScreenListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The core's GameData with in-memory preferences and a screen listener that records its calls.
 */
final class CoreFixture {
    final GameData gameData = new GameData();
    final Preferences prefs = memoryPreferences();
    /**
     * A second store, apart from prefs, that tests hand to LocalGameServer so its training keys
     * can be checked on their own.
     */
    final Preferences trainingPrefs = memoryPreferences();
    final List<String> calls = new ArrayList<>();

    /**
     * Prefs and prices are set at construction, so every test can sync state right away.
     */
    CoreFixture() {
        gameData.setPrefs(prefs);
        gameData.setPrice(prices());
    }

    /**
     * Statistics are fixed: incomeAttack 100, incomeSpin 50, incomeSteal 20, incomeDailyBonus 10
     * and incomeDailyScan 5 add up to the 185 GameDataTest expects as total income, and
     * totalSpinCount is always 7. extra is spliced in after the events list, so it must be empty
     * or begin with a comma; buildings is raw JSON such as "[1,2,3,4,0]".
     */
    static String state(long energy, long money, int defense, int builtIslands, String buildings, String extra) {
        return "{\"totalSpinCount\":7,\"energy\":" + energy + ",\"money\":" + money
                + ",\"defensePoints\":" + defense + ",\"lastSpinResult\":0,\"nextMoveKind\":\"Spin\""
                + ",\"builtIslands\":" + builtIslands + ",\"buildings\":" + buildings
                + ",\"defenseBroken\":false,\"events\":[]" + extra
                + ",\"totalAttacksBlocked\":1,\"totalSuccessfulAttacks\":2,\"selfBuildingsDestroyed\":3"
                + ",\"incomeAttack\":100,\"incomeSpin\":50,\"lossSteal\":7,\"totalStealsFromSelf\":1"
                + ",\"incomeSteal\":20,\"totalSteals\":2,\"incomeDailyBonus\":10,\"incomeDailyScan\":5}";
    }

    /** Six islands; building b from level l costs (b + 1) * (l + 1) thousand. */
    static String prices() {
        // Builds a 6 by 5 by 4 array in which every island reads
        // [[1,2,3,4],[2,4,6,8],[3,6,9,12],[4,8,12,16],[5,10,15,20]]; building 2 at level 0 holds
        // 3, which LocalGameServerTest expects to cost 3000.
        StringBuilder json = new StringBuilder("[");
        for (int island = 0; island < 6; island++) {
            json.append(island == 0 ? "[" : ",[");
            for (int b = 0; b < 5; b++) {
                json.append(b == 0 ? "[" : ",[");
                for (int l = 0; l < 4; l++) json.append(l == 0 ? "" : ",").append((b + 1) * (l + 1));
                json.append(']');
            }
            json.append(']');
        }
        return json.append(']').toString();
    }

    GameScreenListener listener() {
        return (GameScreenListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{GameScreenListener.class}, (proxy, method, args) -> {
                    // Object methods such as toString, equals and hashCode go to the fixture
                    // itself and are not recorded.
                    if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
                    StringBuilder call = new StringBuilder(method.getName());
                    if (args != null) for (Object arg : args) {
                        // A long[] argument is written with Arrays.toString so its contents appear
                        // in the record; a call errorBuyIslandBuild(2, 3) becomes
                        // "errorBuyIslandBuild 2 3".
                        call.append(' ').append(arg instanceof long[] ? java.util.Arrays.toString((long[]) arg) : arg);
                    }
                    calls.add(call.toString());
                    return null;
                });
    }

    /**
     * Every put stores the value under its key and returns the proxy so calls can be chained. A
     * getter returns the stored value, else the default passed, else a zero of its return type.
     * remove and contains act on the map, and any other method, such as flush, does nothing and
     * returns null.
     */
    private static Preferences memoryPreferences() {
        Map<String, Object> values = new HashMap<>();
        return (Preferences) Proxy.newProxyInstance(CoreFixture.class.getClassLoader(),
                new Class<?>[]{Preferences.class}, (proxy, method, args) -> {
                    String name = method.getName();
                    if (name.startsWith("put")) {
                        values.put((String) args[0], args[1]);
                        return proxy;
                    }
                    if (name.startsWith("get") && args != null) {
                        // A stored value wins over the default, so getLong("money", -1) returns -1
                        // only when "money" was never put or was removed.
                        return values.getOrDefault((String) args[0], args.length > 1 ? args[1] : defaultFor(method.getReturnType()));
                    }
                    if (name.equals("remove")) values.remove((String) args[0]);
                    if (name.equals("contains")) return values.containsKey((String) args[0]);
                    return null;
                });
    }

    /**
     * Defaults for one-argument getters such as getInteger(key); any other return type, String
     * included, gets null.
     */
    private static Object defaultFor(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        return null;
    }
}
