/*
 * Runs the in-app purchase flow for the game's coin and energy packs on top of BillingProcessor,
 * and hands each purchase receipt to the game for server verification. buyProduct starts a
 * purchase, onProductPurchased builds a GoogleReceipt and calls verifyPurchase, and the game
 * answers through verifySuccessful, verifyError or verifyConnectionProblem. After a successful
 * verification the product is consumed and a dialog shows the amount. currentProductId,
 * googleReceipt, needConsume and verifyAfterConnectionProblem are shared across these callbacks
 * and are copied to SharedPreferences when a purchase cannot be finished yet, so the constructor
 * can restore it and later connection or token events can retry. setGame must be called before
 * start or any billing callback, because most paths use game.
 */
package greenbox.spacefortune.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;

import greenbox.spacefortune.SpaceFortuneGame;
import greenbox.spacefortune.game.BuyProduct;
import greenbox.spacefortune.game.GameData;
import greenbox.spacefortune.game.GameServer;
import greenbox.spacefortune.game.GoogleReceipt;
import greenbox.spacefortune.utils.Messages;
import greenbox.spacefortune.utils.TextFormat;

import java.util.Arrays;

import rx.Observable;
import rx.Subscription;

public class BillingApi implements BillingProcessor.IBillingHandler, BuyProduct {
    @NonNull
    private final String premiumId = "android.test.purchased";
    /**
     * Created in the constructor with this object as its handler, so every billing callback below
     * comes back here.
     */
    protected BillingProcessor bp;
    private Activity currentActivity;
    private SpaceFortuneGameAndroid game;
    private GoogleReceipt googleReceipt;
    /**
     * Set before bp.purchase so onProductPurchased can tell whether the reported product is the
     * one this session asked for; null when no purchase is pending.
     */
    private String currentProductId;

    @NonNull
    private final String NAME_PREFERENCE = "billing";
    @NonNull
    private final String PREFERENCE_PRODUCT_ID = "productID";
    @NonNull
    private final String PREFERENCE_NEED_CONSUME = "needConsume";
    @NonNull
    private final String PREFERENCE_DATA = "data";
    @NonNull
    private final String PREFERENCE_SIGNATURE = "signature";
    /**
     * True from the moment a consume is attempted until it succeeds; it is persisted with the
     * receipt, and while it is true a 400 from the server counts as success.
     */
    private boolean needConsume = false;

    /**
     * Counts automatic retries in verifyConnectionProblem; reset to zero by a success or a
     * definite server error.
     */
    private int attemptsReVerificationWhenConnectionProblem = 0;
    /**
     * Holds the result of the last pending-purchase check, or true after a failed server call,
     * which makes a 400 answer count as success.
     */
    private boolean verifyAfterConnectionProblem = false;
    @NonNull
    private final String[] productIDs = {"money200000", "money1000000", "money2500000", "money10000000", "money15000000",
            "energy15", "energy40", "energy100", "energy350", "energy600"};
    @NonNull
    private final int[] price = {200000, 1000000, 2500000, 10000000, 15000000, 15, 40, 100, 350, 600};
    private Subscription subscriptionHasConnection;
    private Subscription subscriptionTokenReceived;


    public BillingApi(Activity activity) {
        bp = new BillingProcessor(activity, null, this);
        currentActivity = activity;

        // Runs after bp exists because restoring a saved product without stored receipt data reads
        // the transaction details from bp.
        loadPurchasedProductData();
    }

    public void setGame(SpaceFortuneGameAndroid game) {
        this.game = game;
    }


    /**
     * Verifies a leftover purchase now if billing is ready (otherwise onBillingInitialized does
     * it), then retries whenever a connection or server token arrives.
     */
    void start() {
        if (bp.isInitialized()) {
            verifyAfterConnectionProblem = verifyOldPurchasedProduct();
        }

        Observable<Boolean> hasConnection = SpaceFortuneGame.getHasConnectionSubject();
        subscriptionHasConnection = hasConnection.subscribe(this::reVerificationAfterConnectionLost);

        //если после запуска приложения не проходила верификация старых покупок
        GameServer gameServer = SpaceFortuneGame.getInstance().getGameServer();
        Observable<Boolean> tokenReceived = gameServer.getTokenReceivedObservable();
        subscriptionTokenReceived = tokenReceived.subscribe(this::reVerificationAfterConnectionLost);
    }

