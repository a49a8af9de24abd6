/*
 * Times two ways of fetching the same six objects and prints how long each takes. Six Integer
 * objects are stored both in an array by index and in a HashMap keyed by themselves. A nanosecond
 * clock times RUN_COUNT rounds of six array reads, then the same number of rounds of six map
 * lookups. It prints the two elapsed times and their ratio.
 */
package com.melbevan.etis.runtime.utils.timestamp;

import java.util.HashMap;
import java.util.Map;

/**
 * Test main to test array/map key lookup.
 */
public class TestMain {
    /**
     * Each timed loop runs this many rounds of six lookups, so each total covers 600,000 lookups.
     */
    public static final int RUN_COUNT = 100000;


    /**
     * Main method test.
     *
     * @param args unused.
     */
    public static void main(String[] args) {
        // The values -1, -2 and 1 to 4 are distinct, so the map gets six separate keys; each
        // object maps to itself, so a hit returns the key.
        final Object j2534a = new Integer(-1);
        final Object j2534b = new Integer(-2);
        final Object mmch1 = new Integer(1);
        final Object mmch2 = new Integer(2);
        final Object mmch3 = new Integer(3);
        final Object mmch4 = new Integer(4);

        final Object[] arr = new Object[]{j2534a, j2534b, mmch1, mmch2, mmch3, mmch4};

        Map<Object, Object> map = new HashMap<>();
        map.put(j2534a, j2534a);
        map.put(j2534b, j2534b);
        map.put(mmch1, mmch1);
        map.put(mmch2, mmch2);
        map.put(mmch3, mmch3);
        map.put(mmch4, mmch4);

        // Only the difference between two System.nanoTime readings is meaningful; it gives elapsed
        // nanoseconds within this run.
        long startArrayTime = System.nanoTime();
        for (int i = 0; i < RUN_COUNT; i++) {
            Object j;
            j = arr[0];
            // Every slot is filled, so this throw and the matching ones below fire only if a
            // lookup returns null.
            if (j == null) {
                throw new NullPointerException();
            }
            j = arr[1];
            if (j == null) {
                throw new NullPointerException();
            }
            j = arr[2];
            if (j == null) {
                throw new NullPointerException();
            }
            j = arr[3];
            if (j == null) {
                throw new NullPointerException();
            }
            j = arr[4];
            if (j == null) {
                throw new NullPointerException();
            }
            j = arr[5];
            if (j == null) {
                throw new NullPointerException();
            }
        }//for
        long stopArrayTime = System.nanoTime();
        long diffArrayTime = stopArrayTime - startArrayTime;
        System.out.println("Array Time = " + diffArrayTime);

        long startMapTime = System.nanoTime();
        for (int i = 0; i < RUN_COUNT; i++) {
            Object j;
            j = map.get(j2534a);
            if (j == null) {
                throw new NullPointerException();
            }
            j = map.get(j2534b);
            if (j == null) {
                throw new NullPointerException();
            }
            j = map.get(mmch1);
            if (j == null) {
                throw new NullPointerException();
            }
            j = map.get(mmch2);
            if (j == null) {
                throw new NullPointerException();
            }
            j = map.get(mmch3);
            if (j == null) {
                throw new NullPointerException();
            }
            j = map.get(mmch4);
            if (j == null) {
                throw new NullPointerException();
            }
        }//for
        long stopMapTime = System.nanoTime();
        long diffMapTime = stopMapTime - startMapTime;
        System.out.println("Map Time = " + diffMapTime);
        // Float division gives the ratio: a value below 1 means the array loop was faster, e.g.
        // 2,000,000 ns against 8,000,000 ns prints 0.25; a zero map time gives Infinity or NaN
        // rather than an exception.
        System.out.println("Array /Map Time = " + ((float) diffArrayTime / (float) diffMapTime));
    }//main
}//TestMain
