/*
 * Builds the deliverable key for vehicle-ID content with a fixed variant 0, English, US and the
 * vehicle-ID type, and turns it into a string path.
 */
package com.melbevan.etis.vehicleid.app;

import com.melbevan.etis.beans.CountryCode;
import com.melbevan.etis.beans.LanguageCode;
import com.melbevan.etis.content.Fqn;
import com.melbevan.etis.content.beans.StringFqn;
import com.melbevan.etis.deliverable.beans.DeliverableKey;
import com.melbevan.etis.deliverable.beans.DeliverableType;
import com.melbevan.etis.deliverable.beans.VariantId;

/**
 * VehicleID Deliverable key implementation.
 */
public class VehicleIdDeliverableKey extends DeliverableKey {
    /** Serial version id. */
    private static final long serialVersionUID = 5329500834327447986L;

    /**
     * Default constructor.
     */
    public VehicleIdDeliverableKey() {
        super(new VariantId(0),
                LanguageCode.ENGLISH,
                CountryCode.US,
                DeliverableType.VEHICLE_ID);
    }

    @Override
    public Fqn toFqn() {
        StringFqn fqn = new StringFqn();
        // Order matters: the type name becomes the first path segment and the id the second.
        fqn.add(this.getType().getTypeName());
        fqn.add(this.getId());
        return fqn;
    }
}