    /**
     * только в тех случаях когда почему то не отработал метод verifyPurchase (текущий онлайн праверки покупки)
     * распрасит последние данные об оплате и проверит на сервере
     *
     * */
    private boolean verifyOldPurchasedProduct() {
        boolean startGetProduct = true;

        AndroidGameLog.d(currentActivity.getLocalClassName(), "checkPurchasedProduct");
        if (googleReceipt == null) {
            for (String productID : productIDs) {
                boolean isPurchased = bp.isPurchased(productID);
                AndroidGameLog.d(currentActivity.getLocalClassName(), "isPurchased productID: " + productID + " " + isPurchased);
                if (isPurchased) {
                    TransactionDetails transactionDetails = bp.getPurchaseTransactionDetails(productID);
                    setCurrentProductData(transactionDetails);

                    verifyPurchase(googleReceipt);
                    sendDataTrackerVerifyPurchase(true);

                    //цикл прерывается изза последнего verifyPurchased
                    return startGetProduct;
                }
            }
            return false;
        } else {
            verifyPurchase(googleReceipt);
            sendDataTrackerVerifyPurchase(true);
        }

        return startGetProduct;
    }

    private void setCurrentProductData(TransactionDetails transactionDetails) {
        PurchaseInfo purchaseInfo = transactionDetails.purchaseInfo;
        setCurrentProductData(transactionDetails.productId,
                purchaseInfo.responseData, purchaseInfo.signature);
    }

    private void setCurrentProductData(String productId, String responseData, String signature) {
        currentProductId = productId;
        googleReceipt = new GoogleReceipt(responseData, signature);
    }

    private void clearGoogleReceipt() {
        currentProductId = null;
        googleReceipt = null;
    }

    /**
     * Called from both subscriptions in start; false values are ignored, so only a regained
     * connection or a received token triggers a new check.
     */
    void reVerificationAfterConnectionLost(boolean isConnectionOrSetToken) {
        if (isConnectionOrSetToken) {
            verifyAfterConnectionProblem = verifyOldPurchasedProduct();
            sendDataTracker("reVerificationAfterConnectionLost");
        }
    }

    /**
     * verify purchase
     * */
    @Override
    public void onProductPurchased(@NonNull String productId, @NonNull TransactionDetails transactionDetails) {
        AndroidGameLog.d(currentActivity.getLocalClassName(), "onProductPurchased " + transactionDetails.toString());

        // A purchase for another product, or one with no request from this session, is not
        // verified directly; the owned-product scan picks up whatever is pending instead.
        if (currentProductId == null || !transactionDetails.productId.equals(currentProductId)) {
            sendDataTracker("onProductPurchased");
            verifyOldPurchasedProduct();
        } else {
            setCurrentProductData(transactionDetails);

            verifyPurchase(googleReceipt);
            sendDataTracker("onProductPurchased");
            sendDataTrackerVerifyPurchase(false);
        }
    }

    /**
     * In this case, there is the possibility that the order was processed earlier and was not consumed, so it should be verified.
     * */
    @Override
    public void onPurchaseHistoryRestored() {
        AndroidGameLog.d(currentActivity.getLocalClassName(), "onPurchaseHistoryRestored " + currentProductId);
        sendDataTracker("onPurchaseHistoryRestored");

        verifyOldPurchasedProduct();
    }

    @Override
    public void onBillingError(int errorCode, Throwable throwable) {
        String billingError = "onBillingError code: " + errorCode;
        AndroidGameLog.e(currentActivity.getLocalClassName(), billingError, throwable);
        sendDataTracker(billingError + " throwable: " + throwable);

        // Clears the busy state so the game does not stay blocked after a failed or cancelled
        // purchase.
        game.setBusy(false);

        //When errorCode is 6, then it is a Google API error
        if (errorCode == 6) {
            purchaseApiError();
        } else {
            purchaseFailedMessage();
        }
    }

    /**
     * Called when BillingProcessor was initialized and it's ready to purchase
     */
    @Override
    public void onBillingInitialized() {
        AndroidGameLog.d(currentActivity.getLocalClassName(), "onBillingInitialized");

        //start() skips verification while billing is not yet initialized
        if (game.getGameServer() != null) {
            verifyAfterConnectionProblem = verifyOldPurchasedProduct();
        }
    }

