/*
 * Holds the player's game state on the client, fills it from server JSON replies and keeps a copy
 * in libGDX Preferences. A sync reply is parsed into a fresh SyncData snapshot. Parsing that
 * snapshot already writes events, target islands, steal targets and statistics straight into this
 * object. The snapshot's core values are then applied in one of two ways: copied in bulk when no
 * UpdateGameData listener is set, or field by field with a listener callback for each change.
 * Daily bonus and island scanning replies publish timestamps through RxJava subjects, whose
 * internal subscribers recompute the alert counters. setPrefs must come before any save or load,
 * and setPrice before parsing a full sync, because shop alerts index the price table.
 */
package greenbox.spacefortune.game;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import greenbox.spacefortune.SpaceFortuneGame;
import greenbox.spacefortune.game.data.Avatar;
import greenbox.spacefortune.game.data.BuildsPrice;
import greenbox.spacefortune.game.data.LeaderboardData;
import greenbox.spacefortune.game.data.RevengeIsland;
import greenbox.spacefortune.game.data.SFUserEvent;
import greenbox.spacefortune.game.data.SFUserEventAttack;
import greenbox.spacefortune.game.data.SFUserEventSteal;
import greenbox.spacefortune.game.data.Statistics;
import greenbox.spacefortune.resources.AvatarCache;
import greenbox.spacefortune.ui.listeners.UpdateGameData;
import greenbox.spacefortune.utils.GameLog;
import greenbox.spacefortune.utils.MathUtil;
import greenbox.spacefortune.utils.Notification.AppNotification;

import rx.Observable;
import rx.subjects.PublishSubject;

public class GameData implements Disposable, SetImage {

    public enum AccountType{
        DEVICE,
        FACEBOOK
    }

    private boolean isFirstStart = false;
    private Preferences prefs;

    /**
     * True when the last parsed sync's nextMoveKind is anything other than "Spin".
     */
    boolean unhandledAttackOrSteal;
    String nextMoveKind;
    long totalSpinCount;
    int lastSpinResult;
    boolean isUpdated;

    long money;
    /**
     * The money value that the latest update replaced; it is set just before money is overwritten.
     */
    long lastMoneyValues;
    int defensePoints;
    int userAvatarId;
    boolean defenseBroken;
    String userAvatarUrl;

    long energy;

    TargetIsland[] targetIslands;
    final Array<SFUserEvent> events = new Array<>();
    final Array<Long> eventsId = new Array<>();
    final RevengeIsland revengeAttackIsland = new RevengeIsland();
    boolean isChangeAccountType = false;
    int shopAlerts;
    int planetNewsAlerts;
    /**
     * Timestamps use -1 for never set and 0 for available now. The amounts stay -1 until a reply
     * arrives and become 0 when the reply only reported a wait.
     */
    private final PublishSubject<Long> dailyBonusTimestampSubject = PublishSubject.create();
    long nextDailyBonusTimestamp = -1;
    long dailyBonusAmount = -1;
    private final PublishSubject<Long> scanningIslandsTimestampSubject = PublishSubject.create();
    long nextScanningIslandsTimestamp = -1;
    long scanningIslandsAmount = -1;
   private final PublishSubject<Long> timestampEnergyCycleSubject = PublishSubject.create();
    private long timestampEnergyCycle = -1;




    /**
     * Three boards, addressed by id 0 to 2 in setLeaderboard and getLeaderboard; all are created
     * in the constructor.
     */
    final LeaderboardData[] leaderboards = new LeaderboardData[3];

    BuildsPrice[] islandBuildsPrice;

    private UpdateGameData updateGameData;


    /**
     * Each of these two counters is 0 or 1 and is set only by the timestamp subscribers.
     * totalAlerts is the sum of all four alert counters.
     */
    int dailyBonusAlerts = 0;
    int myPlanetAlerts = 0;
    int totalAlerts;

    String userName;
    private Drawable userAvatar;

    /**
     * Inner, non-static class, so its parser can write GameData fields directly as well as its
     * own.
     */
    public class SyncData{

        public boolean isUpdated;
        public long energy;
        public long money;
        public int defensePoints;
        public IslandData islandData;
        public long totalSpinCount;
        public int lastSpinResult;
        public String nextMoveKind;
        public int shopAlerts;
        public int newRecordsPlanetNews;



