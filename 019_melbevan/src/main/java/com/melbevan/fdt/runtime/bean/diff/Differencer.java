package com.melbevan.fdt.runtime.bean.diff;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Compares two objects, property-by-property, and returns a result including differences encountered (called a
 * {@link DiffResult}).
 *
 */
public class Differencer {
    private static final Logger LOG = LoggerFactory.getLogger(Differencer.class);

    /**
     * The set holds both primitive and wrapper classes so that declared property types like int
     * and Integer both count as value types; membership is tested with isAssignableFrom, so
     * subclasses such as java.sql.Timestamp of Date also match.
     */
    private static final HashSet<Class<? extends Comparable>> COMPARABLE = new HashSet<>();
    static {
        // First the primitives
        COMPARABLE.add(boolean.class);
        COMPARABLE.add(Boolean.class);

        COMPARABLE.add(char.class);
        COMPARABLE.add(Character.class);

        COMPARABLE.add(byte.class);
        COMPARABLE.add(Byte.class);

        COMPARABLE.add(short.class);
        COMPARABLE.add(Short.class);

        COMPARABLE.add(int.class);
        COMPARABLE.add(Integer.class);

        COMPARABLE.add(long.class);
        COMPARABLE.add(Long.class);

        COMPARABLE.add(float.class);
        COMPARABLE.add(Float.class);

        COMPARABLE.add(double.class);
        COMPARABLE.add(Double.class);

        // Special Java-based Classes
        COMPARABLE.add(BigDecimal.class);
        COMPARABLE.add(BigInteger.class);
        COMPARABLE.add(String.class);
        COMPARABLE.add(Date.class);
    }

    /**
     * Describes whether the given property type is comparable.
     *
     * For example, a String is comparable, an Integer is comparable, etc.
     *
     * A Map or a Collection is not comparable (though each may have some comparable objects of their own).
     *
     * For such objects which are not comparable in this framework, further inspection or comparison will be done.
     *
     * However, for comparable objects (value objects), it's simpler to just examine the equals() method and call it a
     * day.
     *
     * @param propertyType Property type to check the comparability for.
     * @return True if the type is comparable (and therefore doesn't warrant further introspection); false if further
     *      introspection or comparison should be done.
     */
    public static boolean isValueComparable(Class propertyType) {
        // A null argument throws NullPointerException here, which diff(Object, Object) reaches
        // when both values are null only if the identity check did not run first; in diff(Class,
        // ...) the o1 == o2 check always comes before this call.
        for (Class<? extends Comparable> c : COMPARABLE) {
            if (c.isAssignableFrom(propertyType)) {
                return true;
            }
        }
        return false;
    }

    private DifferencerContext context;

    /**
     * Constructor with {@link DifferencerContext}. This context contains information on how to compare the types,
     * their properties, whether lists should be diffed with or without order, etc.
     *
     * @param differencerContext The context that fully defines how this differencer will compare objects. May not be
     *      null.
     */
    public Differencer(DifferencerContext differencerContext) {
        context = differencerContext;
    }

    /**
     * Best-effort differencing. No assumptions about o1, o2 and therefore a best-guess to compare.
     *
     * @param o1 Left-hand property value to compare.
     * @param o2 Right-hand property value to compare.
     * @return DiffResult
     */
    public DiffResult diff(Object o1, Object o2) {
        // When both sides are null, c stays null, and diff(Class, ...) returns through the
        // identity branch before the class is ever used.
        Class c = null;
        if (o1 != null) {
            c = o1.getClass();
        } else if (o2 != null) {
            c = o2.getClass();
        }
        // The root call passes no scope and uses the context's default ordering flag, while nested
        // bean properties use the per-property flag instead.
        return diff(c, null, o1, o2, context.getDefaultCompareWithOrder());
    }

