/*
 * Keeps a transaction's positive responses, marks each one as positive, and picks the one that
 * matches received output.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx;

import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.OdxFieldException;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.fdrs.core.odx.api.OdxPosResponses;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PositiveResponses extends OdxElement implements Iterable<OdxResponse>, Serializable {
    private static final long serialVersionUID = -985280167021823431L;
    private List<OdxResponse> elements = new ArrayList<>();

    public PositiveResponses() {
    }

    /**
     * Converts each API response in its order; because of the front insertion, the list ends up
     * reversed from the source.
     */
    public PositiveResponses(OdxPosResponses odxResponses) {
        if (odxResponses.getResponses() != null) {
            for (com.melbevan.fdrs.core.odx.api.OdxResponse response : odxResponses.getResponses()) {
                addResponse(new OdxResponse(response));
            }
        }
    }

    /**
     * Inserts at the front, so responses come out newest first: adding A then B gives [B, A], and
     * both lookup and recognition try B first.
     */
    public void addResponse(OdxResponse element) {
        elements.add(0, element);
        element.setPositive(true);
    }
    public int getSize() {
        return elements.size();
    }
    public OdxElement findElement(String name) {
        for(OdxResponse r : elements) {
            OdxElement odx = r.findElement(name);
            if(odx != null)
                return odx;
        }
        return null;
    }
    /**
     * Returns the first response, in that newest-first order, whose Recognizable elements all
     * match the output, or null if none does.
     */
    public OdxResponse getRecognisedResponse(ByteCollection output) throws OdxFieldException {
        for(OdxResponse i : elements) {
            if(i.isMatching(output)) {
                return i;
            }
        }
        return null;
    }
    public List<OdxResponse> getResponses() {
        return elements;
    }

    public Iterator<OdxResponse> iterator() {
        return elements.iterator();
    }
}
