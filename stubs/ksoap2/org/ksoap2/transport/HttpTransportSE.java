/*
 * Stand-in for kSOAP2's HTTP transport: posts the envelope's request to the service's URL
 * and hands the reply (a Fault comes with an error status) to the envelope.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {

    /**
     * Stored but never read in this stub; in kSOAP2, true keeps requestDump and responseDump of
     * each call.
     */
    public boolean debug;

    protected final String url;
    protected final int timeout;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    protected HttpURLConnection openConnection(URL serviceUrl) throws IOException {
        return (HttpURLConnection) serviceUrl.openConnection();
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
        HttpURLConnection connection = openConnection(new URL(url));
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("SOAPAction", soapAction);
        try {
            OutputStream request = connection.getOutputStream();
            request.write(envelope.createRequestData());
            request.close();
            InputStream reply = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (reply == null) {
                throw new IOException("HTTP " + connection.getResponseCode() + " without a reply");
            }
            try {
                envelope.parseResponse(reply);
            } finally {
                reply.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
