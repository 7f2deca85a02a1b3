/*
 * Combines two JSSE X509 trust managers into one: one is built from the given key store and the
 * other from the platform's default store. Each check tries the local manager first and falls back
 * to the default one only when the local one rejects the chain. The accepted issuers are the union
 * of both.
 */
package greenbox.spacefortune.utils.net;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts the certificates of the given key store and those the platform trusts by default.
 */
public class UnifiedTrustManager implements X509TrustManager {
    private final X509TrustManager defaultTrustManager;
    private final X509TrustManager localTrustManager;

    public UnifiedTrustManager(KeyStore localKeyStore) throws KeyStoreException, NoSuchAlgorithmException {
        // A null key store makes the factory use the platform's default trust store.
        defaultTrustManager = createTrustManager(null);
        localTrustManager = createTrustManager(localKeyStore);
    }

    private static X509TrustManager createTrustManager(KeyStore keyStore) throws NoSuchAlgorithmException, KeyStoreException {
        // Returns the first X509 manager the factory yields. If the factory yields none, it throws
        // KeyStoreException, so the constructor fails and no null manager is kept.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        throw new KeyStoreException("No X509TrustManager");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            localTrustManager.checkClientTrusted(chain, authType);
        } catch (CertificateException e) {
            // Once the local store rejects the chain, this call decides the result: a
            // CertificateException from it reaches the caller, and the local exception is dropped.
            defaultTrustManager.checkClientTrusted(chain, authType);
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            localTrustManager.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            // The server check falls back in the same way, so a chain is accepted when either
            // store trusts it.
            defaultTrustManager.checkServerTrusted(chain, authType);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Local issuers come first, then the default ones. A certificate found in both stores
        // appears twice.
        List<X509Certificate> issuers = new ArrayList<>(Arrays.asList(localTrustManager.getAcceptedIssuers()));
        issuers.addAll(Arrays.asList(defaultTrustManager.getAcceptedIssuers()));
        return issuers.toArray(new X509Certificate[0]);
    }
}