        public SyncData(){}

        /**
         * Shallow copy: islandData is shared with the source snapshot, not duplicated.
         */
        public SyncData( SyncData syncData){
            isUpdated = syncData.isUpdated;
            energy = syncData.energy;
            money = syncData.money;
            defensePoints = syncData.defensePoints;
            islandData = syncData.islandData;
            totalSpinCount = syncData.totalSpinCount;
            lastSpinResult = syncData.lastSpinResult;
            nextMoveKind = syncData.nextMoveKind;
            shopAlerts = syncData.shopAlerts;
            newRecordsPlanetNews = syncData.newRecordsPlanetNews;
        }

        /**
         * JsonValue.get returns null for a missing key, so each required field below must be
         * present, or the chained as* call throws NullPointerException.
         */
        public void readJsonValue(JsonValue jsonValue){
            // an "isUpdated" response wraps the actual user state in "state"
            JsonValue isUpdateValue = jsonValue.get("isUpdated");
            // The recursive call reads "state", which has no "isUpdated" key, so it takes the else
            // branch and recursion stops after one level.
            if(isUpdateValue != null){
                isUpdated = isUpdateValue.asBoolean();
                readJsonValue(jsonValue.get("state"));
            }else {

                totalSpinCount = jsonValue.get("totalSpinCount").asLong();
                energy = jsonValue.get("energy").asLong();
                money = jsonValue.get("money").asLong();
                defensePoints = jsonValue.get("defensePoints").asInt();
                lastSpinResult = jsonValue.get("lastSpinResult").asInt();
                nextMoveKind = jsonValue.get("nextMoveKind").asString();
                islandData = new IslandData(jsonValue);

                // These writes go to the outer GameData at once, even when the caller passes
                // noAutoSync and never applies the snapshot.
                defenseBroken = jsonValue.get("defenseBroken").asBoolean();

                JsonValue targetIslandsValue = jsonValue.get("targetIslands");
                readTargetIslands(targetIslandsValue);

                JsonValue eventsValue = jsonValue.get("events");
                // readEvents compares ids with the ones already stored, so this counts only events
                // not seen before.
                newRecordsPlanetNews = readEvents(eventsValue);

                // Uses the snapshot's buildings and money, but calculatesShopAlerts picks the
                // price row from GameData's current built-island count, not the snapshot's.
                shopAlerts = calculatesShopAlerts(islandData.buildings, money);

                JsonValue stealTargetsMoney = jsonValue.get("stealTargetsMoney");
                readStealTargetsMoney(stealTargetsMoney);

                statistics.setValues(jsonValue);

            }
        }
    }


    protected int currentVersionCode = 0;
    private int topicalVersionCode = 0;

    private Statistics statistics = new Statistics();

    final IslandData islandData;

    SyncData syncData;
    private AppNotification appNotification = AppNotification.getInstance();

    /**
     * The subscriptions are made here, before any reply is read. PublishSubject drops values sent
     * before a subscription, so every published timestamp reaches the alert logic.
     * generateDeviceId is overridable, and an override runs here before subclass fields are
     * initialised.
     */
    public GameData(){
        islandData = new IslandData();

        for (int i = 0; i < leaderboards.length; i++) {
            leaderboards[i] = new LeaderboardData();
        }

        deviceId = generateDeviceId();

        dailyBonusTimestampSubject.subscribe(timestamp -> {

            updateDailyBonusTimestamp(timestamp);

        });
        scanningIslandsTimestampSubject.subscribe(timestamp -> {

            updateScanningIslandsTimestamp(timestamp);

        });
    }

    public void setPrefs(Preferences prefs){
        this.prefs = prefs;
    }

    /**
     * With noAutoSync true the reply is parsed and kept as syncData but not applied; updateData()
     * applies it later.
     */
    void syncData(String result, boolean noAutoSync){
        GameLog.println("sync - > " + result);
        JsonReader reader = new JsonReader();
        JsonValue jsonValue = reader.parse(result);
        syncData(jsonValue, noAutoSync);
    }

