package com.pelnotec.ralnezo.helper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.AbstractMap;
import java.util.Map;

public final class HttpUtils {

    /** The parameters as a URL query, signed with the SHA-256 of the query and the timestamp. */
    public static String buildQuery(AbstractMap<String, String> params, String timestamp)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        StringBuilder query = new StringBuilder();
        // Parameters go in the map's iteration order, and the signature covers exactly that order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        // The SHA-256 covers the encoded query followed directly by the timestamp; its 32 bytes
        // become 64 lowercase hex characters.
        byte[] sign = MessageDigest.getInstance("SHA-256").digest((query + timestamp).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : sign) {
            hex.append(String.format("%02x", b));
        }
        // With no parameters the result is just "sign=..." with no leading &.
        return query.append(query.length() > 0 ? "&" : "").append("sign=").append(hex).toString();
    }

    /** The JSON body as it is sent. */
    public static String buildBody(String body, String timestamp) {
        return body;
    }

    /** The whole stream as UTF-8 text; null for no stream. */
    public static String readStream(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 only at the end of the stream. The stream is not closed here.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
