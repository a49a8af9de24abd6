/*
 * Answers whether two MdxObject instances are deeply equal, using one Differencer that the single
 * shared instance builds once from the MdxObject-rooted context; isEqual returns true exactly when
 * the diff result reports no difference.
 */
package com.melbevan.etis.runtime.mdx.diff;

import com.melbevan.etis.runtime.mdx.MdxObject;
import com.melbevan.fdt.runtime.bean.diff.DiffResult;
import com.melbevan.fdt.runtime.bean.diff.Differencer;
import com.melbevan.fdt.runtime.bean.diff.DifferencerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Check to see if two instances are equal.
 *
 */
public class EquivalenceUtils {

    private static final Logger LOG = LoggerFactory.getLogger(EquivalenceUtils.class);

    private static final EquivalenceUtils SINGLETON = new EquivalenceUtils();

    public static EquivalenceUtils getInstance() {
        return SINGLETON;
    }

    private final Differencer differencer;

    private EquivalenceUtils() {
        DifferencerContext context = MdxDiffUtil.getDifferencerContext();
        // Only isDifferent is read from the result, so the differencer is set to quit on the first
        // difference instead of collecting every difference.
        context.setQuitOnFirstDifference(true);
        differencer = new Differencer(context);
    }

    public boolean isEqual(MdxObject left, MdxObject right) {
        DiffResult diff = differencer.diff(left, right);
        if (LOG.isDebugEnabled()) {
            LOG.debug(diff.toString());
        }
        return !diff.isDifferent();
    }
}
