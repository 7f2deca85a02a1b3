// Stand-in for the phone's Google Play Store in-app billing service (IInAppBillingService, API 3,
// bound with the action com.android.vending.billing.InAppBillingService.BIND in the package
// com.android.vending) and its purchase sheet: there is no Play Store on a Robolectric phone.
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Answers the billing library's calls as the Play Store does, for one-time ("inapp") products.
 * The purchase sheet (the PendingIntent of getBuyIntent) answers the activity that opened it
 * through its onActivityResult: by default the player does not pay (RESULT_CANCELED, response 1,
 * user canceled); after {@link #setPaid(boolean) setPaid(true)}, which only tests call, the
 * purchase is made (RESULT_OK with INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE) and the product is
 * owned until consumed.
 */
public final class PlayStore extends IInAppBillingService.Stub {
    static final int OK = 0, USER_CANCELED = 1, DEVELOPER_ERROR = 5, ALREADY_OWNED = 7, NOT_OWNED = 8;
    static final String INAPP = "inapp";

    private static volatile boolean paid;

    /** Whether the player pays on the purchase sheet (tests only). */
    public static void setPaid(boolean pays) {
        paid = pays;
    }

    private final Activity activity;
    /** Owned products: product id to {purchase data JSON, signature}. */
    private final Map<String, String[]> owned = new LinkedHashMap<>();
    private int orders;

    private PlayStore(Activity activity) {
        this.activity = activity;
    }

    /** Makes the billing service bindable, before the activity (which the sheet answers) is created. */
    static void install(Activity activity) {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"),
                new PlayStore(activity));
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && INAPP.equals(type) ? OK : DEVELOPER_ERROR;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) {
            details.add(json("productId", sku, "type", INAPP, "price", "$1.00", "price_amount_micros", 1_000_000L,
                    "price_currency_code", "USD", "title", sku, "description", sku));
        }
        Bundle answer = response(OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (owned.containsKey(sku)) return response(ALREADY_OWNED);
        Intent sheet = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("sku", sku).putExtra("developerPayload", developerPayload);
        PendingIntent pendingSheet = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, sheet,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The sheet shows once the activity has started it, and the player answers it.
        new Handler(Looper.getMainLooper()).post(() -> answer(pendingSheet, packageName, sku, developerPayload));
        Bundle answer = response(OK);
        answer.putParcelable("BUY_INTENT", pendingSheet);
        return answer;
    }

    private void answer(PendingIntent pendingSheet, String packageName, String sku, String developerPayload) {
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        if (request == null || !pendingSheet.getIntentSender().equals(request.intentSender)) return;
        Intent result = new Intent();
        if (!paid) {
            result.putExtra("RESPONSE_CODE", USER_CANCELED);
            shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_CANCELED, result);
            return;
        }
        String data, signature;
        synchronized (this) {
            int order = ++orders;
            data = json("orderId", "GPA.0000-" + order, "packageName", packageName, "productId", sku,
                    "purchaseTime", System.currentTimeMillis(), "purchaseState", 0,
                    "developerPayload", developerPayload, "purchaseToken", "token-" + order + "-" + sku);
            signature = "signature-" + order;
            owned.put(sku, new String[] {data, signature});
        }
        result.putExtra("RESPONSE_CODE", OK).putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", signature);
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, result);
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
        if (INAPP.equals(type)) {
            for (Map.Entry<String, String[]> purchase : owned.entrySet()) {
                skus.add(purchase.getKey());
                data.add(purchase.getValue()[0]);
                signatures.add(purchase.getValue()[1]);
            }
        }
        Bundle answer = response(OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map.Entry<String, String[]> purchase : owned.entrySet()) {
            if (purchase.getValue()[0].contains("\"purchaseToken\":\"" + purchaseToken + "\"")) {
                owned.remove(purchase.getKey());
                return OK;
            }
        }
        return NOT_OWNED;
    }

    // Not called by the billing library for one-time products.
    @Override
    public int stub(int apiVersion, String packageName, String type) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        throw new UnsupportedOperationException();
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    private static String json(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) object.put((String) keysAndValues[i], keysAndValues[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object.toString();
    }
}
