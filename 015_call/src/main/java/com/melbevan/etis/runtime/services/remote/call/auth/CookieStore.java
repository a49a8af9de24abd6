/*
 * Keeps one shared cookie store for the process, created lazily through the holder class on the
 * first getInstance call, together with a cdsId string. setCookies sets the cookies and the cdsId
 * together, and clear drops both together.
 */
package com.melbevan.etis.runtime.services.remote.call.auth;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

public class CookieStore extends BasicCookieStore {

    private static final long serialVersionUID = 4069665488011648469L;

    private String cdsId;

    private CookieStore() {
    }

    public static CookieStore getInstance() {
        return CookieStoreHolder.INSTANCE;
    }

    public synchronized void setCookies(List<Cookie> cookies, String cdsId) {
        for (Cookie cookie : cookies) {
            this.addCookie(cookie);
        }
        this.cdsId = cdsId;
    }

    /**
     * Rewrites the domain of every stored cookie on the shared instance and returns that same
     * instance, so all callers see the new domain.
     */
    public synchronized CookieStore getCookieStore(String domain) {
        for (Cookie c : this.getCookies()) {
            ((BasicClientCookie) c).setDomain(domain);
        }
        return this;
    }

    public String getCdsId() {
        return cdsId;
    }

    @Override
    public synchronized void clear() {
        super.clear();
        this.cdsId = null;
    }

    private static class CookieStoreHolder {

        public static final CookieStore INSTANCE = new CookieStore();

        private CookieStoreHolder() {
        }
    }

}
