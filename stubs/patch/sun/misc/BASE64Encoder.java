/*
 * Stand-in for sun.misc.BASE64Encoder, which JDK 17 no longer has; it hands on to
 * java.util.Base64. It patches the module jdk.unsupported from a folder of its own.
 */
package sun.misc;

import java.util.Base64;

public class BASE64Encoder {
    /**
     * Unlike sun.misc, never wraps lines.
     */
    public String encode(byte[] buf) {
        return Base64.getEncoder().encodeToString(buf);
    }
}
