/*
 * Contract for a diagnostic response whose parameters are reached by path or as a list.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom;

import java.util.List;

public interface Response extends Comparable<Response> {
    Parameter getParameterByPath(String path);

    List<Parameter> getParameterAsList();
}
