package MelvaVo;

import java.util.StringTokenizer;

/**
 * Parses tokens from a delimited string and unescapes each token.
 */
public final class EscapedTokenizer extends StringTokenizer {
    public EscapedTokenizer(String text, String delim) {
        super(text, delim);
    }

    /**
     * Returns the next token separated by the previously set delimiter
     * after it has been unescaped.
     */
    public String nextToken() {
        // Unescapes only nextToken(); nextElement() still returns the raw token.
        return AttributeRecord.unescapeValue(super.nextToken());
    }
}