    /**
     * Diff the given two given values.
     *
     * @param clazz
     *      Type of property/declared type that both o1, o2 should be cast-able to.
     *
     * @param scope
     *      Property name/description to help describe/identify the property being compared.
     *
     * @param o1
     *      Left-hand property value to compare. May be null.
     *
     * @param o2
     *      Right-hand property value to compare. May be null.
     *
     * @param compareWithOrder
     *      For lists, whether to diff them with order or without (with same properties but jumbled).
     *
     * @param <T>
     *      Matching generic parameter (for type safety).
     *
     * @return
     *      DiffResult associated with the comparison.
     */
    public <T> DiffResult diff(Class<T> clazz, String scope, T o1, T o2, boolean compareWithOrder) {
        final DiffResult result;

        // Identity is checked first so both-null and same-instance cases never reach the type
        // checks, which would fail on a null class.
        if (o1 == o2) {
            result = new SimpleDiffResult(false, "Identical: same instance or both null");
        } else if (o1 == null) {
            result = new SimpleDiffResult(true, "Only left hand was null");
        } else if (o2 == null) {
            result = new SimpleDiffResult(true, "Only right hand was null");
        } else if (isValueComparable(clazz)) {
            // Compare Value Objects, Comparables
            if (Comparable.class.isAssignableFrom(clazz)
                    && (o1.getClass().isInstance(o2) || o2.getClass().isInstance(o1))) {
                // Implements Comparable (Java)
                result = diffComparable((Comparable) o1, (Comparable) o2);
            } else {
                // Not actually Java-Comparable, or of differing types, so fall back on equals
                result = diffEquals(o1, o2);
            }
        } else {
            // Determine if it's a Map or a Collection and hand-off
            if (Map.class.isAssignableFrom(clazz)) {
                // Maps are checked before collections because a Map is not a Collection; a List is
                // checked before Collection so ordered comparison can apply.
                result = diffMap((Map) o1, (Map) o2);
            } else if (List.class.isAssignableFrom(clazz)) {
                if (compareWithOrder) {
                    result = diffList((List) o1, (List) o2);
                } else {
                    // With order ignored, a list is compared as a multiset-like collection; for
                    // example [1, 2] and [2, 1] then give no difference.
                    result = diffCollection((Collection) o1, (Collection) o2);
                }
            } else if (Collection.class.isAssignableFrom(clazz)) {
                result = diffCollection((Collection) o1, (Collection) o2);
            } else {
                // Finally,just diff as a bean
                result = diffBean(clazz, o1, o2);
            }
        }

        return result;
    }

    /**
     * Compares two values that implement Comparable using {@link Comparable#compareTo(Object) compareTo}.
     *
     * @param o1 First object (cast as a Comparable)
     * @param o2 Second object (cast as a Comparable)
     * @return {@link DiffResult#NO_DIFFERENCE} if the comparison yields 0; otherwise a difference stating which side
     *      is greater.
     */
    public DiffResult diffComparable(Comparable o1, Comparable o2) {
        // compareTo is used rather than equals, so BigDecimal 1.0 and 1.00 count as equal here
        // although equals would call them different.
        int diff = o1.compareTo(o2);
        if (diff > 0) {
            return new SimpleDiffResult("left is more than right");
        } else if (diff < 0) {
            return new SimpleDiffResult("right is more than left");
        } else {
            return DiffResult.NO_DIFFERENCE;
        }
    }

    /**
     * Diff the two (comparable-identified) {@link Object}s using the {@link Object#equals(Object) equals} method.
     * @param o1 Left-hand/first object to compare.
     * @param o2 Right-hand/second object to compare.
     * @return {@link DiffResult} Remember: {@link DiffResult#isDifferent()} true means the items are
     * <em>different</em>; false means they are the same.
     */
    public DiffResult diffEquals(Object o1, Object o2) {
        final DiffResult result;
        // o1 must be non-null; callers reach this only after the null checks in diff(Class, ...).
        if (!o1.equals(o2)) {
            result = new SimpleDiffResult("values were not equal");
        } else {
            result = DiffResult.NO_DIFFERENCE;
        }
        return result;
    }

