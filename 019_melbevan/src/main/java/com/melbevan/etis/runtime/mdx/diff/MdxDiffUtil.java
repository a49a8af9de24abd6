package com.melbevan.etis.runtime.mdx.diff;

import com.melbevan.etis.runtime.mdx.MdxObject;
import com.melbevan.fdt.runtime.bean.diff.DifferencerContext;

public class MdxDiffUtil {

    private MdxDiffUtil() {
        // private to prevent instantiation
    }

    /**
     * @return Differencer context set up for comparing mdx objects
     *
     */
    public static final DifferencerContext getDifferencerContext() {

        // A new context on each call, so callers can change settings such as
        // quit-on-first-difference without affecting one another.
        DifferencerContext CTX = new DifferencerContext();
        // Root class MdxObject for every comparison of mdx objects.
        CTX.setRootClass(MdxObject.class);
        return CTX;
    }

}
