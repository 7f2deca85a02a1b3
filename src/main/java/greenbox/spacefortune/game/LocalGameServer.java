/*
 * Offline game server that keeps player progress in Preferences and fakes spins, steals, attacks
 * and upgrades by writing directly into the game data's sync data. start snapshots the real sync
 * data and target islands, then loads the saved values. saveTrainingData persists them at chosen
 * steps, and finish restores the snapshot and erases the saved keys. Most server actions are
 * empty, and the connection is reported as complete at once.
 */
package greenbox.spacefortune.game;

import com.badlogic.gdx.Preferences;

public class LocalGameServer extends GameServer
{
    private final Preferences prefs;
    /**
     * Snapshot taken by start; it stays null until then, which makes finish do nothing.
     */
    private GameData.SyncData syncData;
    /**
     * The target islands in place when start ran; finish puts them back.
     */
    private TargetIsland[] tempTargetIslands;
    public LocalGameServer(GameData gameData, Preferences prefs)
    {
        super(gameData);
        this.prefs = prefs;
    }

    public void start()
    {
        syncData = gameData.copySyncData(gameData.syncData);
        // Gives the snapshot its own IslandData holding a copy of the buildings array.
        IslandData temp = syncData.islandData;
        syncData.islandData = new IslandData(temp.builtIslands, temp.buildings);

        // Defaults on a first run: 50 energy, no money, no defense points, no islands and every
        // building at level 0.
        gameData.syncData.energy = prefs.getLong("energy", 50);
        gameData.syncData.money = prefs.getLong("money", 0);

        gameData.syncData.defensePoints = prefs.getInteger("defensePoints", 0);

        gameData.syncData.islandData = new IslandData();
        // The count is written directly, skipping validate, so a stored count of six or more does
        // not force the building levels to 4.
        gameData.syncData.islandData.builtIslands = prefs.getInteger("builtIslands", 0);

        int[] buildings = gameData.syncData.islandData.buildings;
        for(int i = 0; i < buildings.length; i++)
        {
            buildings[i] = prefs.getInteger("buildings" + i, 0);
        }

        gameData.updateData();

        gameData.lastMoneyValues = prefs.getLong("lastMoneyValues", 0);

        tempTargetIslands = gameData.targetIslands;
    }


    @Override
    public void connectServer()
    {
    }

    @Override
    public void reconnectServer()
    {
    }

    @Override
    public void sync()
    {
    }

    @Override
    public float getConnectionProgress()
    {
        return 1.0f;
    }

    @Override
    public void chooseIslandToSteal(int num)
    {
        // Fixed rewards for the three targets, with the chosen one raised to 129000; num must be
        // 0, 1 or 2.
        long[] stealTargetsMoney = {90000, 84000, 75000};
        stealTargetsMoney[num] = 129000;

        for(int i = 0; i < stealTargetsMoney.length; i++)
            stealTargetsMoney[i] *= 10.0f / 3.0f;

        // The reward goes into syncData.money, while lastMoneyValues takes gameData.money, which
        // this method has not changed.
        gameData.syncData.money = gameData.money + stealTargetsMoney[num];
        gameData.lastMoneyValues = gameData.money;

        gameScreenListener.stealResult(stealTargetsMoney, num);
        return;
    }

    @Override
    public void revengeAttackBuildings(String ownerName, long targetUserId)
    {
    }

    @Override
    public void buyIslandBuild(int islandBuildNum, int updateNumber)
    {
        int[][] prices = gameData.getIslandBuildsPrice();
        // updateNumber is 1-based: buying level 2 reads the price in column 1, and the lookup
        // happens before the level checks.
        int price = prices[islandBuildNum][updateNumber - 1];
        if(price > gameData.getMoney())
        {
            gameScreenListener.errorBuyIslandBuild(islandBuildNum, updateNumber);
            return;
        }

        int curBuildUpdates = gameData.islandData.buildings[islandBuildNum];
        // The upgrade must be exactly one level above the current one, and the current level must
        // be below 5; for example, a building at level 2 accepts only updateNumber 3.
        if(curBuildUpdates >= 5 || updateNumber != curBuildUpdates + 1)
        {
            gameScreenListener.errorBuyIslandBuild(islandBuildNum, updateNumber);
            return;
        }

        gameData.syncData.money = gameData.money - price;
        // A new array is filled from the current levels and then one entry is raised, so the
        // current array is never edited in place.
        gameData.syncData.islandData.buildings = new int[gameData.islandData.buildings.length];
        int[] buildings = gameData.syncData.islandData.buildings;
        System.arraycopy(gameData.islandData.buildings, 0, buildings, 0, buildings.length);
        buildings[islandBuildNum] = curBuildUpdates + 1;
        gameData.updateData();
    }

    @Override
    public void chooseIslandBuildToAttack(int islandBuildNum)
    {
        gameData.syncData.money = gameData.money + 100000;
        final boolean islandBuildDestroyed = false;

        gameScreenListener.attackResult(islandBuildNum, islandBuildDestroyed);
    }

