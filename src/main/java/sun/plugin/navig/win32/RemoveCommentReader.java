package sun.plugin.navig.win32;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Reads JavaScript without its comments, // to the end of the line and /* to the closing
 * star and slash; string literals pass whole.
 */
class RemoveCommentReader extends FilterReader {

    private int quote;          // the quote that opened the string being read, or 0
    private boolean escaped;    // the last character read in a string was a backslash
    private int ahead = -2;     // a character read ahead, or -2

    RemoveCommentReader(Reader in) {
        super(in);
    }

    private int next() throws IOException {
        // A character held back after a lone slash is returned before the stream is read again.
        int c = (ahead == -2) ? in.read() : ahead;
        ahead = -2;
        return c;
    }

    public int read() throws IOException {
        int c = next();
        if (quote != 0) {
            // An escaped character, whether quote, backslash or newline, never ends the string.
            if (escaped) {
                escaped = false;
            } else if (c == '\\') {
                escaped = true;
            } else if (c == quote || c == '\n') {
                quote = 0;
            }
            return c;
        }
        if (c == '"' || c == '\'') {
            quote = c;
            return c;
        }
        if (c != '/') {
            return c;
        }
        int d = next();
        if (d == '/') {
            while ((c = next()) != '\n' && c != -1) {
            }
            // The newline itself is kept, so the lines stay as they were. At end of input this is
            // -1.
            return c;
        }
        if (d == '*') {
            c = 0;
            while ((d = next()) != -1 && !(c == '*' && d == '/')) {
                c = d;
            }
            return ' ';
        }
        // Not a comment: the slash is returned and the next character is kept, even -1.
        ahead = d;
        return c;
    }

    public int read(char[] cbuf, int off, int len) throws IOException {
        int n = 0;
        int c;
        while (n < len && (c = read()) != -1) {
            cbuf[off + n++] = (char) c;
        }
        // Returns -1 only at end of input with nothing read. A len of 0 gives 0.
        return (n == 0 && len > 0) ? -1 : n;
    }
}
