/*
 * Holds one open native registry handle together with its root key and path, and forwards each
 * query to the matching Registry wrapper with itself as the argument. close releases the handle
 * through Registry and then sets it to null, which is what isOpen checks, so a second close only
 * logs a warning. finalize calls close as well, so a key that is never closed is released when it
 * is collected, and any error then is logged and dropped.
 */
package com.melbevan.etis.runtime.j2534.win32.reg;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegistryKey 
{
    private static final Logger LOG = LoggerFactory.getLogger(RegistryKey.class);

	private Long hKey = null;
	private Registry.ROOT_KEY rootKey;
	private String keyPath;
	
	/**
	 * Builds the path from its two parts, treating null and empty alike: parent "SOFTWARE" with
	 * sub "Vendor" gives "SOFTWARE\Vendor", either part alone gives that part, and neither gives
	 * null.
	 */
	public RegistryKey(final Long hKey, final Registry.ROOT_KEY rootKey, final String parentKeyPath, final String subKeyPath)
	{
	    if (null == hKey) {
	        throw new NullPointerException("Registry hKey is null!");
	    }
	    if (null == rootKey) {
	        throw new NullPointerException("Registry rootKey is null!");
	    }
		this.hKey = hKey;
		this.rootKey = rootKey;
		if (null == parentKeyPath || 0 == parentKeyPath.length())
		{
	        if (null == subKeyPath || 0 == subKeyPath.length()) {
	            this.keyPath = null;
	        } else {
	            this.keyPath = subKeyPath;
	        }
		}
		else
		{
	        if (null == subKeyPath || 0 == subKeyPath.length()) {
	            this.keyPath = parentKeyPath;
	        } else {
	            this.keyPath = parentKeyPath + "\\" + subKeyPath;
	        }
		}
	}
	
	@Override
	protected void finalize() {
	    try {
	        close();
        } catch (final RegistryException e) {
            if(LOG.isDebugEnabled()) LOG.debug("DISCARDING EXCEPTION: Registry Exception ", e);
        }
	}
	
	public Long getHKey()
	{
	    return this.hKey;
	}
		
	public Registry.ROOT_KEY getRootKey()
	{
	    return this.rootKey;
	}
	
	public String getKeyPath()
	{
	    return this.keyPath;
	}
	
	/**
	 * Prefixes the root key's enum name, so root HKEY_LOCAL_MACHINE with path "SOFTWARE" gives
	 * "HKEY_LOCAL_MACHINE\SOFTWARE", and a null path gives the root name alone.
	 */
	public String getFullKeyPath()
    {
	    String fullKeyPath;
	    if (null == this.keyPath || 0 == this.keyPath.length()) {
	        fullKeyPath = getRootKey().name();
	    } else {
	        fullKeyPath = getRootKey().name() + "\\" + getKeyPath();
	    }
        return fullKeyPath;
    }
	
	public boolean isOpen() {
	    return (null != hKey);
	}
	
	public void close() throws RegistryException
	{
		if (null != this.hKey) {
			Registry.closeKey(this);
			// Cleared only after closeKey returns without throwing; on a failure the handle stays,
			// isOpen stays true, and a later close or finalize tries again.
			this.hKey = null;
		} else {
	           LOG.warn("Registry is already closed!");
		}
	}
	
	public RegistryKey openSubKey(final String subKeyPath) throws RegistryException
	{
	    return Registry.openSubKey(this, subKeyPath);
	}

    public List<String> getSubKeyNames() throws RegistryException {
        return Registry.getSubKeyNames(this);
    }

	public List<String> getKeyValueNames() throws RegistryException {
        return Registry.getKeyValueNames(this);
	}
	
	public Object getKeyValue(final String valueName) throws RegistryException {
        return Registry.getKeyValue(this, valueName);
    }
	
	public Map<String, Object> getKeyValues() throws RegistryException {
        return Registry.getKeyValues(this);
    }

	@Override
	public String toString() {
		return "RegistryKey [hKey=" + hKey + ", rootKey=" + rootKey + ", keyPath=" + keyPath + "]";
	}

}
