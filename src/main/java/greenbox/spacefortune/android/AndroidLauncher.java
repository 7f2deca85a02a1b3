/*
 * Android activity that hosts the libGDX game and wires in billing, Facebook login and Appodeal
 * ads. onCreate builds the billing API and the game, links them both ways and starts libGDX. It
 * then sets up Facebook and Appodeal and, for Facebook accounts, fetches the user's id, birthday
 * and gender. Activity results go to billing first, then to the Facebook callback manager, and
 * only unhandled ones reach the superclass. Profile responses fill in Appodeal user settings, and
 * login steps and responses are reported to the data tracker.
 */
package greenbox.spacefortune.android;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.UserSettings;
import com.appodeal.gdx.GdxAppodeal;
import com.appodeal.gdx.android.AndroidGdxAppodeal;
import com.appodeal.gdx.callbacks.BannerCallback;
import com.appodeal.gdx.callbacks.InterstitialCallback;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import greenbox.spacefortune.SpaceFortuneGame;
import greenbox.spacefortune.game.GameData;
import greenbox.spacefortune.utils.Notification.AppNotification;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidLauncher extends AndroidApplication implements FacebookCallback<LoginResult> {

    //region Lifecycle
    public AndroidLauncher() {
        //Initializing non-GUI objects.
        GCMAndTimerController.getInstance();
    }

    /**
     *  Will be call just  if the game exist in memory.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Passes isCreate as false, so AppNotification receives true here and false when called
        // from onCreate.
        validateNotification(intent, false);
    }

    /**
     * Handles a click on an attack or steal notification carried by the intent.
     */
    private void validateNotification(Intent intent, boolean isCreate) {
        // AndroidNotificationMessage sets this extra on its notification intents. Intents without
        // the extra read false and are ignored.
        boolean isClickNotification = intent.getBooleanExtra("isClickAttackOrSteal", false);
        if (isClickNotification) {
            AppNotification.getInstance().clickAttackOrStealNotification( !isCreate);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checks the intent that started the activity, in case it came from a notification tap.
        validateNotification(getIntent(), true);

        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Connectivity is sampled only once, here. A missing active network counts as not
        // connected.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

        SpaceFortuneGameAndroid.setHasConnection(isConnected);

        //Keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // billingApi must exist before the game, whose constructor takes it. setGame then gives
        // billing the link back to the game.
        billingApi = new BillingApi(this);

        AndroidGameData gameData = AndroidGameData.getInstance();

        game = new SpaceFortuneGameAndroid(gameData, this, billingApi);
        billingApi.setGame(game);

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

        initialize(game, config);


        initFacebook();

        // setAndroidAppodeal must run first, because initAppodeal goes through
        // GdxAppodeal.getInstance(), which setAndroidAppodeal sets.
        setAndroidAppodeal();
        initAppodeal();

        // This runs after initFacebook because the request relies on the Facebook SDK and its
        // current access token.
        if (gameData.getAccountType() == GameData.AccountType.FACEBOOK) getFacebookUserData();
    }

    @Override
    protected void onPause() {
        super.onPause();

        AppNotification.getInstance().resume();
    }

    @Override
    protected void onResume() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        AppNotification.getInstance().pause();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        billingApi.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AndroidGameLog.d(getLocalClassName(), "onActivityResult requestCode: "+requestCode+
                " resultCode: "+resultCode+" data: "+data);

        // Billing gets the result first. If billing does not handle it, the Facebook callback
        // manager tries, and only when both return false does the superclass see it.
        // callbackManager is assigned in initFacebook, so initFacebook must have run before any
        // result arrives.
        if (!billingApi.handleActivityResult(requestCode, resultCode, data) &&
                ! callbackManager.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    //endregion

    //region Facebook
    private CallbackManager callbackManager;
    private LoginManager loginManager;

    private void initFacebook() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        loginManager = LoginManager.getInstance();
        // Sends login results delivered through callbackManager to this activity's onSuccess,
        // onCancel and onError.
        loginManager.registerCallback(callbackManager, this);
    }

    void loginFB() {
        // Asks only for the user_birthday read permission. The outcome arrives via
        // onActivityResult and the callback manager.
        loginManager.logInWithReadPermissions(this, Collections.singletonList("user_birthday"));
        sendDataTrackerLoginFB("Start");
    }

    @Override public void onSuccess(LoginResult loginResult) {
        AccessToken accessToken =  loginResult.getAccessToken();

        String token = accessToken.getToken();
        // Hands the token to the game before requesting profile data with the access token from
        // this login.
        game.setFBToken(token);
        getFacebookUserData();

        sendDataTrackerLoginFB("Success");
    }

    @Override public void onCancel() {
        AndroidGameLog.d(getLocalClassName(), "Canceled");
        showToast("Canceled");
        sendDataTrackerLoginFB("Canceled");
    }

    @Override public void onError(FacebookException error) {
        String text = error.toString();
        showToast(text);
        // The tracker label becomes "Login FB. Error: " followed by the exception text.
        sendDataTrackerLoginFB("Error: " + text);
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }
    //endregion

    //region Appodeal.
    final BannerCallback bannerCallbacks = new BannerCallback() {
        // The banner and interstitial callbacks are all empty; they only fill the interfaces that
        // setAndroidAppodeal registers.
        @Override public void onBannerLoaded(int height, boolean precache) {}
        @Override public void onBannerFailedToLoad() {}
        @Override public void onBannerShown() {}
        @Override public void onBannerClicked() {}
    };
    final InterstitialCallback interstitialCallbacks = new InterstitialCallback() {
        @Override public void onInterstitialLoaded(boolean isPrecache) {}
        @Override public void onInterstitialFailedToLoad() {}
        @Override public void onInterstitialShown() {}
        @Override public void onInterstitialClicked() {}
        @Override public void onInterstitialClosed() {}
    };

    private void setAndroidAppodeal() {
        GdxAppodeal.setInstance(new AndroidGdxAppodeal(this));
        GdxAppodeal.getInstance().setBannerCallbacks(bannerCallbacks);
        GdxAppodeal.getInstance().setInterstitialCallbacks(interstitialCallbacks);
    }

    private void initAppodeal()
    {
        if (SpaceFortuneGame.isTesting()) {
            // Appodeal logging is turned on only while SpaceFortuneGame.isTesting() is true.
            GdxAppodeal.getInstance().setLogging(true);
        }

        final String APP_KEY = "APPODEAL_APP_KEY_PLACEHOLDER";

        // Ad types bit mask.
        GdxAppodeal.getInstance().initialize(APP_KEY, GdxAppodeal.INTERSTITIAL | GdxAppodeal.REWARDED_VIDEO);

        sendDataTracker("initAppodeal");
    }

    void getFacebookUserData() {
        // Requests the Graph "me" object for the current access token. The reply is handed to
        // onCompleted.
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        AndroidLauncher.this.onCompleted(object, response);
                    }
                });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id, birthday, gender");
        request.setParameters(parameters);
        // The request runs asynchronously, so this method logs its tracker event before any
        // response arrives.
        request.executeAsync();

        sendDataTracker("getFacebookUserData");
    }

    final void onCompleted(JSONObject object, GraphResponse response) {
        FacebookRequestError error = response.getError();

        if (error != null) {
            int errorCode = error.getErrorCode();

            // A Graph error with code 400 starts a new Facebook login. Any other error is only
            // reported.
            if (errorCode == 400)
                loginFB();

            sendDataTrackerResponseFacebookUserData("Error code: " + errorCode);

            return;
        }

        if (object == null) {
            sendDataTrackerResponseFacebookUserData("Json null");
            return;
        }

        // Each field is read through getString, so a missing field is null and is skipped below.
        String id = getString(object, "id");
        String birthday = getString(object, "birthday");
        String gender = getString(object, "gender");

        UserSettings userSettings = Appodeal.getUserSettings(this);

        if (id != null)
            userSettings.setFacebookId(id);

        if (birthday != null)
            userSettings.setBirthday(birthday);

        if (gender != null) {
            UserSettings.Gender sex;
            // Any gender value other than exactly "male" is stored as FEMALE.
            if (gender.equals("male")) {
                sex = UserSettings.Gender.MALE;
            } else {
                sex = UserSettings.Gender.FEMALE;
            }

            userSettings.setGender(sex);
        }

        sendDataTrackerResponseFacebookUserData("Correct");

        // Calls initAppodeal again after the user settings are set, which also sends another
        // "initAppodeal" tracker event.
        initAppodeal();
    }


    private String getString(JSONObject object, String valueName) {
        try {
            // JSONObject.getString throws when the key is absent or not convertible, and that case
            // becomes null.
            return object.getString(valueName);
        } catch (JSONException ignore) {
        }

        return null;
    }
    //endregion

    //region DataTracker.
    private void sendDataTrackerLoginFB(String text) {
        sendDataTracker("Login FB." +" "+  text);
    }

    private void sendDataTrackerResponseFacebookUserData(String text) {
        sendDataTracker("Received response. " + text);
    }

    private void sendDataTracker(String label) {
        // Every tracker event passes this activity's local class name as the first argument.
        SpaceFortuneApp.sendDataTracker(getLocalClassName(), label);
    }
    //endregion

    BillingApi billingApi;
    private SpaceFortuneGameAndroid game;

}
