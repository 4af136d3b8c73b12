/*
 * Builds a TLS context for one request. Its trust store holds only the given certificates, and key
 * managers come from an optional client key store. It then opens an HttpsURLConnection to the URI
 * with that socket factory and wraps the response stream in a WebResourceResponse. MIME type and
 * charset come from the Content-Type header, defaulting to text/html and utf-8. The certificate
 * streams and the key store stream are closed once read, so callers pass fresh streams on each
 * call.
 */
package com.belnenia.jtools.widget.webview;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Fetches a WebView request over HTTPS with a pinned server certificate and a client key store
 * (two-way TLS).
 */
public class WebSSLUtils {

    /**
     * @param certificates    trusted X.509 certificates (PEM or DER)
     * @param clientKeyStore  the client's key store (BKS, or PKCS12), null for none
     * @param password        password of the key store
     */
    public static WebResourceResponse processRequest(Uri uri, InputStream[] certificates,
                                                     InputStream clientKeyStore, String password) throws Exception {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null, null) creates an empty, initialised store; setCertificateEntry throws on a
        // store that was never loaded.
        trust.load(null, null);
        for (int i = 0; certificates != null && i < certificates.length; i++) {
            // Aliases ca0, ca1, … keep each certificate a separate entry.
            trust.setCertificateEntry("ca" + i, cf.generateCertificate(certificates[i]));
            certificates[i].close();
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);

        KeyManager[] keyManagers = null;
        if (clientKeyStore != null) {
            // A null password becomes an empty char array, used both to open the store and to
            // unlock its keys.
            char[] pwd = password == null ? new char[0] : password.toCharArray();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // The stream is read into memory first so loadKeyStore can parse the same bytes a
            // second time.
            kmf.init(loadKeyStore(readAll(clientKeyStore), pwd), pwd);
            keyManagers = kmf.getKeyManagers();
        }
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers means no client certificate is offered; a null SecureRandom selects
        // the default source.
        context.init(keyManagers, tmf.getTrustManagers(), null);

        HttpsURLConnection conn = (HttpsURLConnection) new URL(uri.toString()).openConnection();
        conn.setSSLSocketFactory(context.getSocketFactory());
        // getContentType makes the connection and reads the response headers before the body
        // stream is taken below.
        String contentType = conn.getContentType();
        String mime = "text/html";
        String encoding = "utf-8";
        if (contentType != null) {
            // Example: "text/html; charset=ISO-8859-1" gives mime text/html and encoding
            // ISO-8859-1.
            String[] parts = contentType.split(";");
            mime = parts[0].trim();
            for (String part : parts) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) encoding = part.substring(8);
            }
        }
        return new WebResourceResponse(mime, encoding, conn.getInputStream());
    }

    private static KeyStore loadKeyStore(byte[] data, char[] pwd) throws Exception {
        try {
            // BKS is tried first. Any failure there falls back to PKCS12 on the same bytes, and a
            // PKCS12 failure propagates to the caller.
            KeyStore ks = KeyStore.getInstance("BKS");
            ks.load(new ByteArrayInputStream(data), pwd);
            return ks;
        } catch (Exception e) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(new ByteArrayInputStream(data), pwd);
            return ks;
        }
    }

    /**
     * Reads to the end of the stream in 4 KB chunks, then closes the stream.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
