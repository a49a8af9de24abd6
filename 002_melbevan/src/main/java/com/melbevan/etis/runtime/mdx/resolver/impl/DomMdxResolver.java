/*
 * Parses one MDX file into a DOM once, at construction, and indexes every element that has an ID
 * attribute. Queries then turn matched elements into proxy objects through object(), which keeps
 * one proxy per element and interface. Each proxy (DomMdxObject) calls back into read() for a
 * property on first use. read() finds matching child elements or attributes, converts their text
 * with convert(), and follows ID references through the index. The queries, read(), describe(),
 * object() and close() synchronise on the document, while the tag-to-interface cache is static and
 * shared by all resolvers.
 */
package com.melbevan.etis.runtime.mdx.resolver.impl;

import com.melbevan.etis.runtime.mdx.MdxObject;
import com.melbevan.etis.runtime.mdx.resolver.AbstractMdxResolver;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.mdx.util.ProxyMdxObject;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.XMLConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Resolver over one MDX file, read into a DOM and queried with XPath (the layout of
 * com.melbevan.otx.mdx.MdxType: /MDX/ECU_DATA/DATA_IDENTIFIERS/DID[NUMBER='61840'], //SESSION[NAME='Default'],
 * /MDX/PROTOCOL/PHYSICAL_AND_LINK_LAYER[@ID='pll_hs']).
 * <p>
 * An element is read as the MDX interface named like it (SUB_FIELD gives SubField, P2_STAR_MAX
 * P2StarMax); when there is none, as the interface asked for. The property of a getter is the
 * child element of the same name, written upper case with underscores (getByteSize reads
 * BYTE_SIZE), or else the attribute of that name (getId reads ID). A getter named ...Ref or
 * ...Refs takes the attribute as the IDs of the elements it refers to (SESSION_REFS="s1 s2").
 * getValue with neither reads the element's own text. Numbers are decimal, or hexadecimal after
 * 0x; enumerations are given by their literal or name. One element gives one object per resolver.
 */
