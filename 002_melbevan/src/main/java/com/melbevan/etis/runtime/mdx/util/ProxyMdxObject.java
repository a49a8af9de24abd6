package com.melbevan.etis.runtime.mdx.util;

import com.melbevan.etis.runtime.mdx.MdxObject;
import com.melbevan.etis.runtime.mdx.SubFieldContainer;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * An MDX object held in memory: a dynamic proxy of one MDX interface whose properties live in a
 * map. A setter stores its value; a getter returns the stored value, or on its first read the
 * value {@link #load} gives, which is then kept. Here that is nothing: null, zero or false, and a
 * new empty list for list properties, so that values added to it stay. The sub-field helpers of
 * {@link SubFieldContainer} are answered by {@link SubFieldContainerUtils}, and getSubFields
 * gives the same list as getSubField. A proxy is equal only to itself.
 */
public class ProxyMdxObject
        implements InvocationHandler
{
    private final Class<? extends MdxObject> type;

    /**
     * Guarded by synchronizing on the map itself. The key is the name without its get, set or is
     * prefix, so setFoo, getFoo and isFoo share "Foo".
     */
    private final Map<String, Object> values = new HashMap<>();

    protected ProxyMdxObject( Class<? extends MdxObject> type )
    {
        this.type = type;
    }

    /**
     * @param <T> MDX interface type
     * @param mdxClass MDX interface
     * @return a new, empty object of that interface
     */
    public static <T extends MdxObject> T createProxy( Class<T> mdxClass )
    {
        return new ProxyMdxObject( mdxClass ).newProxy();
    }

    /**
     * @param <T> MDX interface type
     * @return a new proxy of this object's interface, backed by this handler
     */
    @SuppressWarnings( "unchecked" )
    protected <T extends MdxObject> T newProxy()
    {
        return (T) Proxy.newProxyInstance( type.getClassLoader(), new Class<?>[] { type }, this );
    }

    /**
     * @return the MDX interface the proxy implements
     */
    public Class<? extends MdxObject> getType()
    {
        return type;
    }

    @Override
    public Object invoke( Object proxy, Method method, Object[] args )
            throws Throwable
    {
        String name = method.getName();
        int argc = args == null ? 0 : args.length;
        if ( method.getDeclaringClass() == Object.class )
        {
            if ( "equals".equals( name ) )
            {
                // Identity equality, which agrees with the identity hash code below.
                return proxy == args[ 0 ];
            }
            // The proxy passes only equals, hashCode and toString from Object, so every other case
            // here is toString.
            return "hashCode".equals( name ) ? (Object) System.identityHashCode( proxy ) : describe();
        }
        if ( proxy instanceof SubFieldContainer )
        {
            SubFieldContainer container = (SubFieldContainer) proxy;
            // Only the one-argument getSubField looks up by name. The no-argument form falls
            // through to the stored list.
            if ( "getSubField".equals( name ) && argc == 1 )
            {
                return SubFieldContainerUtils.getByName( container, (String) args[ 0 ] );
            }
            switch ( name )
            {
                case "isSingleSubField":
                    return SubFieldContainerUtils.isSingleSubField( container );
                case "getFirstSubField":
                    return SubFieldContainerUtils.getFirstSubField( container );
                case "getMSBOrderedSubFields":
                    return SubFieldContainerUtils.getMSBOrderedSubFields( container );
                case "getSubFields":
                    // This is the same list object as getSubField, so changes made through either
                    // show in both.
                    return container.getSubField();
                default:
                    break;
            }
        }
        if ( argc == 0 && "getResource".equals( name ) )
        {
            return getResource();
        }
        if ( argc == 0 && "getMdxResolver".equals( name ) )
        {
            return getMdxResolver();
        }
        if ( argc == 0 && "getParent".equals( name ) )
        {
            return getParent();
        }
        // Storing null keeps the key present, so the getter then gives the default and never calls
        // load again.
        if ( argc == 1 && name.startsWith( "set" ) )
        {
            synchronized ( values )
            {
                values.put( name.substring( 3 ), args[ 0 ] );
            }
            return null;
        }
        // get and is are getters only without arguments. Any other method with arguments, not a
        // setter, throws below.
        String property = argc != 0 ? null
                : name.startsWith( "get" ) ? name.substring( 3 ) : name.startsWith( "is" ) ? name.substring( 2 ) : null;
        // A bare "get" or "is" gives an empty property and is rejected.
        if ( property == null || property.isEmpty() )
        {
            throw new UnsupportedOperationException( type.getSimpleName() + "." + name );
        }
        // The most specific declaration gives the type, e.g. List<Routine> rather than List<R>.
        Method getter = type.getMethod( name );
        Object value;
        synchronized ( values )
        {
            // containsKey rather than a null check, so a null that was set or loaded is not loaded
            // again.
            if ( !values.containsKey( property ) )
            {
                // load runs under the lock, so each property is loaded at most once even with
                // concurrent readers.
                values.put( property, load( property, getter.getReturnType(), getter.getGenericReturnType() ) );
            }
            value = values.get( property );
        }
        // Proxy throws NullPointerException when a primitive getter returns null, so null becomes
        // 0 or false here.
        return value == null ? defaultValue( getter.getReturnType() ) : value;
    }

    /**
     * Gives the first value of a property that was not set.
     *
     * @param property property name, e.g. "SubField" for getSubField
     * @param type getter return type
     * @param genericType getter generic return type
     * @return the value; null stands for zero or false for a primitive
     */
    protected Object load( String property, Class<?> type, Type genericType )
    {
        // A new list per property, kept in the map, so elements added through the getter's result
        // stay.
        if ( java.util.List.class.equals( type ) )
        {
            return new ArrayList<Object>();
        }
        return Map.class.equals( type ) ? new HashMap<Object, Object>() : null;
    }

    protected URI getResource()
    {
        return null;
    }

    protected MdxResolver getMdxResolver()
    {
        return null;
    }

    protected MdxObject getParent()
    {
        return null;
    }

    /**
     * @return the text of toString: the interface name and the plain values set or read so far
     */
    protected String describe()
    {
        StringBuilder text = new StringBuilder( type.getSimpleName() ).append( '[' );
        synchronized ( values )
        {
            for ( Map.Entry<String, Object> e : values.entrySet() )
            {
                Object v = e.getValue();
                // Lists, maps and nested MDX objects are left out, so describing never walks into
                // other objects.
                if ( v instanceof String || v instanceof Number || v instanceof Boolean || v instanceof Enum )
                {
                    text.append( e.getKey() ).append( '=' ).append( v ).append( ' ' );
                }
            }
        }
        // trim drops the trailing space, e.g. "Routine[Name=x Id=3]". Entries follow HashMap
        // order.
        return text.toString().trim() + ']';
    }

    private static Object defaultValue( Class<?> type )
    {
        // Boxed types and void give null.
        if ( !type.isPrimitive() || type == void.class )
        {
            return null;
        }
        if ( type == boolean.class )
        {
            return Boolean.FALSE;
        }
        if ( type == char.class )
        {
            return Character.valueOf( (char) 0 );
        }
        // Zero in the getter's primitive type, e.g. int gives Integer 0.
        return toNumber( 0L, type );
    }

    /**
     * @param n number
     * @param type a primitive or boxed number type
     * @return n as that type, narrowed as a cast does
     */
    public static Object toNumber( Number n, Class<?> type )
    {
        if ( type == byte.class || type == Byte.class )
        {
            return n.byteValue();
        }
        if ( type == short.class || type == Short.class )
        {
            return n.shortValue();
        }
        if ( type == int.class || type == Integer.class )
        {
            return n.intValue();
        }
        if ( type == float.class || type == Float.class )
        {
            return n.floatValue();
        }
        if ( type == double.class || type == Double.class )
        {
            return n.doubleValue();
        }
        // Long, long and every other type fall back to long. Narrowing wraps like a cast, e.g. 300
        // as byte gives 44.
        return n.longValue();
    }
}
