/*
 * A ksoap2 transport to an https URL built from a host, port and path. On every connection it
 * loads a PKCS12 keystore from the app's assets and installs an SSL socket factory whose trust
 * managers validate the server's chain against that keystore's certificates.
 */
package lk.mazarin.ws.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import lk.mazarin.RiksApp;

/**
 * The SOAP transport over HTTPS that trusts the server through the keystore in the assets
 */
public class HttpsTransportSE extends org.ksoap2.transport.HttpTransportSE {

    private final String keystorePassword;
    private final String keystoreName;

    public HttpsTransportSE(String host, int port, String file, int timeout, String keystorePassword, String keystoreName) {
        super("https://" + host + ":" + port + file, timeout);
        this.keystorePassword = keystorePassword;
        this.keystoreName = keystoreName;
    }

    @Override
    protected HttpURLConnection openConnection(URL url) throws IOException {
        // The cast relies on the https scheme, which the constructor always sets.
        HttpsURLConnection connection = (HttpsURLConnection) super.openConnection(url);
        // Reads the asset keystoreName plus ".p12" on every connection; a missing asset throws
        // IOException before any setup.
        InputStream keystoreStream = RiksApp.getAppContext().getAssets().open(keystoreName + ".p12");
        try {
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(keystoreStream, keystorePassword.toCharArray());
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(trusted);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers.getTrustManagers(), null);
            // No key managers are given, so no client certificate is offered.
            connection.setSSLSocketFactory(sslContext.getSocketFactory());
        } catch (GeneralSecurityException e) {
            // Keystore and TLS setup errors become IOException, so they fail the call the way a
            // network error does.
            throw new IOException(e);
        } finally {
            // Closed whether loading succeeds or fails.
            keystoreStream.close();
        }
        return connection;
    }
}
