/*
 * Talks to the game's HTTPS backend on behalf of GameServer and feeds each reply into GameData and
 * the screen listener. A connection runs as a chain of steps counted in connectionStep: log in for
 * a session token, fetch the price list, sync, read user info, ask the daily bonus and register
 * the push token, ask island scanning, then check the version. Each successful reply calls
 * setConnectionStep, which starts the next request, so a call that starts from an earlier state
 * moves forward through the steps that follow it. The session token is stored in Preferences and
 * appended to most URLs. A 403 reply usually throws it away and restarts login.
 */
package greenbox.spacefortune.game;

import com.appodeal.gdx.callbacks.RewardedVideoCallback;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.ObjectMap;
import com.squareup.okhttp.Response;

import greenbox.spacefortune.SpaceFortuneGame;
import greenbox.spacefortune.game.data.RevengeIsland;
import greenbox.spacefortune.utils.ArrayUtils;
import greenbox.spacefortune.utils.GameLog;
import greenbox.spacefortune.utils.Messages;
import greenbox.spacefortune.utils.net.HttpsRequest;
import greenbox.spacefortune.utils.net.RequestListener;
import greenbox.spacefortune.utils.net.UnifiedTrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class OnlineGameServer extends GameServer {

    /**
     * Base address that getURL puts in front of every relative request path. It is set once in the
     * constructor.
     */
    public final String serverUrl;

    /**
     * Preferences store that holds the session token under the key "token", so that a restart can
     * skip the login step.
     */
    private final Preferences prefs;
    /**
     * Progress through the connect chain, from 0 (nothing done) to 7 (version checked). It only
     * moves forward through setConnectionStep and is reset to 0 by reconnectServer and
     * getNewToken.
     */
    private int connectionStep = 0;
    /**
     * Session token issued by the server. An empty string means no session yet, which makes
     * serverConnection log in instead of syncing.
     */
    private String token;
    /**
     * Set once the push token has been accepted, so later passes through step 4 skip registering
     * it again.
     */
    private boolean isRegisterGcmToken = false;
    /**
     * Remembers that one Facebook re-login has already been asked for after a 403. A second 403 in
     * a row is then reported as a connection error, and a successful sign-in clears it.
     */
    private boolean tryReLoginFB = false;

    /**
     * Instance to hand to the ad SDK. Its only real work is to claim the energy reward on this
     * server.
     */
    public final AdsControlRewardedVideoCallback rewardedVideoCallback = new AdsControlRewardedVideoCallback();
    public class AdsControlRewardedVideoCallback implements RewardedVideoCallback {
        @Override public void onRewardedVideoLoaded() { }
        @Override public void onRewardedVideoFailedToLoad() { }
        @Override public void onRewardedVideoShown() { }
        /**
         * Only a finished video whose reward name is "energy" triggers a server request. The
         * amount is ignored, because the server decides how much energy to grant.
         */
        @Override public void onRewardedVideoFinished(int amount, String name) {
            switch (name){
                case "energy":
                    getFreeEnergyForAds();
                    break;
            }
        }
        @Override public void onRewardedVideoClosed(boolean finished) { }
    }

    public OnlineGameServer(GameData gameData) {
        // Convenience constructor that takes the files, platform type and "token" preferences from
        // the running libGDX application.
        this(gameData, Gdx.files, Gdx.app.getType(), Gdx.app.getPreferences("token"));
    }

    public OnlineGameServer(GameData gameData, Files files, Application.ApplicationType applicationType, Preferences prefs) {
        super(gameData);
        // Replaces the global Gdx.files with the given handle, so that the rest of the game reads
        // files through the same source the caller supplied.
        Gdx.files = files;
        serverUrl = genericServerURL(files);

        GameLog.println("server: url = "+serverUrl);

        this.prefs = prefs;
        // Restores any stored session token before the first connect, so connectServer can go
        // straight to sync.
        loadToken();

        try {
            // If the keystore cannot be read or the TLS context fails to build, the error is only
            // logged and HttpsRequest keeps whatever context it had before.
            HttpsRequest.setContext(createContext(files, applicationType));
        } catch (IOException | KeyStoreException | NoSuchAlgorithmException | CertificateException | KeyManagementException e) {
            println("Error", e.toString());
        }
    }

    /**
     * Single shared server, created by the first initialize call. getInstance returns null until
     * then.
     */
    private static OnlineGameServer instance;

    /**
     * Synchronized so that two threads racing to initialize create only one instance. Later calls
     * are ignored, even when they pass different GameData.
     */
    public static synchronized void initialize(GameData gameData){
        if(instance == null) {
            instance = new OnlineGameServer(gameData);
        }
    }
    public static synchronized void initialize(GameData gameData, Files files, Application.ApplicationType applicationType, Preferences prefs) {
        if(instance == null) {
            instance = new OnlineGameServer(gameData, files, applicationType, prefs);
        }
    }

    public static OnlineGameServer getInstance(){
        return instance;
    }

    public static boolean isInitialized(){
        return instance != null;
    }

    /**
     * Returns a fixed address; the files argument is not read.
     */
    private String genericServerURL(Files files){
        return "https://game-server.example:19710/";
    }

    /**
     * Builds a TLS context that trusts the bundled keystore and the platform's default trust store.
     * Android reads the BKS format, other platforms JKS. No key managers are given, so no client
     * certificate is offered.
     */
    public SSLContext createContext(Files files, Application.ApplicationType applicationType) throws IOException, CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        // The platform type decides both the keystore format and which bundled file name is
        // opened.
        boolean android = applicationType == Application.ApplicationType.Android;
        String KSType = android ? "BKS" : "JKS";

        FileHandle fileHandle = files.internal(android ? "greenbox.server.bks" : "greenbox.server.st");

        KeyStore keyStore = KeyStore.getInstance(KSType);
        // The keystore is read from the app's internal files, so it must ship with the build under
        // the matching name.
        keyStore.load(fileHandle.read(), "KEYSTORE_PASSWORD".toCharArray());

        UnifiedTrustManager trustManager = new UnifiedTrustManager(keyStore);

        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[] {trustManager}, null);
        // Also installs this context as the process-wide default for HttpsURLConnection, so other
        // HTTPS connections made through that class use the same trust rules.
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());

        return context;
    }

    private void setLoad(boolean isLoading) {
        if (gameScreenListener != null) {
            gameScreenListener.setLoad(isLoading);
        }
    }

    /**
     * Handles replies with an unexpected HTTP status: it logs the code, tells the game screen and
     * shows the connection-lost message.
     */
    private void connectionError(int code) {
        println("Connection error: code ", Integer.toString(code));
        gameScreenConnectionError();
        Messages.getInstance().connectionLost();
    }

    /**
     * Handles transport failures such as no response or an I/O error. Unlike connectionError, it
     * also emits true on connectionLostSubject so that subscribers can react.
     */
    private void connectionLost(Throwable t){
        println("Connection Lost", t.toString());
        gameScreenConnectionError();
        Messages.getInstance().connectionLost();
        connectionLostSubject.onNext(true);
    }

    private void gameScreenConnectionError() {
        if (gameScreenListener != null) {
            gameScreenListener.connectionError();
        }
    }

    /**
     * Picks how getURL builds an address. SERVER adds nothing, TOKEN appends "/" plus the session
     * token, and GAME_AMD_TOKEN also puts "spaceFortune/" before the path.
     */
    private enum ServerLocation {
        SERVER,
        TOKEN, GAME_AMD_TOKEN
    }

    /**
     * Takes the login reply body as the new session. The token itself is never logged.
     */
    private void setToken(String token, GameData.AccountType type){
        switch (type) {
            case DEVICE:
                println("login - > token", "<hidden>");
                break;
            case FACEBOOK:
                println("loginFacebook - > token", "<hidden>");
                break;
        }
        // A null or empty body leaves the old token and the step unchanged, so the chain stops
        // here without an error being shown.
        if(token != null && !token.equals("")){
            this.token = token;
            gameData.setAccountType(type);
            tokenReceivedSubject.onNext(true);
            saveToken();
            // Moving to step 1 starts sync. This is what carries a fresh login on into the rest of
            // the connect chain.
            setConnectionStep(1);
        }
    }

    /**
     * Called after a 403. It wipes the stored token, reports false on tokenReceivedSubject,
     * rewinds the chain to 0 and logs in again. The new token then restarts the whole connect
     * sequence from step 1.
     */
    private void getNewToken() {
        token = "";
        saveToken();
        // Set directly rather than through setConnectionStep, because that method refuses to move
        // backwards.
        connectionStep = 0;
        tokenReceivedSubject.onNext(false);
        login();
    }

    private void saveToken() {
        prefs.putString("token", token);
        // Flushed immediately so that a cleared or new token survives if the app is killed.
        prefs.flush();
    }

    private void loadToken() {
        token = prefs.getString("token","");
    }

    /**
     * Ignores any step that is not larger than the current one. For example, at step 7 a later
     * askDailyBonus success calls setConnectionStep(5), which does nothing, so ordinary gameplay
     * calls do not restart the chain.
     */
    private void setConnectionStep(int connectionStep) {
        if (connectionStep > this.connectionStep) {
            this.connectionStep = connectionStep;
            nextRequest(this.connectionStep);
        }
    }

    /**
     * Maps each step to the request that produces the next step. Steps 1 and 2 both go to sync,
     * because sync first loads missing prices (which leads to step 2) before it syncs. Step 7 has
     * no case, which ends the chain.
     */
    private void nextRequest(int connectionStep) {
        switch (connectionStep) {
            case 1:
            case 2:
                sync();
                break;
            case 3:
                getUserInfo();
                break;
            case 4:
                // Passes a null listener: during connect only the GameData update and the step
                // advance matter.
                askDailyBonus(null, -1, true);
                registerGCMTokenOnServer();
                break;
            case 5:
                askScanningIslands(null, true);
                break;
            case 6:
                checkVersion();
                break;
        }
    }

    @Override
    public float getConnectionProgress() {
        // Seven steps in the chain, so reaching step 7 gives exactly 1.0. For example, step 3
        // gives 3/7 ≈ 0.43.
        return connectionStep / 7f;
    }

    @Override
    public void connectServer() {
        // Skips the work once the chain has completed.
        if(getConnectionProgress() != 1) {
            serverConnection();
        }
    }

    @Override
    public void reconnectServer() {
        // Rewinds so that every step runs again, even after a finished connect.
        connectionStep = 0;
        serverConnection();
    }

    private void serverConnection() {
        // A stored token lets the chain start at sync. If the server then rejects it with 403,
        // getNewToken falls back to login.
        if(token.length() > 0){
            sync();
        } else {
            login();
        }
    }

    private void login() {
        // Facebook accounts sign in again with their Facebook token. Every other account type uses
        // the device id.
        if (gameData.accountType == GameData.AccountType.FACEBOOK) {
            facebookSignIn();
        } else {
            loginByDeviceId();
        }
    }

    private void loginByDeviceId(){
        // The device id is sent in the path with SERVER location, because no session token exists
        // yet.
        String location = "loginByDeviceId/" + gameData.deviceId;
        request(location, ServerLocation.SERVER, "GET", new RequestListener() {
            @Override public void onSuccess(Response response,String result) {
                int code = response.code();
                if(code != 200){
                    connectionError(code);
                } else {
                    setToken(result, GameData.AccountType.DEVICE);
                }
            }

            @Override public void onFailure(Throwable t) {
                connectionLost(t);
            }
        });
    }

    @Override
    public void facebookSignIn() {
        // Without a Facebook token nothing is sent and no callback fires.
        String fbToken = gameData.fbToken;
        println("facebookSignIn()", "fbToken: "+(fbToken != null ? "<hidden>" : null));
        if(fbToken != null) {
            setLoad(true);
            ObjectMap<String, String> map = new ObjectMap<>();
            map.put("token", fbToken);

            // When a session already exists, it is appended to the URL so the server can link the
            // Facebook login to that session.
            request("facebookSignIn",
                    token.length() > 0 ? ServerLocation.TOKEN : ServerLocation.SERVER,
                    "POST", map, new RequestListener() {
                        @Override
                        public void onSuccess(Response response, String result) {
                            int code = response.code();
                            println("facebookSignInCode", "" + code);
                            setLoad(false);
                            if (code == 403) {
                                // retry the Facebook login once before reporting an error
                                if (!tryReLoginFB) {
                                    tryReLoginFB = true;
                                    // Asks subscribers to refresh the Facebook login. A new token
                                    // is expected to lead to another facebookSignIn call.
                                    needLoginFBSubject.onNext(true);

                                } else {
                                    connectionError(code);
                                }
                            } else if (code != 200) {
                                connectionError(code);
                            } else {
                                tryReLoginFB = false;
                                setToken(result, GameData.AccountType.FACEBOOK);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            connectionLost(t);
                        }
                    });
        }
    }

    private void getPriceList(){
        // Prices are fetched only once, while they are still unknown. connectionValidate is
        // checked here because this call goes through HttpsRequest directly instead of request().
        if(gameData.islandBuildsPrice == null && connectionValidate()) {
            // Absolute URL outside serverUrl, with no session token, since the price list does not
            // depend on the player.
            HttpsRequest.request("https://game-server.example/space-fortune/resources/price-list.json",
                "GET", null, new RequestListener() {
                    @Override public void onSuccess(Response response,String result) {
                        int code = response.code();
                        println("code", "" + code);
                        if(code != 200){
                            connectionError(code);
                        } else {
                            gameData.setPrice(result);
                            // Step 2 runs sync again, which now finds prices loaded and goes on to
                            // syncData.
                            setConnectionStep(2);
                        }
                    }

                    @Override public void onFailure(Throwable t) {
                        connectionLost(t);
                    }
                });
        }
    }

    @Override
    public void sync() {
        // Sync needs prices first. It returns here, and the price reply's move to step 2 calls
        // sync again.
        if(gameData.islandBuildsPrice == null){
            getPriceList();
            return;
        }
        syncData();
    }

    private void syncData() {
        request("sync", ServerLocation.GAME_AMD_TOKEN, "GET", new RequestListener() {
            @Override public void onSuccess(Response response,String result) {
                int code = response.code();
                println("code", "" + code);
                if(code == 403){
                    getNewToken();
                    return;
                }
                if(code != 200){
                    connectionError(code);
                } else {
                    // Moves the step before the reply is parsed into GameData, so the user-info
                    // request is sent first.
                    setConnectionStep(3);
                    gameData.syncData(result, false);
                }
            }
            @Override public void onFailure(Throwable t) {
                connectionLost(t);
            }
        });
    }

    private void getUserInfo(){
        request("userInfo", ServerLocation.TOKEN, "GET", new RequestListener() {
            @Override public void onSuccess(Response response,String result) {
                int code = response.code();
                println("code", "" + code);
                if(code == 403){
                    getNewToken();
                    return;
                }
                if(code != 200){
                    connectionError(code);
                } else {
                    gameData.setUserInfo(result);
                    setConnectionStep(4);
                }
            }
            @Override public void onFailure(Throwable t) {
                connectionLost(t);
            }
        });
    }

    @Override
    public void spin(){
        // A spin whose attack or steal was never handled is replayed from the stored result,
        // without asking the server. This keeps the player from spinning past it.
        if(gameData.unhandledAttackOrSteal) {
            int finalPosition = gameData.lastSpinResult;
            println("finalPosition", "" + finalPosition);
            setFinalPosition(finalPosition);
            return;
        }

        // Targets from a previous spin are dropped before the new result arrives.
        if(gameData.targetIslands != null){
            ArrayUtils.clear(gameData.targetIslands);
            gameData.targetIslands = null;
        }

        // The spin count goes into the path, for example "spin/12", so the server can match the
        // request to the client's count.
        String spinCount = Long.toString(gameData.getSpinCount());
        String location = "spin/" + spinCount;

        request(location, ServerLocation.GAME_AMD_TOKEN, "POST", new RequestListener() {
            @Override public void onSuccess(Response response,String result) {
                int code = response.code();
                println("code", "" + code);
                if(code == 403){
                    getNewToken();
                    gameScreenConnectionError();
                    return;
                }
                if(code != 200){
                    connectionError(code);
                } else {
                    // Parses the reply into GameData before lastSpinResult is read, so the wheel
                    // stops on the new position.
                    gameData.syncData(result, true);
                    int finalPosition = gameData.lastSpinResult;
                    println("finalPosition", "" + finalPosition);
                    setFinalPosition(finalPosition);
                }
            }

            @Override public void onFailure(Throwable t) {
                connectionLost(t);
            }
        });
    }

    @Override
    public void verifyPurchase(BuyProduct doPurchase, GoogleReceipt receipt) {
        // Sends the store receipt and its signature as form fields for the server to check.
        ObjectMap<String, String> map = new ObjectMap<>();
        map.put("data", receipt.data);
        map.put("signature", receipt.signature);
        request("doPurchase", ServerLocation.GAME_AMD_TOKEN, "POST", map, new RequestListener() {
            @Override public void onSuccess(Response response,String result) {
                int code = response.code();
                println("code", ""+code);
                // Even after a 403, the purchase is reported as failed. The token refresh does not
                // retry the verification.
                if(code == 403){
                    getNewToken();
                    doPurchase.verifyError(code);
                    return;
                }
                if(code != 200){
                    doPurchase.verifyError(code);
                } else {
                    gameData.syncData(result, true);
                    doPurchase.verifySuccessful();
                }
            }

            @Override public void onFailure(Throwable t) {
                // A transport failure is reported to the purchase flow only, not through
                // connectionLost, so no general connection dialog appears.
                doPurchase.verifyConnectionProblem();
            }
        });
    }

    @Override
    public void chooseIslandToSteal(int island) {
        setLoad(true);

        request("steal/"+island, ServerLocation.GAME_AMD_TOKEN, "POST", new RequestListener() {
            @Override public void onSuccess(Response response,String result) {
                int code = response.code();
                println("code", "" + code);
                setLoad(false);

                if(code == 403){
                    getNewToken();
                    gameScreenConnectionError();
                    return;
                }

                if(code != 200){
                    connectionError(code);
                } else {
                    gameData.syncData(result, true);
                    // stealTargetsMoney is read after syncData has updated it from this reply.
                    gameScreenListener.stealResult(gameData.stealTargetsMoney, island);
                }
            }

            @Override public void onFailure(Throwable t) {
                connectionLost(t);
            }
        });
    }

    @Override
    public void changeName(String newName) {
        setLoad(true);
        ObjectMap<String, String> map = new ObjectMap<>();
        map.put("name", newName);

        request("setName", ServerLocation.TOKEN, "POST", map, new RequestListener() {
            @Override public void onSuccess(Response response,String result) {
                int code = response.code();
                println("code", "" + code);
                setLoad(false);
                if(code == 403){
                    getNewToken();
                    gameScreenListener.changeNameResult(false);
                    return;
                }
                if(code != 200){
                    gameScreenListener.changeNameResult(false);
                } else {
                    // Success requires the body to be exactly "ok". Any other 200 body leaves the
                    // old name in place and reports failure.
                    boolean success = result.equals("ok");
                    if(success){
                        gameData.userName = newName;
                        gameScreenListener.updateUserName(newName);
                    }
                    gameScreenListener.changeNameResult(success);
                }
            }

            @Override public void onFailure(Throwable t) {
                connectionLost(t);
                // The screen is told of the failure as well as the general connection-lost
                // handling, so the name dialog can close.
                gameScreenListener.changeNameResult(false);
            }
        });
    }

    @Override
    public void askDailyBonus(AskDailyBonusListener listener, int island, boolean ask) {
        setLoad(true);
        ObjectMap<String, String> map;
        // When ask is true, a one-field form body is sent; when false, the request goes with no
        // body. The server tells the two apart.
        if(ask){
            map = new ObjectMap<>();
            map.put("n", "n");
        } else {
            map = null;
        }

        request("askDailyBonus", ServerLocation.GAME_AMD_TOKEN, "POST", map, new RequestListener() {
            @Override public void onSuccess(Response response,String result) {
                int code = response.code();
                println("code", "" + code);
                setLoad(false);
                if(code == 403){
                    getNewToken();
                    if(listener != null) listener.askDailyBonusError();
                    return;
                }
                if(code != 200){
                    if(listener != null) listener.askDailyBonusError();
                } else {
                    gameData.readDailyBonusResponse(result);
                    // Outside the connect chain this call is ignored, because the step is already
                    // past 5.
                    setConnectionStep(5);
                    if(listener != null) {
                        long nextDailyBonusTimestamp = gameData.getNextDailyBonusTimestamp();
                        // A next-bonus timestamp of 0 means the bonus is available now, so the
                        // amount is reported. Any other value is the time to wait until.
                        if (nextDailyBonusTimestamp == 0) {
                            listener.askDailyBonusAmount(gameData.getDailyBonusAmount(), island);
                        } else {
                            listener.askDailyBonusTimestamp(nextDailyBonusTimestamp);
                        }
                    }
                }
            }

            @Override public void onFailure(Throwable t) {
                connectionLost(t);
                if(listener != null) listener.askDailyBonusError();
            }
        });
    }

    @Override
    public void askScanningIslands(AskScanningIslandsListener listener, boolean ask) {
        // With fewer than 3 built islands, scanning is skipped without a request, and the chain
        // moves straight to the version check.
        if(gameData.islandData.getAbsoluteBuiltIslands() < 3){
            setConnectionStep(6);
            return;
        }
        setLoad(true);
        ObjectMap<String, String> map;
        if(ask){
            map = new ObjectMap<>();
            map.put("n", "n");
        } else {
            map = null;
        }

        request("askDailyScan", ServerLocation.GAME_AMD_TOKEN, "POST", map, new RequestListener() {
            @Override public void onSuccess(Response response,String result) {
                int code = response.code();
                println("code", "" + code);
                setLoad(false);
                if(code == 403){
                    getNewToken();
                    if(listener != null) listener.askScanningIslandsError();
                    return;
                }
                if(code != 200){
                    if(listener != null) listener.askScanningIslandsError();
                } else {
                    gameData.readScanningIslandsResponse(result);
                    // Like the daily bonus, this advance only matters during connect.
                    setConnectionStep(6);
                    if(listener != null) {
                        long nextScanningIslandsTimestamp = gameData.getNextScanningIslandsTimestamp();
                        // A zero timestamp means scanning is available, so the amount is reported
                        // instead of a wait time.
                        if (nextScanningIslandsTimestamp == 0) {
                            listener.askScanningIslandsAmount(gameData.getScanningIslandsAmount());
                        } else {
                            listener.askScanningIslandsTimestamp(nextScanningIslandsTimestamp);
                        }
                    }
                }
            }

            @Override public void onFailure(Throwable t) {
                connectionLost(t);
                if(listener != null) listener.askScanningIslandsError();
            }
        });
    }

    public void checkVersion() {
        int currentVersionCode = gameData.getCurrentVersionCode();
        // The installed version code is sent in the path, and the reply body is stored as the
        // current version code.
        request("checkVersion/"+currentVersionCode, ServerLocation.GAME_AMD_TOKEN, "POST", null, new RequestListener() {
            @Override
            public void onSuccess(Response response, String result) {
                int code = response.code();
                println("code", "" + code);
                setLoad(false);

                if(code == 403){
                    getNewToken();
                    return;
                }

                // Only a 200 reply completes the chain at step 7. Other codes leave the step and
                // the screen as they are.
                if(code == 200){
                    setConnectionStep(7);
                    gameData.setTopicalVersionCode(result);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                connectionLost(t);
            }
        });
    }

    /**
     * Shortcut for requests without a form body.
     */
    public void request(String url, ServerLocation location, String method, RequestListener listener) {
        request(url, location, method, null, listener);
    }

    /**
     * Checks the device's reported connectivity before any request. When offline, it shows the
     * no-internet message and tells the screen, and the caller sends nothing.
     */
    private boolean connectionValidate() {
        boolean validate = true;
        if (!SpaceFortuneGame.isInternetConnection()) {
            validate = false;
            Messages.getInstance().noInternetConnection();
            gameScreenConnectionError();
        }

        return validate;
    }

    /**
     * Common send path: the request is dropped when offline, the URL is built from location, and
     * the listener gets the raw Response and body text. When the request is dropped offline, none
     * of the listener's callbacks are called.
     */
    private void request(String url, ServerLocation location, String method, ObjectMap<String, String> map, RequestListener listener) {
        if(!connectionValidate()){
            return;
        }
        String urlWithToken = getURL(url, location);
        // the session token at the end of the URL is not written to the log
        GameLog.println(location != ServerLocation.SERVER
                ? urlWithToken.substring(0, urlWithToken.length() - token.length()) + "<hidden>"
                : urlWithToken);
        HttpsRequest.request(urlWithToken, method, map, listener);
    }

    /**
     * For example, with token "t", ("sync", GAME_AMD_TOKEN) gives serverUrl +
     * "spaceFortune/sync/t", ("userInfo", TOKEN) gives serverUrl + "userInfo/t", and
     * ("loginByDeviceId/d", SERVER) gives serverUrl + "loginByDeviceId/d".
     */
    private String getURL(String url, ServerLocation location){
        return serverUrl +
                (location == ServerLocation.GAME_AMD_TOKEN ? "spaceFortune/" : "") +
                url +
                (location != ServerLocation.SERVER ? "/"+token : "");
    }

    private void println(String name, String out) {
        GameLog.println(name, out);
    }

    @Override
    public void buyIslandBuild(int island, int build) {
        // The price table is indexed as [island][level - 1]. For example, building level 3 on
        // island 2 costs price[2][2].
        int[][] price = gameData.getIslandBuildsPrice();

        int buildPrice = price[island][build-1];
        // A build the player cannot afford is reported to the screen without a request.
        if (buildPrice > gameData.getMoney()) {
            gameScreenListener.errorBuyIslandBuild(island, build);
            return;
        }

        int currentUpdates = gameData.islandData.buildings[island];
        // Buildings go up one level at a time, to a maximum of 5. For example, an island at level
        // 2 accepts only build 3. Other requests, including any on a maxed island, are dropped
        // without notice.
        if(currentUpdates >= 5 || build != currentUpdates + 1){
            return;
        }

        setLoad(true);

        request("build/"+island, ServerLocation.GAME_AMD_TOKEN, "POST", new RequestListener() {
            @Override public void onSuccess(Response response,String result) {
                int code = response.code();
                println("code", "" + code);
                setLoad(false);

                if(code == 403) {
                    getNewToken();
                    gameScreenConnectionError();
                    return;
                }

                if(code != 200){
                    connectionError(code);
                } else {
                    gameData.syncData(result, false);
                    // The server can return 200 and still refuse the build. isUpdated, set by
                    // syncData, tells the two cases apart.
                    if(!gameData.isUpdated){
                        gameScreenListener.errorBuyIslandBuild(island, build);
                    }
                }
            }

            @Override public void onFailure(Throwable t) {
                connectionLost(t);
            }
        });
    }

    @Override
    public void chooseIslandBuildToAttack(int islandBuildNum) {
        // -1 marks a normal attack in chooseIslandBuild.
        chooseIslandBuild(-1, islandBuildNum);
    }

    public void registerGCMTokenOnServer() {
        String gcmToken = gameData.gcmToken;
        println("registerGcmTokenOnServer", "gcmToken: "+ (gcmToken != null ? "<hidden>" : null));
        // Registers only once per instance, and only when a push token exists. The push token
        // travels in the path with the session token after it.
        if(!isRegisterGcmToken && token != null && gcmToken != null) {
            request("registerGCMToken/" + gcmToken, ServerLocation.TOKEN, "POST", new RequestListener() {
                @Override
                public void onSuccess(Response response, String result) {
                    int code = response.code();
                    println("registerToken code", "" + code);
                    if (code == 403) {
                        getNewToken();
                        return;
                    }
                    if (code != 200) {
                        connectionError(code);
                    } else {
                        isRegisterGcmToken = true;
                        println("registerGcmTokenOnServer", "registerToken: "+ result);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    connectionLost(t);
                }
            });
        }
    }

    @Override
    public void loadLeaderboard(int i) {
        // The leaderboard number is both part of the path and the slot that GameData stores the
        // reply under.
        request("leaderboard/"+i, ServerLocation.GAME_AMD_TOKEN, "GET", new RequestListener() {
            @Override public void onSuccess(Response response, String result) {
                int code = response.code();
                println("code", "" + code);

                if(code == 403){
                    getNewToken();
                    return;
                }

                if(code != 200){
                    connectionError(code);
                } else {
                    gameData.setLeaderboard(i, result);
                }
            }

            @Override public void onFailure(Throwable t) {
                connectionLost(t);
            }
        });
    }

    @Override
    public void revengeAttackBuildings(String ownerName, long targetUserId) {
        setLoad(true);
        // The revenge target is recorded in GameData before the request, so the screen can show
        // it. Every failure path clears it again.
        final RevengeIsland revengeAttackIsland = gameData.getRevengeAttackIsland();
        revengeAttackIsland.setTargetUserId(targetUserId);
        revengeAttackIsland.setOwnerName(ownerName);

        request("attackRevengeBuildings/"+targetUserId, ServerLocation.GAME_AMD_TOKEN, "GET", new RequestListener() {
            @Override public void onSuccess(Response response, String result) {
                int code = response.code();
                println("code", "" + code);
                setLoad(false);

                if(code == 403){
                    getNewToken();
                    revengeAttackIsland.clear();
                    gameScreenConnectionError();
                    return;
                }

                if(code != 200){
                    connectionError(code);
                    revengeAttackIsland.clear();
                } else {
                        // The target's buildings come from this reply, and then the screen is told
                        // to show the revenge attack.
                        gameData.setRevengeIslandBuilds(result);
                        gameScreenListener.revengeAttackResult();
                }
            }

            @Override public void onFailure(Throwable t) {
                revengeAttackIsland.clear();
                connectionLost(t);
            }
        });
    }

    @Override
    public void chooseIslandBuildToRevengeAttack(long targetUserId, int islandBuildNum) {
        chooseIslandBuild(targetUserId, islandBuildNum);
    }

    // a negative targetUserId means a normal attack, otherwise a revenge attack on that user
    private void chooseIslandBuild(long targetUserId, int islandBuildNum) {
        setLoad(true);
        // Normal attacks use "attack/<build>". Revenge attacks also name the target, as in
        // "attackRevenge/42/3".
        final boolean attack = targetUserId < 0;
        String url = attack ?
                "attack/" + islandBuildNum :
                "attackRevenge/" + targetUserId + "/" + islandBuildNum;

        request(url, ServerLocation.GAME_AMD_TOKEN, "POST", new RequestListener() {
            @Override public void onSuccess(Response response, String result) {
                int code = response.code();

                println("code", "" + code);
                setLoad(false);

                if(code == 403){
                    getNewToken();
                    gameScreenConnectionError();
                    return;
                }

                if(code != 200){
                    connectionError(code);
                } else {
                        gameData.syncData(result, true);
                        // A normal attack also clears any pending revenge target. A revenge attack
                        // leaves it for GameData to manage.
                        if(attack) gameData.revengeAttackIsland.clear();
                        // defenseBroken is read after syncData has applied this reply.
                        gameScreenListener.attackResult(islandBuildNum, gameData.defenseBroken);
                }
            }

            @Override public void onFailure(Throwable t) {
                connectionLost(t);
            }
        });
    }

    private void getFreeEnergyForAds() {
        // Called from the rewarded-video callback. The server grants the energy, and syncData
        // applies the new amounts.
        request("getFreeEnergyForAds/", ServerLocation.GAME_AMD_TOKEN, "POST", new RequestListener() {
            @Override public void onSuccess(Response response,String result) {
                int code = response.code();
                println("code", ""+code);
                if(code != 200){
                    connectionError(code);
                } else {
                    gameData.syncData(result, false);
                    println("getFreeEnergyForAds", result);
                }
            }
            @Override public void onFailure(Throwable t) {
                connectionLost(t);
            }
        });
    }

    @Override
    public void getTimeUntilEnergyCycle() {
        setLoad(true);
        // Uses SERVER location, so no token is appended. The "spaceFortune/" prefix is written
        // into the path instead, giving serverUrl + "spaceFortune/getTimeUntilEnergyCycle".
        request("spaceFortune/getTimeUntilEnergyCycle", ServerLocation.SERVER, "GET", new RequestListener() {
            @Override public void onSuccess(Response response,String result) {
                int code = response.code();
                println("code", ""+code);
                setLoad(false);
                if(code == 403){
                    getNewToken();
                } else if(code != 200){
                    connectionError(code);
                } else {
                    gameData.setTimestampEnergyCycle(result);
                }
            }
            @Override public void onFailure(Throwable t) {
                connectionLost(t);
            }
        });
    }
}