    /**
     * Each call replaces syncData, so updateData() always applies the most recent snapshot.
     */
    private void syncData(JsonValue value, boolean noAutoSync){
        syncData = new SyncData();

        syncData.readJsonValue(value);

        // nextMoveKind must be non-null here, which the parser guarantees or fails on earlier.
        unhandledAttackOrSteal = !syncData.nextMoveKind.equals("Spin");
        GameLog.println("unhandledAttackOrSteal " + unhandledAttackOrSteal);
        // Copied at once, even when noAutoSync skips the rest of the apply step.
        lastSpinResult = syncData.lastSpinResult;

        if(!noAutoSync){
            updateData(syncData);
        }
    }


     /**
      * A reply with "WaitTime" means the bonus is not ready; any other reply grants it. Example:
      * the timestamp is -1, the current time is 1,000,000 and WaitTime is 60,000. The new
      * timestamp is 1,060,000, the subscriber sees a future time and sets dailyBonusAlerts to 0,
      * and the amount becomes 0.
      */
     void readDailyBonusResponse(String result) {
        GameLog.println("readDailyBonus - > " + result);
        JsonReader reader = new JsonReader();
        JsonValue jsonValue = reader.parse(result);

        JsonValue waitingTimeValue = jsonValue.get("WaitTime");
        if(waitingTimeValue != null){
            long currentTime = System.currentTimeMillis();
            // The new wait is taken only when the stored timestamp is unset, zero or already past,
            // so a countdown still running is left as it is.
            if( (nextDailyBonusTimestamp-currentTime) <=0){
                nextDailyBonusTimestamp = waitingTimeValue.asLong() + currentTime;
                dailyBonusTimestampSubject.onNext(nextDailyBonusTimestamp);
            }
            dailyBonusAmount = 0;

        }else{
            // Publishing 0 makes updateDailyBonusTimestamp treat the bonus as available and set
            // the alert to 1. The embedded user record is stored as a snapshot only.
            nextDailyBonusTimestamp = 0;
            dailyBonusTimestampSubject.onNext(nextDailyBonusTimestamp);
            dailyBonusAmount = jsonValue.get("amount").asLong();
            syncData(jsonValue.get("userRecord"), true);

        }
    }

    /**
     * The parameter shadows the field, so the rule uses the published value. Example: with the
     * time at 1000, a value of 500 or 0 gives 1 and a value of 2000 gives 0. This runs only when a
     * value is published, so a future timestamp does not raise the alert later by itself. The
     * listener is told only when the counter actually flips.
     */
    final void updateDailyBonusTimestamp(long nextDailyBonusTimestamp) {
        int newDailyBonusAlerts = 0;

        if (nextDailyBonusTimestamp == 0 || nextDailyBonusTimestamp-System.currentTimeMillis()<=0) newDailyBonusAlerts = 1;
        GameLog.println("GameData: updateDailyBonusTimestamp, nextTimestamp = " + nextDailyBonusTimestamp
                + ", dailyBonusAlerts = " + dailyBonusAlerts + ",newDailyBonusAlerts = " + newDailyBonusAlerts);

        if (dailyBonusAlerts != newDailyBonusAlerts) {
            dailyBonusAlerts = newDailyBonusAlerts;
            calculateTotalAlerts();
            if(updateGameData != null)updateGameData.updateAlerts(false, false, true, false);
        }
    }

    /**
     * Same wait-or-grant handling as readDailyBonusResponse, but it feeds the scanning subject,
     * the amount and myPlanetAlerts.
     */
    void readScanningIslandsResponse(String result) {
        GameLog.println("readScanningIslands - > " + result);
        JsonReader reader = new JsonReader();
        JsonValue jsonValue = reader.parse(result);

        JsonValue waitingTimeValue = jsonValue.get("WaitTime");
        if(waitingTimeValue != null){
            long currentTime = System.currentTimeMillis();
            if( (nextScanningIslandsTimestamp-currentTime) <=0){
                nextScanningIslandsTimestamp = waitingTimeValue.asLong() + currentTime;
                scanningIslandsTimestampSubject.onNext(nextScanningIslandsTimestamp);
            }
            scanningIslandsAmount = 0;
        }else{
            nextScanningIslandsTimestamp = 0;
            scanningIslandsTimestampSubject.onNext(nextScanningIslandsTimestamp);
            scanningIslandsAmount = jsonValue.get("amount").asLong();
            syncData(jsonValue.get("userRecord"), true);

        }
    }

