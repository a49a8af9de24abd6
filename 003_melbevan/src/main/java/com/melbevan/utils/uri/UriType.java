/*
 * Classifies a URI string as URL or URN by testing whether its stripped, lower-cased text starts
 * with one of each constant's scheme prefixes.
 */
package com.melbevan.utils.uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public enum UriType {
    URL("http","https","ftp","sftp","file","ws","wss","mailto"),
    URN("urn");

    private final List<String> schemas;

    UriType(String... schemas) {
        this.schemas = new ArrayList<>(Arrays.asList(schemas));
    }

    public static UriType of(String uri) {
        String cleanUri = StringUtils.strip(uri).toLowerCase();
        // Constants are tried in declaration order with a bare prefix test, so "https:" and "wss:"
        // match via "http" and "ws"; " URN:x" becomes "urn:x", giving URN.
        return Arrays.stream(values())
                .filter(u -> StringUtils.isNotBlank(cleanUri)
                        && u.schemas.stream().anyMatch(cleanUri::startsWith))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No UriType found for: "+uri));
    }
}
