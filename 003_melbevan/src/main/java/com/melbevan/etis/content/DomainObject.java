package com.melbevan.etis.content;

/**
 * All domain objects stored in a repository must implement this interface.
 * 
 *
 */
public interface DomainObject {
	
	/**
	 * The repository is handed in after construction, so the object can reach the repository it
	 * was loaded from.
	 */
	void setRepository(ContentRepository repository);
	
	/**
	 * The key decides where the object is stored.
	 */
	Key getKey();

}