    /**
     * Diff the two (object-identified) {@link Object}s using the properties. If no properties are indicated, then
     * fall back to {@link #diffEquals(Object, Object)}.
     * @param clazz Class value of property (if this is the root invocation, then it would be the class of o1/o2; or for
     *      recursive passes, it will be the time of the property). MUST NOT be null.
     * @param o1 First object
     * @param o2 Second object
     * @return A {@link MultipleDiffResult} with one result per compared property, or the result of
     *      {@link #diffEquals(Object, Object)} if there are no properties.
     */
    public DiffResult diffBean(Class clazz, Object o1, Object o2) {
        DiffResult result = null;

        List<PropertyDescriptor> properties = context.getPropertiesForDiff(clazz);
        // Properties are cached per class by the context, so this lookup after the first call is a
        // map hit.
        if (properties.size() > 0) {
            List<DiffResult> results = new ArrayList<>(properties.size());

            // Single object compare property-by-property...
            for (PropertyDescriptor pd : properties) {
                if (pd.getReadMethod() == null) {
                    // Write Only... can't read anyway so don't even try (ignore)
                    continue;
                }

                boolean compareWithOrder = context.getCompareWithOrderFor(pd);

                // A getter that throws yields null from readValue, so a failing read on both sides
                // is reported as identical.
                Object value1 = readValue(pd, o1);
                Object value2 = readValue(pd, o2);

                // The declared property type is passed on, so nested values are diffed by that
                // type rather than their runtime class.
                DiffResult difference = diff((Class) pd.getPropertyType(), pd.getName(), value1, value2, compareWithOrder);

                // Put into the list of all property comparisons (this might get discarded if we quit early)
                results.add(difference);

                // When quitting early, the result holds only the properties compared so far,
                // ending with the first difference.
                if (difference.isDifferent() && context.isQuitOnFirstDifference()) {
                    // Quit directly for the first difference we encounter (that we're concerned with)
                    break;
                }
            }

            // An empty properties list never gets here, so this result always has at least one
            // child unless every property was write-only, in which case it reports no difference.
            result = new MultipleDiffResult(clazz.getSimpleName(), results);
        } else {
            // Not dealing with a bean, so fall back on equals()
            result = diffEquals(o1, o2);
        }
        return result;
    }

    /**
     * Compare two maps in the sense that they have the same entry count and all keys in m1 are also in m2 with
     * equal values.
     *
     * @param m1 The first Map.
     * @param m2 The second Map.
     * @return
     *      A difference if the sizes differ; otherwise a {@link MultipleDiffResult} of the entry comparisons.
     */
    public DiffResult diffMap(Map m1, Map m2) {
        DiffResult result = null;
        // Equal size plus every left key present on the right with equal values implies the key
        // sets match, so the right side needs no separate pass.
        if (m1.size() != m2.size()) {
            // Intuition isn't enough, too many out there to do other verifications for a deep object compare.
            result = new SimpleDiffResult("Maps are different size");
        } else {
            // Same size, so lets go through the left side and see which of its keys are not contained in the
            // right hand side...
            ArrayList<DiffResult> results = new ArrayList<>(2);
            for (Object key : m1.keySet()) {
                // Get values
                Object v1, v2;
                DiffResult diffResult;

                if (m2.containsKey(key)) {
                    v1 = m1.get(key);
                    v2 = m2.get(key);

                    // Map values use the untyped diff, so their class comes from whichever value
                    // is non-null and the default ordering flag applies.
                    diffResult = diff(v1, v2);
                } else {
                    diffResult = new SimpleDiffResult("Right hand map does not contain key " + key);
                }
                results.add(diffResult);

                if (context.isQuitOnFirstDifference() && diffResult.isDifferent()) {
                    break;
                }
            }

            result = new MultipleDiffResult("Map entry comparison", results);
        }
        return result;
    }

