/*
 * Represents one integer reading from a single measurement signal, plus a flag that marks a
 * minimum-value sample. write stores the signal by its id, and read resolves that id back through
 * the DidLookup, so writer and reader must agree on signal ids.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event;

import com.melbevan.fdt.runtime.dataAcquisition.core.data.MeasurementSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.Signal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.EventType;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.MeasurementSample;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.DidLookup;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.MeasurementSignalImpl;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class MeasurementSampleImpl extends BaseDaqEvent implements MeasurementSample {

    /**
     * May be null after read when the lookup returns no list for the stored id.
     */
    private MeasurementSignalImpl sig;
    private int value;
    private boolean isMinSample = false;

    public MeasurementSampleImpl(MeasurementSignalImpl vcmmMeasurementSignal, long timestamp, int readValue) {
        this.sig = vcmmMeasurementSignal;
        this.value = readValue;
        this.timestamp = timestamp;
    }
    public MeasurementSampleImpl(MeasurementSignalImpl vcmmMeasurementSignal, long timestamp, int readValue, boolean isMinValueSample) {
        this.sig = vcmmMeasurementSignal;
        this.value = readValue;
        this.timestamp = timestamp;
        this.isMinSample = isMinValueSample;
    }

    public MeasurementSampleImpl(long timestamp) {
        super(timestamp);
    }

    @Override
    public List<MeasurementSignal> getSignals() {
        // Returns a one-element list even when sig is null, in which case the element is null.
        return Collections.<MeasurementSignal>singletonList(sig);
    }

    /**
     * Returns the stored value whatever signal is passed, since a sample holds only one value.
     */
    @Override
    public Integer getRawValue(Signal signal) {
        return value;
    }

    @Override
    public Integer getRawValue() {return value;}

    /**
     * The body is 17 bytes: 8 for the timestamp, 4 for the value, 4 for the signal id and 1 for
     * the flag. sig must be non-null here.
     */
    @Override
    public void write(DataOutput output) throws IOException {
        output.writeLong(timestamp);
        output.writeInt(value);
        output.writeInt(sig.getId());
        output.writeBoolean(isMinSample);
    }

    @Override
    public void read(DataInput input, DidLookup lookup) throws IOException {
        timestamp = input.readLong();
        value = input.readInt();
        int didID = input.readInt();
        isMinSample = input.readBoolean();
        // A null list leaves sig null. Otherwise the first entry is taken, so a returned list must
        // be non-empty and its first element must be a MeasurementSignalImpl.
        List<MeasurementSignal> mSigs = lookup.getMeasurementSignalsFor(didID);
        if(mSigs==null){
            sig = null;
        } else {
            sig = (MeasurementSignalImpl) mSigs.get(0);
        }
    }

    @Override
    public EventType getType() {
        return EventType.MEASUREMENT_SAMPLE;
    }

    @Override
    public boolean isMinValueSample(){
        return isMinSample;
    }
}
