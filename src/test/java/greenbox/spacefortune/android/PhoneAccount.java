package greenbox.spacefortune.android;

import android.content.Context;
import android.provider.Settings;

import greenbox.spacefortune.utils.MathUtil;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.robolectric.RuntimeEnvironment;

/**
 * The phone's account on the server stand-in, made before the app starts, as an earlier install
 * of the game on this phone made it: the device logs in once by its device id (the game's own
 * formula), so a test can arrange the account with StandInServer.update before the start.
 */
final class PhoneAccount {
    private PhoneAccount() {
    }

    /** Logs this phone's device in; returns its device id, a key for StandInServer.read/update. */
    static String loginBeforeStart() {
        Context context = RuntimeEnvironment.getApplication();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String deviceId = MathUtil.getSHA(androidId + "DEVICE_ID_SALT_PLACEHOLDER");
        login(deviceId);
        return deviceId;
    }

    /** Logs a device in by its device id, as the game does: a new one makes a new account. */
    static void login(String deviceId) {
        try {
            HttpsURLConnection login = open("https://game-server.example:19710/loginByDeviceId/" + deviceId);
            if (login.getResponseCode() != 200) throw new AssertionError("login: " + login.getResponseCode());
            login.disconnect();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A connection to the stand-in server, trusting its certificate. */
    static HttpsURLConnection open(String url) {
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Path.of("stubs/server/server.p12"))) {
                keys.load(in, "changeit".toCharArray());
            }
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keys);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(null, trust.getTrustManagers(), null);
            HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
            connection.setSSLSocketFactory(tls.getSocketFactory());
            return connection;
        } catch (java.io.IOException | java.security.GeneralSecurityException e) {
            throw new AssertionError(e);
        }
    }
}
