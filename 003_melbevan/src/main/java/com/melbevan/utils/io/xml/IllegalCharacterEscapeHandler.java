package com.melbevan.utils.io.xml;

import com.melbevan.xml.XMLUtils;

import java.io.IOException;
import java.io.Writer;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/**
 * JAXB character escape handler that writes the markup characters as entities (as JAXB's minimum
 * escaping does) and each character that XML 1.0 cannot hold as a visible backslash-u escape
 * (see {@link XMLUtils#escapeInvalidXmlCharacters(String)}), so the output can always be parsed
 * back. The lines where such characters were met are recorded; lines are counted (from 1) over
 * the character data that passes through this handler. One handler serves one marshal call.
 */
public class IllegalCharacterEscapeHandler implements JAXBCharacterEscapeHandler {

    private final Set<Integer> escapedLines = new TreeSet<>();

    /**
     * Counts only newlines in character data passed to escape, not those in markup that JAXB
     * writes itself.
     */
    private int line = 1;

    @Override
    public void escape(char[] ch, int start, int length, boolean isAttVal, Writer out) throws IOException {
        int limit = start + length;
        for (int i = start; i < limit; i++) {
            char c = ch[i];
            switch (c) {
            case '&':
                out.write("&amp;");
                break;
            case '<':
                out.write("&lt;");
                break;
            case '>':
                out.write("&gt;");
                break;
            // Quotes are escaped only inside attribute values. Element text keeps them as they
            // are.
            case '"':
                if (isAttVal) {
                    out.write("&quot;");
                } else {
                    out.write(c);
                }
                break;
            case '\n':
                line++;
                out.write(c);
                break;
            default:
                // A lone surrogate falls through to escaping. So does a high surrogate ending this
                // chunk, because a pair split across two calls is not rejoined.
                if (Character.isHighSurrogate(c) && i + 1 < limit && Character.isLowSurrogate(ch[i + 1])) {
                    // a valid pair is one supplementary character
                    out.write(ch, i, 2);
                    i++;
                } else if (XMLUtils.isValidXmlCharacter(c) && !Character.isSurrogate(c)) {
                    out.write(c);
                } else {
                    // A sorted set: each line is kept once, however many characters on it were
                    // escaped.
                    escapedLines.add(line);
                    // For example, the character 0x1F is written as the six characters
                    // backslash-u001f.
                    out.write(XMLUtils.escape(c));
                }
                break;
            }
        }
    }

    @Override
    public Set<Integer> getEscapedLines() {
        // A read-only view that still shows lines recorded by later escape calls.
        return Collections.unmodifiableSet(escapedLines);
    }
}