public class DomMdxResolver
        extends AbstractMdxResolver
{
    private static final Logger LOG = LoggerFactory.getLogger( DomMdxResolver.class );

    /**
     * Prefix for the class names typeOf builds, so "P2StarMax" is looked up in the package of
     * MdxObject.
     */
    private static final String MDX_PACKAGE = MdxObject.class.getPackage().getName() + ".";

    /**
     * Element name to MDX interface; MdxObject when no interface is named like the element.
     */
    private static final Map<String, Class<? extends MdxObject>> TYPES = new ConcurrentHashMap<>();

    /**
     * Also the system ID given to the parser and the text of resourceName.
     */
    private final URI uri;

    /**
     * Parsed once and never modified afterwards. Its monitor is the lock taken by the queries,
     * read(), describe(), object() and close().
     */
    private final Document document;

    /**
     * Maps each ID value to the first element in document order that has it. Written only in the
     * constructor; byId reads it outside the document lock.
     */
    private final Map<String, Element> ids = new HashMap<>();

    /**
     * Proxy cache: for each element, the proxy made per interface. The same element asked for as
     * the same interface returns the same proxy until close().
     */
    private final Map<Element, Map<Class<?>, MdxObject>> objects = new HashMap<>();

    /**
     * One per resolver, evaluated only inside the document lock in resolveList, because an XPath
     * object is not meant for concurrent use.
     */
    private final XPath xpath = XPathFactory.newInstance().newXPath();

    /**
     * Reads the MDX file.
     *
     * @param uri location of the file, a URI that {@link URI#toURL()} accepts
     * @throws IOException when it cannot be read or is no XML
     */
    public DomMdxResolver( URI uri )
            throws IOException
    {
        this.uri = uri;
        // toURL throws IllegalArgumentException for a relative URI, and that is not turned into an
        // IOException. The stream is closed even when parsing fails.
        try ( InputStream in = uri.toURL().openStream() )
        {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Secure processing limits parser resources such as entity expansion. The next feature
            // stops a DTD named in the DOCTYPE from being fetched, and entity references stay as
            // nodes. A factory lacking that feature makes setFeature throw
            // ParserConfigurationException, which is reported as the IOException below.
            dbf.setFeature( XMLConstants.FEATURE_SECURE_PROCESSING, true );
            dbf.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
            dbf.setExpandEntityReferences( false );
            // The URI string is the system ID, so relative references inside the XML resolve
            // against the file's location.
            document = dbf.newDocumentBuilder().parse( in, uri.toString() );
        }
        catch ( ParserConfigurationException | SAXException e )
        {
            // Keeps the parser's message and cause. An IOException from the stream itself passes
            // through unchanged.
            throw new IOException( "Unable to read MDX " + uri + ": " + e.getMessage(), e );
        }
        // getElementsByTagName("*") lists all elements in document order. With duplicate IDs,
        // putIfAbsent therefore keeps the first and later ones cannot be reached by reference.
        NodeList all = document.getElementsByTagName( "*" );
        for ( int i = 0; i < all.getLength(); i++ )
        {
            Element e = (Element) all.item( i );
            if ( e.hasAttribute( "ID" ) )
            {
                ids.putIfAbsent( e.getAttribute( "ID" ), e );
            }
        }
    }

    public URI getUri()
    {
        return uri;
    }

    @Override
    public String resourceName()
    {
        return uri.toString();
    }

    @Override
    public <T extends MdxObject> List<T> resolveList( Class<T> mdxClass, String query )
            throws MdxResolutionException
    {
        synchronized ( document )
        {
            NodeList nodes;
            try
            {
                // NODESET returns every node the expression selects. An expression that yields a
                // number or string instead raises XPathExpressionException.
                nodes = (NodeList) xpath.evaluate( query, document, XPathConstants.NODESET );
            }
            catch ( XPathExpressionException e )
            {
                // Uses the cause's message when there is one. The new exception carries only that
                // text, not the cause.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                throw new MdxResolutionException( "Invalid query=" + query + " in " + resourceName() + ": "
                        + cause.getMessage() );
            }
            List<T> result = new ArrayList<>( nodes.getLength() );
            for ( int i = 0; i < nodes.getLength(); i++ )
            {
                // Attribute and text nodes, e.g. from //@ID, are skipped, so the list can be
                // shorter than the node set.
                if ( nodes.item( i ) instanceof Element )
                {
                    // object() picks the element's own interface when it extends mdxClass.
                    // Resolving //DID as MdxObject gives a proxy of the interface named Did, if
                    // there is one.
                    result.add( object( (Element) nodes.item( i ), mdxClass ) );
                }
            }
            return result;
        }
    }

    @Override
    public <T extends MdxObject> List<T> resolveAll( Class<T> mdxClass )
            throws MdxResolutionException
    {
        synchronized ( document )
        {
            List<T> result = new ArrayList<>();
            // Scans every element of the file, so the cost grows with file size, not with the
            // number of matches.
            NodeList all = document.getElementsByTagName( "*" );
            for ( int i = 0; i < all.getLength(); i++ )
            {
                Class<? extends MdxObject> type = typeOf( (Element) all.item( i ) );
                // Elements with no interface of their own are left out even when mdxClass is
                // MdxObject. resolveAll(MdxObject.class) therefore returns only elements that
                // typeOf maps to an interface.
                if ( type != MdxObject.class && mdxClass.isAssignableFrom( type ) )
                {
                    result.add( object( (Element) all.item( i ), mdxClass ) );
                }
            }
            return result;
        }
    }

    @Override
    public boolean isAllResolvable( Class<? extends MdxObject> mdxClass )
    {
        // Only an interface can match in resolveAll, because typeOf maps tags only to interfaces;
        // for a class the answer is false.
        return mdxClass.isInterface();
    }

    @Override
    public Long getIdNumber( MdxObject instance )
            throws MdxResolutionException
    {
        Class<?> type = findPrincipalElementClass( instance.getClass() );
        // The identity property's name comes from getIdentityFeatureName, and get() calls its
        // getter through reflection.
        Object id = get( instance, getIdentityFeatureName( type ) );
        // A null or non-numeric value, e.g. a String, raises the exception.
        if ( !( id instanceof Number ) )
        {
            throw new MdxResolutionException( "No number identifies " + instance );
        }
        // longValue drops any fraction or high-order bits; a Double 3.7 gives 3.
        return ( (Number) id ).longValue();
    }

    @Override
    protected String getName( MdxObject instance )
            throws MdxResolutionException
    {
        // A type without getName makes get() raise MdxResolutionException rather than return null.
        Object name = get( instance, "name" );
        return name == null ? null : name.toString();
    }

    /**
     * Forgets the objects made so far; later queries make new ones.
     */
    @Override
    public void close()
    {
        synchronized ( document )
        {
            // Only the proxy cache is cleared; the DOM, the ID index and proxies already handed
            // out remain. A later query makes a new proxy, so old and new proxies for one element
            // are different objects.
            objects.clear();
        }
    }

    /**
     * Reads a property of an element (see the class comment).
     *
     * @return the value as the getter's type; null for none
     */
    Object read( Element element, String property, Class<?> type, Type genericType )
    {
        synchronized ( document )
        {
            // Normalising both sides lets getter and XML spellings meet: byteSize and BYTE_SIZE
            // both give BYTESIZE.
            String key = normalise( property );
            List<Element> children = new ArrayList<>();
            // Only direct children are searched, never deeper descendants.
            for ( Node n = element.getFirstChild(); n != null; n = n.getNextSibling() )
            {
                if ( n instanceof Element && normalise( n.getNodeName() ).equals( key ) )
                {
                    children.add( (Element) n );
                }
            }
            String attribute = null;
            NamedNodeMap attributes = element.getAttributes();
            // If several attributes normalise to the key, whichever comes last in the NamedNodeMap
            // wins.
            for ( int i = 0; i < attributes.getLength(); i++ )
            {
                if ( normalise( attributes.item( i ).getNodeName() ).equals( key ) )
                {
                    attribute = attributes.item( i ).getNodeValue();
                }
            }
            if ( List.class.equals( type ) )
            {
                // itemType falls back to MdxObject for a raw List or a wildcard argument.
                Class<?> itemType = itemType( genericType );
                List<Object> list = new ArrayList<>();
                for ( Element child : children )
                {
                    // Each matching child gives one item: a proxy for an MDX item type, else its
                    // converted text. A child whose text does not convert adds null.
                    list.add( isMdx( itemType ) ? object( child, itemType ) : convert( child.getTextContent(), itemType ) );
                }
                // Attribute tokens are used only when no child matched. SESSION_REFS="s1 s2" gives
                // two byId lookups; unknown IDs and tokens that do not convert are dropped. A
                // blank attribute gives one empty token, which the isEmpty check skips.
                if ( children.isEmpty() && attribute != null )
                {
                    for ( String token : attribute.trim().split( "\\s+" ) )
                    {
                        Object value = token.isEmpty() ? null : isMdx( itemType ) ? byId( token, itemType ) : convert( token, itemType );
                        if ( value != null )
                        {
                            list.add( value );
                        }
                    }
                }
                // For a List property the result is never null; it is empty when nothing matched.
                return list;
            }
            if ( isMdx( type ) )
            {
                // The first matching child wins; otherwise the attribute is taken as an ID, and
                // with neither the result is null.
                return !children.isEmpty() ? object( children.get( 0 ), type )
                        : attribute != null ? byId( attribute.trim(), type ) : null;
            }
            // Text comes from the first child, else the attribute, else the element's own text,
            // but only for a property spelled exactly "Value". convert trims whatever is chosen.
            String text = !children.isEmpty() ? children.get( 0 ).getTextContent()
                    : attribute != null ? attribute : "Value".equals( property ) ? ownText( element ) : null;
            return convert( text, type );
        }
    }

    /**
     * @return the object of the parent element, or null for the root
     */
    MdxObject parentOf( Element element )
    {
        // The root element's parent is the Document node, which is not an Element, so the root
        // gives null. Asking as MdxObject lets object() return the parent's own interface.
        Node parent = element.getParentNode();
        return parent instanceof Element ? object( (Element) parent, MdxObject.class ) : null;
    }

    /**
     * @return element name and what identifies the element, for toString
     */
    String describe( Element element )
    {
        synchronized ( document )
        {
            // For a DID with child NUMBER 61840 the result is "DID NUMBER=61840 @ " followed by
            // the URI. Every direct NUMBER or NAME child is appended, in order.
            StringBuilder text = new StringBuilder( element.getTagName() );
            if ( element.hasAttribute( "ID" ) )
            {
                text.append( " ID=" ).append( element.getAttribute( "ID" ) );
            }
            for ( Node n = element.getFirstChild(); n != null; n = n.getNextSibling() )
            {
                if ( "NUMBER".equals( n.getNodeName() ) || "NAME".equals( n.getNodeName() ) )
                {
                    text.append( ' ' ).append( n.getNodeName() ).append( '=' ).append( n.getTextContent().trim() );
                }
            }
            return text.append( " @ " ).append( resourceName() ).toString();
        }
    }

    /**
     * @return the one object of the element as the given interface, or as the interface named
     *         like the element when that is one of the given interface's
     */
    private <T> T object( Element element, Class<T> requested )
    {
        // typeOf runs outside the lock; its cache is a ConcurrentHashMap.
        Class<? extends MdxObject> type = typeOf( element );
        @SuppressWarnings( "unchecked" )
        Class<? extends MdxObject> made = requested.isAssignableFrom( type ) ? type : (Class<? extends MdxObject>) requested;
        synchronized ( document )
        {
            // The cache is keyed by the interface actually made, not the one requested.
            Map<Class<?>, MdxObject> byType = objects.computeIfAbsent( element, k -> new HashMap<>() );
            MdxObject object = byType.get( made );
            if ( object == null )
            {
                object = new DomMdxObject( made, element, this ).proxy();
                byType.put( made, object );
            }
            return requested.cast( object );
        }
    }

    private Object byId( String id, Class<?> type )
    {
        // The ID index covers the whole file, so a reference can point anywhere in it, not only to
        // siblings.
        Element element = ids.get( id );
        if ( element == null )
        {
            // A dangling reference is logged and yields null instead of an exception.
            LOG.warn( "No element with ID=" + id + " in " + resourceName() );
            return null;
        }
        return object( element, type );
    }

    private static Class<? extends MdxObject> typeOf( Element element )
    {
        // Cached in the static map, fallback included, so each tag name is worked out once across
        // all resolvers.
        return TYPES.computeIfAbsent( element.getTagName(), tag -> {
            StringBuilder name = new StringBuilder();
            // Splits on underscores and hyphens and title-cases each part: P2_STAR_MAX gives
            // P2StarMax and DID gives Did. Empty parts from doubled separators are skipped.
            for ( String part : tag.split( "[_\\-]" ) )
            {
                if ( !part.isEmpty() )
                {
                    name.append( part.substring( 0, 1 ).toUpperCase( Locale.ROOT ) )
                            .append( part.substring( 1 ).toLowerCase( Locale.ROOT ) );
                }
            }
            try
            {
                // With initialize set to false the class is loaded without running its static
                // initialisers.
                Class<?> type = Class.forName( MDX_PACKAGE + name, false, MdxObject.class.getClassLoader() );
                // A class, or an interface that does not extend MdxObject, is ignored and the
                // MdxObject fallback is used.
                if ( type.isInterface() && MdxObject.class.isAssignableFrom( type ) )
                {
                    return type.asSubclass( MdxObject.class );
                }
            }
            catch ( ClassNotFoundException e )
            {
                // no interface of that name
            }
            return MdxObject.class;
        } );
    }

    private static boolean isMdx( Class<?> type )
    {
        return MdxObject.class.isAssignableFrom( type );
    }

    private static Class<?> itemType( Type genericType )
    {
        // Returns the first type argument when it is a plain class: List<String> gives String,
        // while List<? extends X> or a raw List gives MdxObject.
        if ( genericType instanceof ParameterizedType )
        {
            Type item = ( (ParameterizedType) genericType ).getActualTypeArguments()[ 0 ];
            if ( item instanceof Class )
            {
                return (Class<?>) item;
            }
        }
        return MdxObject.class;
    }

    private static String normalise( String name )
    {
        // Drops every character outside ASCII letters and digits, then upper-cases: SESSION_REFS
        // and sessionRefs both give SESSIONREFS.
        return name.replaceAll( "[^A-Za-z0-9]", "" ).toUpperCase( Locale.ROOT );
    }

    private static String ownText( Element element )
    {
        StringBuilder text = new StringBuilder();
        for ( Node n = element.getFirstChild(); n != null; n = n.getNextSibling() )
        {
            // Only text and CDATA nodes directly under the element count; text inside child
            // elements is left out.
            if ( n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE )
            {
                text.append( n.getNodeValue() );
            }
        }
        // Whitespace-only text gives null; other text is returned untrimmed.
        return text.toString().trim().isEmpty() ? null : text.toString();
    }

    /**
     * @return the text as the given type, or null when it is none or does not parse
     */
    static Object convert( String text, Class<?> type )
    {
        // Null text gives null for every type, primitives included.
        if ( text == null )
        {
            return null;
        }
        String t = text.trim();
        try
        {
            if ( type == String.class || type == Object.class )
            {
                return t;
            }
            if ( type == boolean.class || type == Boolean.class )
            {
                // Only "true" in any case, or "1", is true. Any other text, e.g. "yes", gives
                // false, never null.
                return "true".equalsIgnoreCase( t ) || "1".equals( t );
            }
            // The hex prefix is honoured on the BigInteger and integer branches, so "0x1F" gives
            // 31. A sign before it, as in "-0x1F", is not recognised and fails to parse.
            boolean hex = t.startsWith( "0x" ) || t.startsWith( "0X" );
            if ( type == BigInteger.class )
            {
                return hex ? new BigInteger( t.substring( 2 ), 16 ) : new BigInteger( t );
            }
            if ( type == double.class || type == Double.class || type == float.class || type == Float.class )
            {
                // The hex flag is not applied here; the text goes to Double.valueOf as it is.
                return ProxyMdxObject.toNumber( Double.valueOf( t ), type );
            }
            if ( type.isPrimitive() || Number.class.isAssignableFrom( type ) )
            {
                // Parses as a long first, so text above Long.MAX_VALUE fails and gives null.
                // toNumber then receives the long and the target type.
                return ProxyMdxObject.toNumber( hex ? Long.parseLong( t.substring( 2 ), 16 ) : Long.parseLong( t ), type );
            }
            if ( type.isEnum() )
            {
                return enumValue( type, t );
            }
            if ( type == XMLGregorianCalendar.class )
            {
                return DatatypeFactory.newInstance().newXMLGregorianCalendar( t );
            }
            if ( type == URI.class )
            {
                return new URI( t );
            }
        }
        catch ( Exception e )
        {
            // Any failure, from a bad number to an enum without get(String), is logged and turned
            // into null.
            LOG.warn( "Unable to read '" + t + "' as " + type.getSimpleName() + ": " + e );
            return null;
        }
        // Types with no branch, e.g. an MDX interface, fall through to null.
        LOG.debug( "No reading of MDX text as " + type.getName() );
        return null;
    }

    private static Object enumValue( Class<?> type, String text )
            throws ReflectiveOperationException
    {
        // Calls the enum's static get(String), a literal match. An enum without that method throws
        // NoSuchMethodException, which convert catches.
        Object value = type.getMethod( "get", String.class ).invoke( null, text );
        if ( value == null )
        {
            // The fallback compares normalised constant names and literals: "dualWire" and
            // "DUAL-WIRE" both give DUALWIRE and match Circuitry.DUAL_WIRE.
            for ( Object constant : type.getEnumConstants() )
            {
                if ( normalise( ( (Enum<?>) constant ).name() ).equals( normalise( text ) )
                        || normalise( constant.toString() ).equals( normalise( text ) ) )
                {
                    return constant;
                }
            }
            // With no match the text is logged and null is returned.
            LOG.warn( "No " + type.getSimpleName() + " '" + text + "'" );
        }
        return value;
    }

    private static Object get( MdxObject instance, String feature )
            throws MdxResolutionException
    {
        Class<?> type = findPrincipalElementClass( instance.getClass() );
        try
        {
            // Builds the getter name by upper-casing the first letter, so "name" becomes getName.
            Method getter = type.getMethod( "get" + feature.substring( 0, 1 ).toUpperCase( Locale.ROOT ) + feature.substring( 1 ) );
            return getter.invoke( instance );
        }
        catch ( NoSuchMethodException | IllegalAccessException e )
        {
            // A missing or inaccessible getter becomes an MdxResolutionException without a cause.
            throw new MdxResolutionException( "No " + feature + " on " + type.getSimpleName() );
        }
        catch ( InvocationTargetException e )
        {
            // An exception thrown inside the getter is passed on as the cause.
            throw new MdxResolutionException( e.getCause() );
        }
    }
}