    /**
     * Same rule as the daily bonus, but it drives myPlanetAlerts.
     */
    final void updateScanningIslandsTimestamp(long nextScanningIslandsTimestamp) {
        int newMyPlanetAlerts = 0;

        if (nextScanningIslandsTimestamp == 0 || nextScanningIslandsTimestamp-System.currentTimeMillis()<=0) newMyPlanetAlerts = 1;
        GameLog.println("GameData: updateScanningIslandsTimestam, nextTimestamp = " + nextScanningIslandsTimestamp
                + ", dailyBonusAlerts = " + myPlanetAlerts + ",newDailyBonusAlerts = " + newMyPlanetAlerts);

        if (myPlanetAlerts != newMyPlanetAlerts) {
            myPlanetAlerts = newMyPlanetAlerts;
            calculateTotalAlerts();
            if(updateGameData != null)updateGameData.updateAlerts(false, false, false, true);
        }
    }

    /**
     * result is the remaining time in milliseconds as a decimal string, and Long.parseLong throws
     * on anything else. It is applied only when no cycle is pending. Example: at time 1000 with
     * "5000" the timestamp becomes 6000.
     */
    void setTimestampEnergyCycle(String result){
        GameLog.println("setTimestampEnergyCycle - > " + result);
        if(timestampEnergyCycle <=0 )setTimestampEnergyCycle(System.currentTimeMillis() + Long.parseLong(result));
    }

    /**
     * Every value is published, including -1 for cleared; the observable getter filters out
     * repeats per subscriber.
     */
    public void setTimestampEnergyCycle(long timestampEnergyCycle) {
        this.timestampEnergyCycle = timestampEnergyCycle;
        timestampEnergyCycleSubject.onNext(timestampEnergyCycle);
    }

    void setRevengeIslandBuilds(String result) {
        GameLog.println("set revengeIslandBuild - > " + result);
        JsonReader reader = new JsonReader();
        JsonValue jsonValue = reader.parse(result);
        revengeAttackIsland.setIslandData(jsonValue);
    }

    /**
     * Applies the last parsed snapshot; syncData is null until the first syncData call.
     */
    public void updateData(){
        updateData(syncData);
    }

    /**
     * Without a listener, every core field is copied and nothing is announced. With a listener,
     * only changed values are applied, each with its own callback.
     */
    void updateData(SyncData syncData){

        if(updateGameData != null){
            setAndUpdateData(syncData);
        }else {

            totalSpinCount = syncData.totalSpinCount;

            setEnergy(syncData.energy);

            lastMoneyValues = money;
            money = syncData.money;

            defensePoints = syncData.defensePoints;
            lastSpinResult = syncData.lastSpinResult;
            islandData.setIslandData(syncData.islandData);
            nextMoveKind = syncData.nextMoveKind;
            shopAlerts = syncData.shopAlerts;
            // Planet news alerts add up across syncs until viewedPlanetNews resets them.
            planetNewsAlerts += syncData.newRecordsPlanetNews;
            calculateTotalAlerts();
            saveUserData();
            updatedValues();
        }
        // Cleared only after applying, because readEvents checks both flags while the snapshot is
        // parsed. This keeps the sync that follows a first start or an account switch from firing
        // event notifications.
        isChangeAccountType = false;
        isFirstStart = false;

    }

    /**
     * Energy at zero or below with no pending cycle asks the game server for the time left. Any
     * other case, including zero energy with a cycle already pending, clears the timestamp to -1
     * and publishes it.
     */
    private void setEnergy(long value){
        energy = value;
        if(  energy<=0 && timestampEnergyCycle<=0 ){
            SpaceFortuneGame.getInstance().getGameServer().getTimeUntilEnergyCycle();
        }else setTimestampEnergyCycle(-1);
    }