    /**
     * Start purchase
     * */
    @Override
    public void buyProduct(String productId) {
        sendDataTracker("buyProduct : " + productId);
        AndroidGameLog.d(currentActivity.getLocalClassName(), "buyProduct" + productId);
        AndroidGameLog.d(currentActivity.getLocalClassName(), "currentProductId" + currentProductId);
        AndroidGameLog.d(currentActivity.getLocalClassName(), "googleReceipt" + googleReceipt);

        // A pending earlier purchase blocks a new one: it is re-verified and the user is asked to
        // wait, because one shared receipt slot cannot track two purchases at once.
        boolean isPurchased = verifyOldPurchasedProduct();
        if (isPurchased) {
            notIssuedPurchase();
        } else {
            currentProductId = productId;
            bp.purchase(currentActivity, productId);
        }
    }

    /**
     * Verify purchase on server
     * */
    public void verifyPurchase(GoogleReceipt googleReceipt) {
        AndroidGameLog.d(currentActivity.getLocalClassName(), "verifyPurchase " + googleReceipt.data + " " + googleReceipt.signature);
        game.setBusy(true);
        game.verifyPurchase(googleReceipt);
    }


    @Override
    public void verifySuccessful() {
        AndroidGameLog.d(currentActivity.getLocalClassName(), "verifySuccessful");
        sendDataTracker("verifySuccessful");
        // Kept because a successful consume clears currentProductId before the success dialog
        // needs it.
        String tempProductId = currentProductId;
        consumePurchase(currentProductId);
        attemptsReVerificationWhenConnectionProblem = 0;
        game.setBusy(false);
        verifyAfterConnectionProblem = false;
        GameData data = game.getGameData();
        data.updateData();
        purchaseSuccessfulMessage(tempProductId);
    }

    /**
     * needConsume is set to true first so that, if the consume fails, the saved record says the
     * server already accepted the receipt and a later 400 is treated as success. On success the
     * saved record and in-memory receipt are cleared, which ends the pending-purchase state
     * checked by verifyOldPurchasedProduct.
     */
    private void consumePurchase(String currentProductId){
        needConsume = true;
        if (bp.consumePurchase(currentProductId)) {
            AndroidGameLog.d(currentActivity.getLocalClassName(), "consumePurchase true");
            needConsume = false;
            clearSavedPurchasedProductData();
            clearGoogleReceipt();
        } else {
            AndroidGameLog.d(currentActivity.getLocalClassName(), "consumePurchase false");
            savePurchasedProductData();
            needSyncOfGoogle();
        }
        sendDataTracker("consumePurchase is " + (!needConsume));
    }

    @Override
    public void verifyError(int responseCode) {
        AndroidGameLog.e(currentActivity.getLocalClassName(), "verifyError code: " + responseCode);
        sendDataTracker("verifyError responseCode: " + responseCode);
        switch (responseCode) {
            case 400:
                // A 400 is only reported as bad data for a fresh purchase; after a connection
                // problem or a failed consume it is taken as already credited and finished through
                // verifySuccessful.
                if (!verifyAfterConnectionProblem && !needConsume) {
                    //not correct data
                    serverErrorNotCorrectData();
                } else {
                    verifySuccessful();
                }
                verifyAfterConnectionProblem = false;
                break;
            default:
                // Any other code keeps the receipt saved and flags it for retry on the next
                // connection or token event.
                verifyAfterConnectionProblem = true;
                savePurchasedProductData();
                serverConnectionProblem();
                break;
        }
        attemptsReVerificationWhenConnectionProblem = 0;
        game.setBusy(false);
    }

    @Override
    public void verifyConnectionProblem() {
        // The logged count is one less than the stored counter.
        sendDataTracker("verifyConnectionProblem attempts: " + (attemptsReVerificationWhenConnectionProblem - 1));

        verifyAfterConnectionProblem = true;
        savePurchasedProductData();

        //после 6 раз перестает искать даже если есть интернет
        if (!SpaceFortuneGame.isInternetConnection() || attemptsReVerificationWhenConnectionProblem > 5) {
            game.setBusy(false);
            serverConnectionProblem();
        } else {
            attemptsReVerificationWhenConnectionProblem++;
            verifyPurchase(googleReceipt);
            sendDataTrackerVerifyPurchase(false);
        }
    }

