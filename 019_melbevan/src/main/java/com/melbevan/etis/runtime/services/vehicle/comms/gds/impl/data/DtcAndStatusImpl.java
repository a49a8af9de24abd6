package com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.data;

import com.melbevan.etis.runtime.mdx.Dtc;
import com.melbevan.etis.runtime.mdx.DtcStatusInfo;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.data.DtcAndStatus;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.util.Set;

/**
 * Implementation of the {@link DtcAndStatus} interface, this is used by the
 * GDS {@link ReadDTCByStatusImpl} service to group a DTC number value and a
 * DTC status in the response.
 * <p/>
 */
public class DtcAndStatusImpl implements DtcAndStatus {

    private Set<DtcStatusInfo> status;
    private Dtc dtc;
    private byte rawStatus;

    /**
     * Main constructor
     *
     * @param dtc      DTC
     * @param status   DTC statuses
     * @param rawStatus DTC raw unparsed byte of status data
     */
    public DtcAndStatusImpl(Dtc dtc, Set<DtcStatusInfo> status, byte rawStatus) {
        this.status = status;
        this.dtc = dtc;
        this.rawStatus = rawStatus;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Dtc getDtc() {
        return dtc;
    }

    public Integer getRawDtcNumber() {
        // Follows the Dtc's number, which for an MDX-missing proxy is the number decoded from the
        // wire.
        return dtc.getNumber();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<DtcStatusInfo> getStatus() {
        return status;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ByteCollection getRawStatus() {
        // Wraps the single unparsed status byte, independent of which bits the MDX supports.
        return new ByteCollection(rawStatus, 1);
    }

}
