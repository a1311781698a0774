/*
 * Decodes %xx escapes: a '%' followed by two hex digits becomes one byte, every other character is
 * written as one byte, and the bytes are rebuilt into a string with the platform's default
 * charset.
 */
package sun.plugin.navig;

import java.io.ByteArrayOutputStream;

/**
  * This class translates the URL to another URL format by decoding
  * %xx escapes.
  */

public class URLDecoder {
    private URLDecoder() {
    }

    public static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(s.length());

        for (int i = 0; i < s.length(); i++) {
            int c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
                && Character.digit(s.charAt(i + 2), 16) >= 0) {

                int c1 = Character.digit(s.charAt(++i), 16);
                int c2 = Character.digit(s.charAt(++i), 16);
                // For "%2F", c1 = 2 and c2 = 15, so (2 << 4) + 15 = 47, a slash.
                c = (c1 << 4) + c2;
            }
            out.write(c);
        }

        return out.toString();
    }
}
