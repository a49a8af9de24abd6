/*
 * Describes a link by its description, target and internal flag, and builds the address to open
 * from them in getURL; the fields are set only in the constructor.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

public class WebLink implements BaseLink {

    private String _linkDescription;
    private String _link;
    private boolean _internal;

    public WebLink(final String _linkDescription, final String _link, final boolean _internal) {
        this._linkDescription = _linkDescription;
        this._link = _link;
        this._internal = _internal;
    }

    public String getLinkDescription() {
        return _linkDescription;
    }

    public String getLink() {
        return _link;
    }

    public boolean isInternal() {
        return _internal;
    }

    @Override
    public String getURL() {
        if (isInternal()) {
            // An internal link is resolved against the location system property and joined with a
            // slash, so a location "base" and link "x" give "base/x"; if the property is unset,
            // getProperty returns null and the StringBuilder constructor throws
            // NullPointerException.
            return new StringBuilder(System.getProperty("ford.etis.location")).append("/").append(getLink()).toString();
        }
        // External links are returned unchanged.
        return getLink();
    }
}
