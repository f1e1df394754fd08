/*
 * Builds a JVM-wide default TLS context that accepts a certificate chain if any of several trust
 * stores accepts it: the JVM default trust material, plus the platform keystore on macOS or
 * Windows. The constructor runs three steps in a fixed order. First it collects one X509 trust
 * manager per store, then it gathers all their accepted issuers into one list, and then it wraps
 * the managers in a single delegating trust manager. The two list fields are filled by the first
 * two steps and read by the wrapper each time a chain is checked. Creating an instance replaces
 * the JVM default SSL context as a side effect.
 */
package com.quatetix.mscope.common.ssl;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class MultipleStoresSSLContext {

    private static final String KEYSTORE_TYPE_APPLE_MY = "KeychainStore";
    private static final String KEYSTORE_TYPE_APPLE_ROOT = "KeychainStore-ROOT";
    private static final String KEYSTORE_TYPE_WINDOWS_MY = "Windows-MY";
    private static final String KEYSTORE_TYPE_WINDOWS_ROOT = "Windows-ROOT";
    TrustManagerFactory trustManagerFactory;
    ArrayList<X509TrustManager> trustManagers = new ArrayList<X509TrustManager>();
    ArrayList<X509Certificate> resultingCertificates = new ArrayList<X509Certificate>();

    /**
     * The order matters: getCertificates reads the trustManagers list that getOSKeyStore fills,
     * and initSSLContext hands both filled lists to the wrapper.
     */
    public MultipleStoresSSLContext() throws NoSuchAlgorithmException, KeyStoreException, CertificateException, IOException, KeyManagementException {
        getOSKeyStore();
        getCertificates();
        initSSLContext(trustManagers, resultingCertificates);
    }

    private void getOSKeyStore() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException {
        // A null type selects the JVM default trust material, and it is added first, so the
        // wrapper always consults it before any OS store.
        trustManagers.add(getKeyStoreInstance(null));

        // Mac is tested before Windows. An os.name matching neither adds no second manager,
        // leaving only the default one.
        if (isMac()) {
            trustManagers.add(getKeyStoreInstance(KEYSTORE_TYPE_APPLE_MY));
        } else if (isWindows()) {
            trustManagers.add(getKeyStoreInstance(KEYSTORE_TYPE_WINDOWS_MY));
        }
    }

    /**
     * Concatenates the accepted issuers of every manager in list order. Certificates present in
     * more than one store appear more than once.
     */
    private void getCertificates() {
        for (X509TrustManager trustManager : trustManagers) {
            resultingCertificates.addAll(Arrays.asList(trustManager.getAcceptedIssuers()));
        }
    }

    /**
     * Each call overwrites the trustManagerFactory field with a fresh factory. It returns the
     * first X509TrustManager that factory yields and throws a RuntimeException if there is none.
     */
    private X509TrustManager getKeyStoreInstance(String instance) throws NoSuchAlgorithmException, KeyStoreException, CertificateException, IOException {

        trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

        if (instance == null) {
            //use null as keystore to use the default for the OS
            trustManagerFactory.init((KeyStore) null);
        } else {
            KeyStore keyStore = KeyStore.getInstance(instance);
            // A keystore must be loaded before the factory can read it. A null stream and null
            // password load it without a file.
            keyStore.load(null, null);
            trustManagerFactory.init(keyStore);
        }
        for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }

        throw new RuntimeException("No X509TrustManager found");
    }

    static String getOperatingSystem() {
        return System.getProperty("os.name");
    }

    public static boolean isMac() {
        // Lowercasing with Locale.ROOT keeps the match independent of the default locale; under a
        // Turkish locale, for example, "I" would otherwise not become "i".
        return getOperatingSystem().toLowerCase(Locale.ROOT).contains("mac");
    }

    public static boolean isWindows() {
        // A substring test, so "Windows 10" lowercases to "windows 10" and matches.
        return getOperatingSystem().toLowerCase(Locale.ROOT).contains("win");
    }

    public void initSSLContext(ArrayList<X509TrustManager> trustManagers, ArrayList<X509Certificate> resultingCertificates) throws NoSuchAlgorithmException, KeyManagementException {
        // wrap the array of X509TrustManagers in a single X509TrustManager instance

        X509TrustManager trustManagerWrapper = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType)
                    throws CertificateException {
                // Tries each delegate in list order and returns on the first acceptance. Otherwise
                // it rethrows the last delegate's exception, or a new one if the list is empty.
                CertificateException lastException = null;
                for (X509TrustManager trustManager : trustManagers) {
                    try {
                        trustManager.checkClientTrusted(chain, authType);
                        return;
                    } catch (CertificateException ex) {
                        lastException = ex;
                    }
                }
                // no trust manager accepted the chain
                throw lastException != null ? lastException : new CertificateException("No trust manager accepted the certificate chain");
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType)
                    throws CertificateException {
                // The same first-acceptance rule applies to server chains. A server certificate
                // trusted only by the OS store fails the default manager and then passes the
                // second.
                CertificateException lastException = null;
                for (X509TrustManager trustManager : trustManagers) {
                    try {
                        trustManager.checkServerTrusted(chain, authType);
                        return;
                    } catch (CertificateException ex) {
                        lastException = ex;
                    }
                }
                // no trust manager accepted the chain
                throw lastException != null ? lastException : new CertificateException("No trust manager accepted the certificate chain");
            }

            //the actual resulting certificates
            private X509Certificate[] discoveredCertificates() {
                // Builds a new array on every call, so callers cannot change the shared list
                // through it.
                return resultingCertificates.toArray(new X509Certificate[0]);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return discoveredCertificates();
            }
        };

        // Null key managers and a null random source are left to the installed providers'
        // defaults.
        SSLContext sslContext = SSLContext.getInstance("TLS");

        sslContext.init(null, new TrustManager[]{trustManagerWrapper}, null);
        // Every later SSLContext.getDefault() caller in this JVM receives this context.
        SSLContext.setDefault(sslContext);
    }
}