    /**
     * Package-private, and it calls updateGameData without a null check, so callers must have set
     * the listener. The isUpdateValue flag decides whether the leaderboards are marked for
     * refresh.
     */
    void setAndUpdateData(SyncData syncData){

        totalSpinCount = syncData.totalSpinCount;
        nextMoveKind = syncData.nextMoveKind;
        boolean isUpdateValue = false;

        isUpdated = syncData.isUpdated;

        if(energy != syncData.energy){
            isUpdateValue = true;
            setEnergy(syncData.energy);
            updateGameData.updateEnergy();
        }

        if( money != syncData.money){
            isUpdateValue = true;
            lastMoneyValues = money;
            money = syncData.money;
            updateGameData.updateMoney();
        }

        if( defensePoints != syncData.defensePoints){
            isUpdateValue = true;
            defensePoints = syncData.defensePoints;
            updateGameData.updateDefensePoints();
        }

        if( islandData.builtIslands != syncData.islandData.builtIslands){
            isUpdateValue = true;
            islandData.builtIslands = syncData.islandData.builtIslands;
            updateGameData.updateBuiltIslands();
        }

        // The loop runs over GameData's buildings array, so the snapshot's array must be at least
        // as long. Building changes are reported per index with whether the level rose, but they
        // don't set isUpdateValue.
        for (int i = 0; i < islandData.buildings.length; i++) {
            if(islandData.buildings[i] != syncData.islandData.buildings[i]){
                boolean isBuildIncreased = syncData.islandData.buildings[i] > islandData.buildings[i]; //проверить если деструкторы быстрее конструкторов
                islandData.buildings[i] = syncData.islandData.buildings[i];
                updateGameData.updateIslandBuild(i, islandData.buildings[i], isBuildIncreased);
            }
        }

        syncAlerts(syncData);

        saveUserData();
        if(isUpdateValue)updatedValues();
    }

    /**
     * Shop alerts are replaced by the snapshot's count, while planet news alerts are added to. The
     * listener gets a single call saying which of the two changed.
     */
    private void syncAlerts(SyncData syncData){
        boolean updateShopAlerts = false;
        boolean updatePlanetNewsAlerts = false;

        if( shopAlerts != syncData.shopAlerts){
            updateShopAlerts = true;
        }

        if( syncData.newRecordsPlanetNews > 0){
            updatePlanetNewsAlerts = true;
        }

        if(updateShopAlerts){
            shopAlerts = syncData.shopAlerts;
        }

        if(updatePlanetNewsAlerts){
            planetNewsAlerts += syncData.newRecordsPlanetNews;
        }

        if(updateShopAlerts  || updatePlanetNewsAlerts) {
            calculateTotalAlerts();
            updateGameData.updateAlerts(updateShopAlerts, updatePlanetNewsAlerts, false, false);
        }
    }

    /**
     * Persisted here straight away, because this path does not go through saveUserData.
     */
    public void viewedPlanetNews(){
        this.planetNewsAlerts =0;
        calculateTotalAlerts();
        if(updateGameData != null)updateGameData.updateAlerts(false, true, false, false);
        prefs.putInteger("planetNewsAlerts", planetNewsAlerts);
        prefs.flush();
    }

    private void calculateTotalAlerts() {
        totalAlerts = shopAlerts + planetNewsAlerts + dailyBonusAlerts + myPlanetAlerts;
    }

    /**
     * Every building whose value is 4 is skipped. For the others, money is compared with the price
     * at [i][level] in the row for the current built-island count. Example: buildings {0,4,2} with
     * money 500, where price[0][0] is 100 and price[2][2] is 800, gives 1.
     */
    public int calculatesShopAlerts(int[] buildings, long money){
        int newShopAlerts = 0;

        for (int i = 0; i < buildings.length; i++) {

            if(buildings[i] != 4) {
                BuildsPrice buildsPrice = islandBuildsPrice[islandData.getBuiltIslands()];

                if(money >= buildsPrice.getPrice()[i][buildings[i]]){
                    newShopAlerts ++;
                }
            }

        }
      return newShopAlerts;
    }

    /**
     * Integer.parseInt throws NumberFormatException when the string is not an integer.
     */
    public void setTopicalVersionCode(String topicalVersionCode) {
        GameLog.println("setTopicalVersionCode : " + topicalVersionCode);
        this.topicalVersionCode = Integer.parseInt(topicalVersionCode);
    }