    /**
     * Compare two Collections in that they both have the same objects (but not necessarily in order).
     *
     * @param c1 The first Collection.
     * @param c2 The second Collection.
     * @return
     *      {@link DiffResult#NO_DIFFERENCE} if the Collections are considered to be the same "value"/entries; a
     *      difference otherwise.
     */
    public DiffResult diffCollection(Collection c1, Collection c2) {
        // The size check lets the two containment passes below stand in for a full match; it does
        // not count duplicates, so [a, a, b] and [a, b, b] still compare as equal.
        if (c1.size() != c2.size()) {
            // Intuition isn't enough, too many out there to do other verifications for a deep object compare.
            return new SimpleDiffResult("Sizes are different");
        }

        // Same size, so lets go through the left side and see which of its keys are not contained in the right hand side...
        for (Object e1 : c1) {
            boolean found = false;
            for (Object e2 : c2) {
                // This is a quadratic search: each left element is diffed against right elements
                // until one matches.
                DiffResult diff = diff(e1, e2);
                if (!diff.isDifferent()) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return new SimpleDiffResult("Right hand collection does not contain " + e1);
            }
        }

        // Go through right side just in case not all the left side entries were contained in the right side (i.e. if
        // e.g. instances of the x class just show up a lot, we might have passed each left side element, but not all
        // right side (or vice versa)).
        for (Object e2 : c2) {
            boolean found = false;
            for (Object e1 : c1) {
                // Arguments are swapped here so the right element is the left-hand side of the
                // comparison.
                DiffResult diff = diff(e2, e1);
                if (!diff.isDifferent()) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return new SimpleDiffResult("Left hand collection does not contain " + e2);
            }
        }

        return DiffResult.NO_DIFFERENCE;
    }

    /**
     * Compare two List values to test for equality in order and value. This is similar to
     * {@link List#equals(Object) List.equals()}, except it also uses object-aware value detection.
     * @param l1 Left-hand side
     * @param l2 Right-hand side
     * @return A difference if the sizes differ; {@link DiffResult#NO_DIFFERENCE} if both are empty; otherwise a
     *      {@link MultipleDiffResult} of the element comparisons (each done by calling {@link #diff(Object, Object)}).
     */
    public DiffResult diffList(List l1, List l2) {
        if (l1.size() != l2.size()) {
            return new SimpleDiffResult("Sizes are different");
        } else if (l1.size() <= 0) {
            return DiffResult.NO_DIFFERENCE;
        } else {
            // Same size, so lets go through the lists to see which are different...
            ArrayList<DiffResult> results = new ArrayList<>(2);
            for (int i = 0; i < l1.size(); i++) {
                Object v1 = l1.get(i);
                Object v2 = l2.get(i);

                DiffResult difference = diff(v1, v2);
                results.add(difference);

                if (context.isQuitOnFirstDifference() && difference.isDifferent()) {
                    break;
                }
            }

            return new MultipleDiffResult("List element comparison", results);
        }
    }

    /**
     * Wrapper around {@link Method#invoke(Object, Object...)} that catches exceptions and simply logs any caught
     * exceptions and returns null. This way callers can do an null check and then react to any situation where
     * reflection failed.
     *
     * @param property Property to be read.
     * @param target Target on which the read method should be invoked.
     * @return
     *      Value of the property. This may return null if the property itself is null, or if any errors were
     *      encountered.
     */
    protected Object readValue(PropertyDescriptor property, Object target) {
        Method readMethod = property.getReadMethod();

        try {
            return readMethod.invoke(target);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Only these reflective failures are caught; an IllegalArgumentException from a target
            // of the wrong type still propagates.
            if (LOG.isWarnEnabled()) {
                LOG.warn("Exception caught reading property value", e);
            }
        }

        return null;
    }

}
