package com.melbevan.etis.runtime.mdx.resolver;

import com.melbevan.etis.runtime.mdx.MdxObject;
import com.melbevan.fdrs.core.resolver.Resolver;

import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Resolver bound to one ODX resource, offering query, number and name lookups of MDX objects.
 */
public interface MdxResolver
        extends Resolver
{
    /**
     * Raw ODX content held by the resolver; its type is left open.
     */
    Object getOdx();

    void setOdx( Object odx );

    /**
     * Location the ODX content was read from, if known.
     */
    URL getOdxURL();

    void setOdxURL( URL odxURL );

    /**
     * Resolves all objects of the class that match the XPath query.
     *
     * @param <T> return type
     * @param mdxClass Subclass of MdxObject
     * @param xpath XPath query
     * @return a list of MDX objects
     * @throws MdxResolutionException for an MdxResolutionException
     */
    public <T extends MdxObject> List<T> resolveList( Class<T> mdxClass, String xpath )
            throws MdxResolutionException;

    /**
     * Resolves a single object matching the XPath query. Throws an exception if there is none.
     *
     * @param <T> return type
     * @param mdxClass MDX object subclass
     * @param xpath XPath query
     * @return T MdxObject instance, never null
     * @throws MdxResolutionException for an MdxResolutionException
     */
    public <T extends MdxObject> T resolveInstance( Class<T> mdxClass, String xpath )
            throws MdxResolutionException;

    /**
     * Resolves an object by its identity number.
     *
     * @param <T> The interface class
     * @param mdxClass Class of object
     * @param id ID
     * @return object with this ID
     * @throws MdxResolutionException for an MdxResolutionException
     */
    public <T extends MdxObject> T resolveByNumber( Class<T> mdxClass, Number id )
            throws MdxResolutionException;

    /**
     * A string identifying the resource being resolved.
     *
     * @return string
     */
    public String resourceName();

    /**
     * @param <T> Principle element interface type
     * @param mdxClass Principle element interface Class
     * @param id Name to find
     * @return Object stored at this name
     * @throws MdxResolutionException for an MdxResolutionException
     */
    public <T extends MdxObject> T resolveByName( Class<T> mdxClass, String id )
            throws MdxResolutionException;

    /**
     * Maps are better than linear searches.
     *
     * @param <T> Principle element interface type
     * @param mdxClass Principle element interface Class
     * @return Map of number to object
     * @throws MdxResolutionException for an MdxResolutionException
     */
    public <T extends MdxObject> Map<Long, T> getNumberMap( Class<T> mdxClass )
            throws MdxResolutionException;

    /**
     * Convenience method for identity feature number.
     *
     * @param instance MdxObject
     * @return ID
     * @throws MdxResolutionException for an MdxResolutionException
     */
    Long getIdNumber( MdxObject instance )
            throws MdxResolutionException;

    /**
     * Maps are better than linear searches.
     *
     * @param <T> Principle element interface type
     * @param mdxClass Principle element interface class
     * @return Map of name to object
     * @throws MdxResolutionException for an MdxResolutionException
     */
    public <T extends MdxObject> Map<String, T> getNameMap( Class<T> mdxClass )
            throws MdxResolutionException;

    /**
     * Finds all objects of the class with the given number.
     *
     * @param <T> mdx object type
     * @param mdxClass Class to search
     * @param number id
     * @return all matches
     * @throws MdxResolutionException for an MdxResolutionException
     */
    public <T extends MdxObject> List<T> getListByNumber( Class<T> mdxClass, long number )
            throws MdxResolutionException;

    /**
     * @param <T> mdx object type
     * @param mdxClass mdx class
     * @return list
     * @throws MdxResolutionException for an MdxResolutionException
     */
    public <T extends MdxObject> List<T> resolveAll( Class<T> mdxClass )
            throws MdxResolutionException;

    /**
     * Tests if all instances of this class can be resolved.
     *
     * @param mdxClass mdx object class
     * @return true if yes
     */
    public boolean isAllResolvable( Class<? extends MdxObject> mdxClass );

    /**
     * Clean out used resources that are no longer needed. This method allows the resolver to clean up any cached data
     * and/or close any underlying connections.
     */
    public void close();
}
