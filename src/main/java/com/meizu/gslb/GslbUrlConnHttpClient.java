/*
 * Sends a wrapped request over HttpURLConnection and returns the opened connection inside a
 * response object. performRequest takes the proxy's URL and configures TLS when the connection is
 * HTTPS. It then applies headers and the connect timeout, and picks multipart POST, form POST or
 * GET from the request's contents before connecting. The connection is kept in a field so that
 * close() can disconnect it later, and each performRequest call replaces it.
 */
package com.meizu.gslb;

import android.net.Uri;

import com.meizu.gslb.network.CustomHostnameVerifier;
import com.meizu.gslb.network.urlconn.certificate.UrlConnHostnameVerifier;
import com.meizu.gslb.util.GslbLog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class GslbUrlConnHttpClient implements GslbHttpClient<GslbUrlConnResponse, GslbSimpleRequest> {
    public static final String CHARSET = "UTF-8";
    public static final String CONTENT_TYPE = "Content-Type";
    /**
     * This is the last connection opened by performRequest. It is null before the first call, and
     * close() then does nothing.
     */
    private HttpURLConnection mConnection;

    private void addHeaders(Map<String, String> map) {
        if (map != null && map.size() > 0) {
            for (String key : map.keySet()) {
                // setRequestProperty replaces any earlier value, so for a repeated key the last
                // map applied wins.
                this.mConnection.setRequestProperty(key, map.get(key));
            }
        }
    }

    /**
     * Writes each non-null key as key=value& using URLEncoder, in the map's iteration order, with
     * a null value written as empty. For example, {a: "x y", b: null} gives a=x+y&b=&.
     */
    private byte[] params2Bytes(Map<String, String> map, String charset) throws IOException {
        StringBuilder sb = new StringBuilder();
        try {
            for (String key : map.keySet()) {
                if (key != null) {
                    String value = map.get(key);
                    sb.append(URLEncoder.encode(key, charset));
                    sb.append('=');
                    sb.append(value == null ? "" : URLEncoder.encode(value, charset));
                    sb.append('&');
                }
            }
            return sb.toString().getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            throw new IOException("Encoding not supported: " + charset, e);
        }
    }

    public void close() {
        if (this.mConnection != null) {
            this.mConnection.disconnect();
        }
    }

    @Override
    public GslbUrlConnResponse performRequest(GslbRequestProxy<GslbSimpleRequest> gslbRequestProxy) throws IOException {
        GslbSimpleRequest gslbRequest = gslbRequestProxy.getGslbRequest();
        // This rewrite flag decides which socket factory and hostname verifier the request hands
        // back.
        boolean isUseNewUrl = gslbRequestProxy.isUseNewUrl();
        GslbLog.d("request url: " + gslbRequestProxy.getUrl());
        this.mConnection = (HttpURLConnection) new URL(gslbRequestProxy.getUrl()).openConnection();
        if (this.mConnection instanceof HttpsURLConnection) {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) this.mConnection;
            SSLSocketFactory sslSocketFactory = gslbRequest.getSSLSocketFactory(isUseNewUrl);
            HostnameVerifier hostnameVerifier = gslbRequest.getHostnameVerifier(isUseNewUrl);
            // When the URL was rewritten, verify the certificate against the original host.
            if (isUseNewUrl && hostnameVerifier == null) {
                // This runs only when the request supplied no verifier. The expected host comes
                // from the request's own URL, not from the proxy's getUrl().
                hostnameVerifier = new UrlConnHostnameVerifier(new CustomHostnameVerifier(Uri.parse(gslbRequest.getUrl()).getHost()));
            }
            if (sslSocketFactory != null) {
                httpsURLConnection.setSSLSocketFactory(sslSocketFactory);
            }
            if (hostnameVerifier != null) {
                httpsURLConnection.setHostnameVerifier(hostnameVerifier);
            }
        }
        // Request headers go on first and proxy headers second, so a proxy header overrides a
        // request header with the same name.
        addHeaders(gslbRequest.getHeaders());
        addHeaders(gslbRequestProxy.getHeaders());
        // Only the connect timeout is set, and a zero or negative value leaves the connection's
        // default in place.
        if (gslbRequest.getTimeout() > 0) {
            this.mConnection.setConnectTimeout(gslbRequest.getTimeout());
        }
        if (gslbRequest instanceof GslbMultipartRequest) {
            GslbMultipartRequest gslbMultipartRequest = (GslbMultipartRequest) gslbRequest;
            this.mConnection.setRequestMethod("POST");
            this.mConnection.setDoOutput(true);
            this.mConnection.setDoInput(true);
            this.mConnection.setUseCaches(false);
            // This is set after the header maps, so it replaces any Content-Type they supplied.
            this.mConnection.setRequestProperty("Content-Type", gslbMultipartRequest.getContentType());
            // getOutputStream starts the request, so the method, flags and headers above have to
            // be set before this call.
            DataOutputStream dataOutputStream = new DataOutputStream(this.mConnection.getOutputStream());
            gslbMultipartRequest.writeTo(dataOutputStream);
            dataOutputStream.close();
        } else {
            Map<String, String> params = gslbRequest.getParams();
            // A non-empty parameter map turns the request into a POST with a UTF-8 body. No
            // Content-Type is set on this path, so any value comes from the header maps.
            if (params != null && params.size() > 0) {
                this.mConnection.setRequestMethod("POST");
                this.mConnection.setDoOutput(true);
                DataOutputStream dataOutputStream2 = new DataOutputStream(this.mConnection.getOutputStream());
                dataOutputStream2.write(params2Bytes(params, "UTF-8"));
                dataOutputStream2.close();
            } else {
                this.mConnection.setRequestMethod("GET");
            }
        }
        this.mConnection.connect();
        // The response holds the same connection that close() disconnects.
        return new GslbUrlConnResponse(this.mConnection);
    }
}
