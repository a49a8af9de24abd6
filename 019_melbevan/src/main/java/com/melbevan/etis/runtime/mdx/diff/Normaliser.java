/*
 * Removes deep duplicates from MdxObject instances, keeping the first of each in input order.
 * normalise adds each input to a list-backed set whose add skips an item if an equal one is
 * already held, or if isContained finds a held item that the differencer reports as not different.
 * The differencer is set to quit on the first difference and is reused across calls.
 */
package com.melbevan.etis.runtime.mdx.diff;

import com.melbevan.etis.runtime.mdx.MdxObject;
import com.melbevan.fdt.runtime.bean.diff.DiffResult;
import com.melbevan.fdt.runtime.bean.diff.Differencer;
import com.melbevan.fdt.runtime.bean.diff.DifferencerContext;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public class Normaliser {

    private final Differencer diff;

    public Normaliser() {
        DifferencerContext context = MdxDiffUtil.getDifferencerContext();
        context.setQuitOnFirstDifference(true);
        diff = new Differencer(context);
    }

    /**
     * Normalise a list by removing duplicates based on a deeply equals check.
     *
     * @param instances Instances to normalise
     * @return Set of normalised values.
     */
    public <T extends MdxObject> Set<T> normalise(Iterable<T> instances) {
        if (instances == null) {
            // A null input gives an empty, immutable set instead of null.
            return Collections.emptySet();
        }
        Set<T> results = new AbstractSet<T>() {
            private ArrayList<T> items = new ArrayList<>();

            @Override
            public Iterator<T> iterator() {
                return items.iterator();
            }

            @Override
            public int size() {
                return items.size();
            }

            @Override
            public boolean add(T t) {
                // The equals check runs first, so the deep diff, one per held item, runs only when
                // no equal item is held already.
                boolean alreadyAdded = items.contains(t);
                if (!alreadyAdded) {
                    alreadyAdded = isContained(items, t);
                }
                if (!alreadyAdded) {
                    return items.add(t);
                }
                return false;
            }
        };

        for (T obj : instances) {
            results.add(obj);
        }
        return results;
    }

    /**
     * Returns true at the first item the differencer finds not different from target; an empty
     * iterable gives false.
     */
    public <T extends MdxObject> boolean isContained(Iterable<T> items, T target) {
        for (T item : items) {
            DiffResult diff = this.diff.diff(item, target);
            if (!diff.isDifferent()) {
                return true;
            }
        }
        return false;
    }
}
