/*
 * Part of the stand-in API server: reads multipart/form-data bodies (Qiniu's form upload).
 */
package com.lanletix.stub.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    /** Field name -> raw bytes of each part. */
    static Map<String, byte[]> parse(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<>();
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 maps each byte to one char, so offsets in the text are offsets in the body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int headerStart = start + delimiter.length() + 2;
            int next = text.indexOf(delimiter, headerStart);
            if (next < 0 || text.startsWith("--", start + delimiter.length())) {
                break;
            }
            int headerEnd = text.indexOf("\r\n\r\n", headerStart);
            Matcher name = NAME.matcher(text.substring(headerStart, headerEnd));
            if (name.find()) {
                int dataEnd = next - 2;
                byte[] data = new byte[dataEnd - (headerEnd + 4)];
                System.arraycopy(body, headerEnd + 4, data, 0, data.length);
                parts.put(name.group(1), data);
            }
            start = next;
        }
        return parts;
    }

    static String sha1(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Multipart() {
    }
}