    /**
     * The internal avatar id always comes from the name. A URL avatar is loaded here only when the
     * URL changed and a listener exists; otherwise loadResourcesFinish loads it.
     */
    void setUserInfo(String result){
        GameLog.println("userInfo - > userName: " + result);
        JsonReader reader = new JsonReader();
        JsonValue jsonValue = reader.parse(result);
        userName = jsonValue.get("name").asString();
        userAvatarId = Avatar.getAvatarIdForName(userName);

        JsonValue avatarUrlValue = jsonValue.get("avatarUrl");
        if(avatarUrlValue != null){
            String url = avatarUrlValue.asString();
            if(userAvatarUrl == null || !userAvatarUrl.equals(url)){
                userAvatarUrl = url;
                if(userAvatarUrl != null && updateGameData != null){
                    AvatarCache.getInstance().loadAvatar(this, userAvatarUrl);
                }
            }
        }
    }

    /**
     * Passes itself as the SetImage target, so the loaded image arrives through setImage and
     * reaches the listener.
     */
    public void loadResourcesFinish(){
        if(userAvatarUrl == null){
            userAvatar = Avatar.getInternalAvatar(userAvatarId);
        }else{
             AvatarCache.getInstance().loadAvatar(this, userAvatarUrl);
        }
    }

    /**
     * Expects a top-level JSON array with one entry per island, indexed by built-island count.
     */
    void setPrice(String result){
        JsonReader reader = new JsonReader();
        JsonValue jsonValue = reader.parse(result);
        int countIslands = jsonValue.size;
        islandBuildsPrice = new BuildsPrice[countIslands];
        for (int i = 0; i < countIslands; i++) {
            islandBuildsPrice[i] = new BuildsPrice(jsonValue.get(i));
        }
    }

    public int[][] getIslandBuildsPrice(){
        int islandNum = islandData.getBuiltIslands();
        return getIslandBuildsPrice(islandNum);
    }

    /**
     * Returns null before setPrice has run; islandNum must be below the number of price entries.
     */
    public int[][] getIslandBuildsPrice(int islandNum){
        if(islandBuildsPrice == null) return null;
        return islandBuildsPrice[islandNum].getPrice();
    }

    /**
     * Writes the core values, one "buildings<i>" key per building and the planet news counter,
     * then flushes once.
     */
    public void saveUserData(){
        prefs.putLong("totalSpinCount", totalSpinCount);
        prefs.putLong("energy", energy);
        prefs.putLong("money", money);
        prefs.putInteger("defensePoints", defensePoints);
        prefs.putInteger("builtIslands", islandData.builtIslands);
        prefs.putInteger("lastSpinResult", this.lastSpinResult);

        for (int i = 0; i < islandData.buildings.length; i++) {
            prefs.putInteger("buildings" + i, islandData.buildings[i]);
        }
        prefs.putInteger("planetNewsAlerts", this.planetNewsAlerts);
        prefs.flush();
    }

    /**
     * A missing totalSpinCount, read as -1, marks a first start, which silences event
     * notifications until the first applied sync. Stored event ids are appended to eventsId
     * without clearing it first.
     */
    public void loadUserData(){
        totalSpinCount = prefs.getLong("totalSpinCount", -1);

        if(totalSpinCount == -1) {
            isFirstStart = true;
            totalSpinCount = 0;
        }

        energy = prefs.getLong("energy", 0);
        money = prefs.getLong("money", 0);
        defensePoints = prefs.getInteger("defensePoints", 0);
        islandData.builtIslands = prefs.getInteger("builtIslands", 0);
        lastSpinResult = prefs.getInteger("lastSpinResult", 0);

        for (int i = 0; i < islandData.buildings.length; i++) {
            islandData.buildings[i]= prefs.getInteger("buildings" + i, 0);
        }

        planetNewsAlerts = prefs.getInteger("planetNewsAlerts", 0);

        int countIds = prefs.getInteger("eventsIdCount", 0);
        for (int i = 0; i < countIds; i++) {
            eventsId.add(prefs.getLong("eventsId" + i, 0));
        }

        this.fbToken = prefs.getString("FBToken", null);

        // The stored value is an AccountType ordinal; 0, the default, gives DEVICE, and values
        // outside the enum's range throw.
        int accountType = prefs.getInteger("accountType", 0);
        this.accountType = getAccountTypeOfNumber(accountType);

        GameLog.println("totalSpinCount - > " + totalSpinCount );
    }

