/*
 * Adapts a single comms-server CsParameter to the Parameter interface. Integer reads convert
 * through CsParameterHelper. Sub-parameters are wrapped in new DServerParameter objects each time
 * they are requested, so no child wrappers are cached.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom;

import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.jv.ucl.commsserver.service.api.data.CsParameter;
import com.melbevan.jv.ucl.commsserver.service.api.exception.UclTypeMismatchException;
import com.melbevan.jv.ucl.commsserver.service.api.helper.CsParameterHelper;
import com.melbevan.otx.command.exception.FdrsRuntimeException;

import java.util.ArrayList;
import java.util.List;

public class DServerParameter implements Parameter {

    private final CsParameter csParameter;

    public DServerParameter(CsParameter csParameter) {
        this.csParameter = csParameter;
    }

    @Override
    public ByteCollection getParameterValueAsByteField() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getParameterValueAsInteger() {
        try {
            // A type mismatch is rethrown unchecked, so the interface method needs no checked
            // throws clause.
            return CsParameterHelper.getValueAsInteger(csParameter);
        } catch (UclTypeMismatchException e) {
            throw new FdrsRuntimeException(e);
        }
    }

    @Override
    public List<Parameter> getParameterAsList() {
        // Builds a fresh list on every call, ordered as getSubParameters returns them.
        List<Parameter> parameters = new ArrayList<>();
        for (CsParameter subParameter : csParameter.getSubParameters()) {
            parameters.add(new DServerParameter(subParameter));
        }
        return parameters;
    }

    @Override
    public Parameter getParameterByPath(String path) {
        // Searches only this parameter's sub-parameters by name and wraps whatever the lookup
        // returns.
        return new DServerParameter(CsParameterHelper.findParameterByName(csParameter.getSubParameters(), path));
    }

    @Override
    public int compareTo(Parameter o) {
        return 0;
    }
}
