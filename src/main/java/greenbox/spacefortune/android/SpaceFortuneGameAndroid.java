/*
 * Android side of the game. It forwards purchases to the billing API, passes receipts to the game
 * server and relays the server's verification verdicts back to billing. It also bridges Facebook
 * login and invites, browser and mail intents, analytics hits and network state into the shared
 * game class. The launcher activity supplies the context for every dialog and intent started here.
 */
package greenbox.spacefortune.android;

import android.content.Intent;
import android.net.Uri;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;

import greenbox.spacefortune.SpaceFortuneGame;
import greenbox.spacefortune.game.BuyProduct;
import greenbox.spacefortune.game.GameData;
import greenbox.spacefortune.game.GoogleReceipt;

public class SpaceFortuneGameAndroid extends SpaceFortuneGame implements BuyProduct {
    private AndroidLauncher androidLauncher;
    private BillingApi billingApi;

    static {
        isTesting = false;
        isOperaStore = false;
    }

    public SpaceFortuneGameAndroid(GameData gameData, AndroidLauncher androidLauncher, BillingApi billingApi)
    {
        super(gameData);
        this.androidLauncher = androidLauncher;
        this.billingApi = billingApi;
    }

    @Override
    public void create() {
        super.create();
        // Billing starts only after the base game has been created.
        billingApi.start();
    }

    @Override
    protected void sendDataTrackerLocal(String url, String desc) {
        SpaceFortuneApp.sendDataTracker(url, desc);
    }

    static void setHasConnection(boolean hasConnection) {
        // Updates the static flag and pushes the value to subscribers of the shared connection
        // subject; the connectivity receiver calls this.
        isInternetConnection = hasConnection;
        hasConnectionSubject.onNext(hasConnection);
    }

    @Override
    public void buyProduct(String productId)
    {
        billingApi.buyProduct(productId);
    }

    public void verifyPurchase(GoogleReceipt googleReceipt)
    {
        // Without a game server the receipt is dropped; with one, this object is passed along so
        // the server can answer through the verify callbacks below.
        if(gameServer != null)
        {
            gameServer.verifyPurchase(this, googleReceipt);
        }
    }

    @Override
    public void verifySuccessful()
    {
        billingApi.verifySuccessful();
    }

    @Override
    public void verifyError(int responseCode)
    {
        billingApi.verifyError(responseCode);
    }

    @Override
    public void verifyConnectionProblem()
    {
        billingApi.verifyConnectionProblem();
    }

    @Override
    public void loginFB()
    {
        androidLauncher.loginFB();
    }

    public void setFBToken(String fbToken)
    {
        gameData.setFBToken(fbToken);
        // The token is stored even when no server exists yet; sign-in is triggered only when one
        // does.
        if(gameServer != null) {
            gameServer.facebookSignIn();
        }
    }

    @Override
    public void inviteFriendsFB()
    {
        if (AppInviteDialog.canShow())
        {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl("https://fb.me/YOUR_APP_LINK_ID")
                    .build();

            AppInviteDialog.show(androidLauncher, content);
        }
    }

    @Override
    public void followUrl(String url) {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        androidLauncher.startActivity(sendIntent);
    }

    @Override
    public void sendMessageToMail(String mail, String text) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mail});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Space fortune support");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        // The intent is started only when some activity can handle it, which avoids an
        // ActivityNotFoundException on devices with no mail app.
        if (sendIntent.resolveActivity(androidLauncher.getPackageManager()) != null) {
            androidLauncher.startActivity(sendIntent);
        }
    }
}