    private AccountType getAccountTypeOfNumber(int accountType){
        return AccountType.values()[accountType];
    }

    /**
     * Does nothing when the type is unchanged. Otherwise it saves the type and sets
     * isChangeAccountType, which silences event notifications until updateData clears the flag.
     */
    void setAccountType(AccountType accountType){
        if(this.accountType != accountType){
            AccountType oldType = this.accountType;
            this.accountType = accountType;
            saveAccountType();
            isChangeAccountType = true;
            if(updateGameData != null){
                updateGameData.updateAccountType(oldType, this.accountType);
            }
        }
    }

    void saveAccountType(){
        prefs.putInteger("accountType", accountType.ordinal());
        prefs.flush();
    }



    void setUpdateGameData(UpdateGameData updateGameData){
        this.updateGameData = updateGameData;
    }

    long getSpinCount(){
        return totalSpinCount;
    }

    /**
     * Called from the constructor; it hashes a fixed input through MathUtil.getSHA.
     */
    protected String generateDeviceId(){

        return MathUtil.getSHA("Kuz");
    }

    /**
     * Calls the listener without a null check, so setUpdateGameData must come first; id must be 0
     * to 2.
     */
    void setLeaderboard(int id, String value){
        GameLog.println("setLeaderboard " + id + "- > " + value);
        JsonReader reader = new JsonReader();
        JsonValue jsonValue = reader.parse(value);
        leaderboards[id].setData(jsonValue);
        updateGameData.updateLeaderboards(id);
    }

    final String deviceId;

    /**
     * Marks every leaderboard as stale after the player's values change.
     */
    public void updatedValues(){
        for (LeaderboardData leaderboard : leaderboards) {
            leaderboard.needUpdate = true;
        }
    }

    String gcmToken;
    public void setGCMToken(String token){
        gcmToken = token;
    }

    String fbToken;

    public void setFBToken(String fbToken){
        this.fbToken = fbToken;
        saveFBToken();
    }

    private void saveFBToken(){
        prefs.putString("FBToken", fbToken);
        prefs.flush();
    }

    /**
     * Callback from AvatarCache, passed this object in setUserInfo and loadResourcesFinish.
     */
    @Override
    public void setImage(Drawable image) {
        setUserAvatar(image);
    }

    void setUserAvatar(Drawable userAvatar){
            this.userAvatar = userAvatar;
       if(updateGameData != null)   updateGameData.updateUserAvatar(this.userAvatar);
    }


    public String getUserName() {
        return userName;
    }

    public long getEnergy() {
        return energy;
    }

    public long getMoney() {
        return money;
    }

    public long getLastMoneyValues() {
        return lastMoneyValues;
    }

    public int getDefensePoints() {
        return defensePoints;
    }

    public int getBuildIslands() {
        return islandData.builtIslands;
    }

    public IslandData getIslandData(){ return islandData; }

    public TargetIsland[] getTargetIslands() {
        return targetIslands;
    }

    public Array<SFUserEvent> getEvents() {
        return events;
    }

    public LeaderboardData getLeaderboard(int id) {
        return leaderboards[id];
    }

    public boolean unhandledAttackOrSteal(){
        return unhandledAttackOrSteal;
    }

    public RevengeIsland getRevengeAttackIsland(){
        return revengeAttackIsland;
    }

    public int getLastSpinResult() {
        return lastSpinResult;
    }

    public int getTotalAlerts() {
        return totalAlerts;
    }

    public int getShopAlerts() {
        return shopAlerts;
    }

    public int getPlanetNewsAlerts() {
        return planetNewsAlerts;
    }

    public int getDailyBonusAlerts() {
        return dailyBonusAlerts;
    }