    @Override
    public void chooseIslandBuildToRevengeAttack(long targetUserId, int buildType) {

    }

    @Override
    public void changeName(String name) {

    }

    @Override
    public void loadLeaderboard(int leaderboardId)
    {
    }

    @Override
    public void spin()
    {

    }

    @Override
    public void facebookSignIn()
    {

    }

    @Override
    public void verifyPurchase(BuyProduct buyProduct, GoogleReceipt googleReceipt)
    {
    }

    @Override
    public void askDailyBonus(AskDailyBonusListener listener, int selectedIslandNum, boolean onlyAsk) {

    }

    @Override
    public void askScanningIslands(AskScanningIslandsListener listener, boolean onlyAsk) {

    }

    @Override
    public void getTimeUntilEnergyCycle()
    {

    }

    public void finish()
    {
        if(syncData != null)
        {
            gameData.syncData = syncData;
            gameData.targetIslands = tempTargetIslands;
            gameData.updateData();
            clearSavedValues();
        }
    }

    /**
     * Step 3 saves defense points, and steps 6, 8 and 9 save the built islands and every building
     * level. Every step, including unlisted ones, also saves lastMoneyValues, energy and money and
     * then flushes.
     */
    public void saveTrainingData(int step)
    {
        switch (step)
        {
            case 3:
                prefs.putInteger("defensePoints", gameData.syncData.defensePoints);
                break;
            case 6:
            case 8:
            case 9:
                IslandData islandData = gameData.syncData.islandData;
                prefs.putInteger("builtIslands", islandData.getAbsoluteBuiltIslands());
                for(int i = 0; i < islandData.buildings.length; i++)
                {
                    prefs.putInteger("buildings" + i, islandData.buildings[i]);
                }
                break;
        }

        prefs.putLong("lastMoneyValues", gameData.money);

        prefs.putLong("energy", gameData.syncData.energy);
        prefs.putLong("money", gameData.syncData.money);
        prefs.flush();
    }

    public void clearSavedValues()
    {
        prefs.remove("energy");
        prefs.remove("money");
        prefs.remove("lastMoneyValues");
        prefs.remove("defensePoints");

        // The number of building keys removed follows the length of the current island data's
        // array.
        IslandData islandData = gameData.getIslandData();
        prefs.remove("builtIslands");
        for(int i = 0; i < islandData.buildings.length; i++)
        {
            prefs.remove("buildings" + i);
        }
        prefs.flush();
    }

    public void fakeSpin(int finalPosition)
    {
        // Each spin costs one energy, but energy never drops below zero.
        gameData.syncData.energy = gameData.energy - (gameData.energy == 0 ? 0 : 1);

        // Each position maps to one reward; positions outside 0 to 9 change only the energy.
        switch (finalPosition)
        {
            case 0:
                gameData.syncData.money = gameData.getMoney() + 1000;
                break;
            case 2:
                gameData.targetIslands = new TargetIsland[1];
                gameData.targetIslands[0] = new TargetIsland();
                gameData.targetIslands[0].buildings = new int[]{4, 3, 2, 3, 3};
                gameData.targetIslands[0].builtIslands = 0;
                gameData.targetIslands[0].ownerName = "Black Jack";
                break;
            case 1:
                gameData.syncData.money = gameData.getMoney() + 100000;
                break;
            case 5:
                gameData.syncData.money = gameData.getMoney() + 50000;
                break;
            case 8:
                gameData.syncData.money = gameData.getMoney() + 25000;
                break;
            case 3:
                gameData.syncData.money = gameData.getMoney() + 10000;
                break;
            case 6:
                gameData.syncData.money = gameData.getMoney() + 5000;
                break;
            case 4:
                // Defense points rise by one unless they already equal 3.
                gameData.syncData.defensePoints = gameData.defensePoints + (gameData.defensePoints == 3 ? 0 : 1);
                break;
            case 7:
                // This adds to the already decremented value: energy 5 becomes 4, then 14.
                gameData.syncData.energy += 10;
                break;
            case 9:
                String[] names = new String[]
                        {
                                "Djon Bobovich",
                                "Alex Polovich",
                                "Black Jack"
                        };

                // Builds three targets with every building at level 4, built-island counts 0, 1
                // and 2, and owner names from the list above.
                gameData.targetIslands = new TargetIsland[3];
                for (int i = 0; i < gameData.targetIslands.length; i++)
                {
                    gameData.targetIslands[i] = new TargetIsland();
                    gameData.targetIslands[i].buildings = new int[]{4, 4, 4, 4, 4};
                    gameData.targetIslands[i].builtIslands = i;
                    gameData.targetIslands[i].ownerName = names[i];
                }
                break;
            default:
                break;
        }
        // The listener gets the position only after the data has changed.
        setFinalPosition(finalPosition);
    }



}
