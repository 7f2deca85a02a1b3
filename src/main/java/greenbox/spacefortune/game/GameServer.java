/*
 * Abstract game server contract: subclasses implement connection, sync and every game action, and
 * report results through the game screen listener. The shared state is the game data plus three
 * boolean subjects that all start false.
 */
package greenbox.spacefortune.game;

import greenbox.spacefortune.ui.listeners.GameScreenListener;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public abstract class GameServer
{
    protected final GameData gameData;
    /**
     * BehaviorSubjects replay their latest value, so a late subscriber sees the current state at
     * once.
     */
    protected final BehaviorSubject<Boolean> tokenReceivedSubject = BehaviorSubject.create(false);
    protected final BehaviorSubject<Boolean> needLoginFBSubject = BehaviorSubject.create(false);
    protected final BehaviorSubject<Boolean> connectionLostSubject = BehaviorSubject.create(false);
    protected GameScreenListener gameScreenListener;

    public GameServer(GameData gameData)
    {
        this.gameData = gameData;
    }

    public void setGameScreenListener(GameScreenListener gameScreenListener)
    {
        this.gameScreenListener = gameScreenListener;
        // The same listener is also handed to the game data in the same call.
        gameData.setUpdateGameData(gameScreenListener);
    }

    public Observable<Boolean> getTokenReceivedObservable()
    {
        // distinctUntilChanged drops repeated values, so subscribers see the current value and
        // then only changes.
        return tokenReceivedSubject.distinctUntilChanged();
    }

    public Observable<Boolean> getNeedLoginFBObservable()
    {
        return needLoginFBSubject.distinctUntilChanged();
    }

    abstract public void connectServer();
    abstract public void reconnectServer();
    abstract public void sync();
    /**
     * Package-private hook for subclasses; the position is dropped when no screen listener has
     * been set yet.
     */
    void setFinalPosition(int finalPosition)
    {
        if(gameScreenListener != null) {
            gameScreenListener.setFinalPosition(finalPosition);
        }
    }

    abstract public void spin();
    abstract public void buyIslandBuild(int islandBuildNum, int updateNumber);
    abstract public void chooseIslandBuildToAttack(int islandBuildNum);
    abstract public void chooseIslandBuildToRevengeAttack(long targetUserId, int buildType);
    abstract public void revengeAttackBuildings(String ownerName, long targetUserId);
    abstract public void chooseIslandToSteal(int islandNum);
    abstract public void changeName(String name);
    abstract public float getConnectionProgress();
    abstract public void loadLeaderboard(int leaderboardId);
    abstract public void facebookSignIn();
    abstract public void verifyPurchase(BuyProduct buyProduct, GoogleReceipt receipt);
    /**
     * Results arrive on the given listener rather than on the game screen listener.
     */
    abstract public void askDailyBonus(AskDailyBonusListener listener, int selectedIslandNum, boolean onlyAsk);
    abstract public void getTimeUntilEnergyCycle();
    abstract public void askScanningIslands(AskScanningIslandsListener listener, boolean onlyAsk);

}
