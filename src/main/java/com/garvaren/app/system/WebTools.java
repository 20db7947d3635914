/*
 * Sends form-encoded HTTP POST requests and returns the response body as text, retrying up to
 * three times. doPost runs the retry loop around the public doPostAttempt, which encodes the map
 * with constructPostData and hands it to the private overload that opens, writes and reads one
 * HttpURLConnection. NETWORK_ERROR_HTML is shared static state filled by performSetup from an
 * asset, and doPost returns it when the last attempt threw. If performSetup has not run yet, that
 * fallback is still null.
 */
package com.garvaren.app.system;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class WebTools
{
    /**
     * Null before performSetup runs, the asset text after a successful read, and the empty string
     * if reading the asset failed.
     */
    public static String NETWORK_ERROR_HTML = null;
    private static final String NETWORK_ERROR_HTML_FILE = "network-error.html";
    private final static int MAX_RETRIES = 3;

    public static String doPost(Map<String, Object> data, String urlStr, int timeoutInMillis)  {
        int triesCount = 0;
        String response = null;
        // Stops at the first non-blank body. For example, blank, then an exception, then "ok" uses
        // all three tries and returns "ok". A blank body from the third try is returned as it is.
        while (triesCount < MAX_RETRIES) {
            triesCount++;
            try {
                response = doPostAttempt(data, urlStr, timeoutInMillis);
                if (!StringUtils.isBlank(response)) {
                    break;
                }
            } catch (Exception ex) {
                // A failed attempt discards any earlier blank response and retries
                response = null;
            }
        }
        // response is null here only when the final attempt threw, because the catch clears any
        // earlier blank body.
        return response == null ? NETWORK_ERROR_HTML : response;
    }

    public static String doPostAttempt(Map<String, Object> data, String urlStr, int timeoutInMillis) throws Exception {
        StringBuilder postData = constructPostData(data);
        return doPostAttempt(postData, urlStr, timeoutInMillis);
    }

    private static String doPostAttempt(StringBuilder postData, String urlStr, int timeoutMillis) throws Exception {
        URL url = new URL(urlStr);
        HttpURLConnection conn = null;
        String response = null;
        String postDataStr = postData.toString();
        // Content-Length must count encoded bytes, not chars, so multi-byte UTF-8 characters are
        // sized correctly.
        byte[] postDataBytes = postDataStr.getBytes(Constants.UTF_8);

        conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(timeoutMillis);
        conn.setReadTimeout(timeoutMillis);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setRequestProperty("Content-Length", String.valueOf(postDataBytes.length));
        conn.setDoOutput(true);
        // The body is written and its stream closed before getInputStream, which completes the
        // request. HttpURLConnection throws an IOException there for error statuses, and doPost
        // treats that as a failed try.
        try (OutputStream out = conn.getOutputStream()) {
            out.write(postDataBytes);
        }

        try (Reader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(),
                Constants.UTF_8))) {

            StringBuilder buffer = new StringBuilder();

            // Reads one char at a time until read returns -1 at end of stream.
            for (int c = reader.read(); c >= 0; ) {
                buffer.append((char) c);
                c = reader.read();
            }

            response = buffer.toString();
        } finally {
            conn.disconnect();
        }
        return response;
    }

    /**
     * Keys are appended raw, and values go through String.valueOf and URL encoding, so a null
     * value is sent as "null". For example, a=1 and b="x y" give "a=1&b=x+y", in the map's
     * iteration order.
     */
    public static StringBuilder constructPostData(Map<String, Object> data) throws Exception {
        StringBuilder returnValue = new StringBuilder();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            if (returnValue.length() != 0) {
                returnValue.append('&');
            }
            returnValue.append(entry.getKey());
            returnValue.append("=");
            returnValue.append(URLEncoder
                    .encode(String.valueOf(entry.getValue()), Constants.UTF_8));
        }

        return returnValue;
    }

    public static void performSetup(AssetManager assetManager) {

        try (BufferedReader in = new BufferedReader(
                    new InputStreamReader(assetManager.open(NETWORK_ERROR_HTML_FILE)))) {
            String line = "";
            StringBuilder sb = new StringBuilder();
            while ((line = in.readLine()) != null) {
                // readLine strips the file's own line endings, so every line, including the last,
                // gets the system separator appended.
                sb.append(line).append(System.getProperty(Constants.LINE_SEPARATOR));
            }
            NETWORK_ERROR_HTML = sb.toString();
        } catch (Exception e) {
            NETWORK_ERROR_HTML = "";
        }
    }
}