    /**
     * Restores the purchase saved by savePurchasedProductData. A missing key reads as an empty
     * string, so an empty product ID means nothing was saved; if only the receipt parts are
     * missing they are rebuilt from bp's transaction details.
     */
    private void loadPurchasedProductData() {
        SharedPreferences prefs = currentActivity.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE);
        String productID = prefs.getString(PREFERENCE_PRODUCT_ID, "");
        needConsume = prefs.getBoolean(PREFERENCE_NEED_CONSUME, false);
        String data = prefs.getString(PREFERENCE_DATA, "");
        String signature = prefs.getString(PREFERENCE_SIGNATURE, "");

        if (!productID.equals("")) {
            if (data.equals("") || signature.equals("")) {
                TransactionDetails transactionDetails = bp.getPurchaseTransactionDetails(productID);
                setCurrentProductData(transactionDetails);
            } else {
                setCurrentProductData(productID, data, signature);
            }
        }
    }

    /**
     * Writes nothing when no product is pending; otherwise googleReceipt must be set alongside
     * currentProductId, as setCurrentProductData does.
     */
    private void savePurchasedProductData() {
        if (currentProductId != null) {
            SharedPreferences prefs = currentActivity.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            editor.putString(PREFERENCE_PRODUCT_ID, currentProductId);
            editor.putBoolean(PREFERENCE_NEED_CONSUME, needConsume);
            editor.putString(PREFERENCE_DATA, googleReceipt.data);
            editor.putString(PREFERENCE_SIGNATURE, googleReceipt.signature);
            editor.apply();
        }
    }

    private void clearSavedPurchasedProductData() {
        SharedPreferences prefs = currentActivity.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(PREFERENCE_PRODUCT_ID);
        editor.remove(PREFERENCE_NEED_CONSUME);
        editor.remove(PREFERENCE_DATA);
        editor.remove(PREFERENCE_SIGNATURE);
        editor.apply();
    }


    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result intent returns false without passing it to bp.
        return (data != null) && bp.handleActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy() {
        // Releases the billing connection and drops both subscriptions so no callback reaches this
        // object after destruction.
        if (bp != null) {
            bp.release();
        }
        unsubscribe();
    }

    private void unsubscribe(){
        if (subscriptionHasConnection != null) subscriptionHasConnection.unsubscribe();
        if (subscriptionTokenReceived != null) subscriptionTokenReceived.unsubscribe();
    }

    /**
     * Presents custom dialog messages
     * */
    private void purchaseFailedMessage() {
        String message = "The purchase failed. Try again";
        showDialogMessage(message);
    }

    private void purchaseSuccessfulMessage(String productID) {
        String positivePrice = "Congratulations! You purchased\n";
        // Looks up the amount by position in productIDs; e.g. "energy40" is at index 6, so the
        // price is 40 and, since 6 > 4, the text ends with " energy", while "money1000000" at
        // index 1 gives 1000000 " coins".
        int positionID = Arrays.asList(productIDs).indexOf(productID);
        int currentPrice = price[positionID];
        String type;
        if (positionID > 4) type = " energy";
        else type = " coins";
        showDialogMessage(positivePrice + TextFormat.divisionAmongRanks(currentPrice) + type);
    }

    private void purchaseApiError() {
        String message = "Try to clear cache\nof google play services.\nIf the problem persists\ncontact google support";
        showDialogMessage(message);
    }

    private void notIssuedPurchase() {
        String message = "Your previous purchase is\nstill processing. Please wait...";
        showDialogMessage(message);
    }

    private void needSyncOfGoogle() {
        String message = "Need sync of Google.\nPlease wait..";
        showDialogMessage(message);
    }

    private void serverErrorNotCorrectData() {
        String message = "A server error\noccurred, or the purchase\ndata is incorrect";
        showDialogMessage(message);
    }

    private void serverConnectionProblem() {
        String message = "Connection problem.\nThe purchase will be completed\nas soon as possible";
        showDialogMessage(message);
    }

    private void showDialogMessage(String message) {
        Messages.getInstance().showDialogMessage(message);
    }

    private void sendDataTrackerVerifyPurchase(boolean isOld) {
        String tag;
        if (isOld) {
            tag = "verifyOldPurchasedProduct";
        } else {
            tag = "verifyPurchasedProduct";
        }
        sendDataTracker(tag);
    }

    private void sendDataTracker(String text) {
        sendDataTracker(text, currentProductId);
    }

    private void sendDataTracker(String text, String productID) {
        // Appends " /" and the product ID when one is known, so tracker events for the same
        // purchase can be grouped.
        String cause = productID == null ? "" : " /" + productID;
        SpaceFortuneApp.sendDataTracker("BillingApi", text + cause);
    }

}