    public int getMyPlanetAlerts() {
        return myPlanetAlerts;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    AccountType accountType;
    public Drawable getUserAvatar() {
        return userAvatar;
    }

    public boolean isChangeAccountType() {
        return isChangeAccountType;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public long getTotalSpinCount() {
        return totalSpinCount;
    }

    public String getNextMoveKind() {
        return nextMoveKind;
    }

    public int getTopicalVersionCode() {
        return topicalVersionCode;
    }

    public long getNextDailyBonusTimestamp() {
        return nextDailyBonusTimestamp;
    }

    public long getDailyBonusAmount() { return dailyBonusAmount; }

    public Observable<Long> getDailyBonusTimestampObservable() { return dailyBonusTimestampSubject.distinctUntilChanged(); }

    public long getNextScanningIslandsTimestamp() {
        return nextScanningIslandsTimestamp;
    }

    public long getScanningIslandsAmount() { return scanningIslandsAmount; }

    public Observable<Long> getScanningIslandsTimestampObservable() { return scanningIslandsTimestampSubject.distinctUntilChanged(); }

    public int getCurrentVersionCode() {
        return currentVersionCode;
    }

    public Observable<Long> getTimestampEnergyCycleObservable() {
        return timestampEnergyCycleSubject.distinctUntilChanged();
    }

    public long getTimestampEnergyCycle() {
        return timestampEnergyCycle;
    }

    @Override
    public void dispose() {
        // Drops the reference only; the drawable itself is not disposed here.
        userAvatar =null;
    }

    SyncData copySyncData(SyncData syncData){
        return new SyncData(syncData);
    }

    /**
     * A missing key leaves the previous array in place.
     */
    public void readTargetIslands(JsonValue targetIslandsValue) {
        if(targetIslandsValue != null){
            targetIslands = new TargetIsland[targetIslandsValue.size];
            int index = 0;
            for (JsonValue targetIslandValue : targetIslandsValue.iterator()) {
                targetIslands[index++] = new TargetIsland(targetIslandValue);
            }
        }
    }

    /**
     * Rebuilds the event list from the reply and counts ids not in eventsId. New events raise an
     * attack or steal notification unless this is a first start or an account switch. Example:
     * stored ids {5,6} and incoming {6,7} give 1, and the stored ids become {6,7}.
     */
    public int readEvents(JsonValue eventsValue) {
        int newRecords = 0;
        events.clear();
        if(eventsValue != null){
            int countEvents = eventsValue.size;
            int i=0;
            long[] tempIds = new long[countEvents];
            for (JsonValue eventValue : eventsValue.iterator()) {
                String eventTypeValue = eventValue.get("type").asString();
                JsonValue properties = eventValue.get("properties");
                SFUserEvent sfUserEvent;
                boolean isAttack;
                // Any type other than "SFUserEventAttack" is read as a steal event.
                if(  (isAttack = eventTypeValue.equals("SFUserEventAttack")) ){
                    sfUserEvent = new SFUserEventAttack(properties);
                }else {
                    sfUserEvent = new SFUserEventSteal(properties);
                }
                events.add(sfUserEvent);
                tempIds[i] = properties.get("id").asLong();
                if(!findId(tempIds[i])) {
                    newRecords++;
                    if( !isFirstStart && !isChangeAccountType ){
                        if(isAttack){
                            appNotification.attackNotification((SFUserEventAttack)sfUserEvent);
                        }else{
                            appNotification.stealNotification((SFUserEventSteal)sfUserEvent);
                        }
                    }
                }
                i++;
            }
            // The stored ids are replaced by exactly the ids in this reply, so an id that drops
            // out is forgotten and would count as new if it came back.
            setEventsId(tempIds);
        }else eventsId.clear();
        if(updateGameData != null) updateGameData.updateEventList();
        return newRecords;
    }

    private void readStealTargetsMoney(JsonValue stealTargetsMoneyValue){
        if(stealTargetsMoneyValue != null){
            // A missing key keeps the previous array.
            stealTargetsMoney = stealTargetsMoneyValue.asLongArray();
        }
    }

    long[] stealTargetsMoney;

    private void setEventsId(long[] idArray){
        eventsId.clear();
        for(long id : idArray)eventsId.add(id);
        saveEventsIds();
    }

    /**
     * Linear scan over the boxed ids, comparing unboxed values.
     */
    private boolean findId(long tempId){
         for(long id : eventsId) if(id == tempId)return true;
        return false;
    }

    /**
     * Old keys above the new count stay in Preferences, but loadUserData reads only up to the
     * stored count.
     */
    private void saveEventsIds(){
        prefs.putInteger("eventsIdCount",eventsId.size);
        for (int i = 0; i < eventsId.size; i++) {
            prefs.putLong("eventsId" + i, eventsId.get(i));
        }
        prefs.flush();
    }
}
