/*
 * Records a measurement trigger definition and serialises it as text fields followed by a trailing
 * timestamp. The bounds may be null, so write encodes each one as its decimal string or the
 * literal text null, and read parses it back. The enums travel by name. The timestamp comes after
 * all other fields, unlike the events that write it first.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event;

import com.bosch.vcmm.measurement.vo.JMmApiConstants;
import com.melbevan.fdt.runtime.dataAcquisition.core.channel.MeasurementType;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.EventType;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.DidLookup;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class MeasurementTriggerDefinitionEventImpl extends BaseDaqEvent implements MeasurementTriggerDefinitionEvent {

    private Integer min;
    private Integer max;
    private MeasurementType signalType;
    private JMmApiConstants.MM_API_CH_ID chId;

    /**
     * Sets no timestamp. write needs one, for example through injectTimestamp, because writeLong
     * unboxes it.
     */
    public MeasurementTriggerDefinitionEventImpl(Integer min, Integer max, MeasurementType signalType, JMmApiConstants.MM_API_CH_ID chId){
        this.min = min;
        this.max = max;
        this.signalType = signalType;
        this.chId = chId;
    }

    public MeasurementTriggerDefinitionEventImpl(long timestamp) {
        super(timestamp);
    }


    @Override
    public Integer getMin() {
        return min;
    }

    @Override
    public Integer getMax() {
        return max;
    }

    @Override
    public MeasurementType getMeasurementType() {
        return signalType;
    }

    @Override
    public JMmApiConstants.MM_API_CH_ID getChannel() {
        return chId;
    }

    /**
     * Example: min 5 and max null are written as the strings "5" and "null". The measurement type
     * and channel must be non-null because their names are written.
     */
    @Override
    public void write(DataOutput output) throws IOException {
        if(getMin()==null){
            output.writeUTF("null");
        } else {
            output.writeUTF(min.toString());
        }
        if(getMax()==null){
            output.writeUTF("null");
        } else {
            output.writeUTF(max.toString());
        }
        output.writeUTF(getMeasurementType().name());
        output.writeUTF(getChannel().name());
        output.writeLong(timestamp);
    }

    /**
     * Reverses write field by field. parseInt throws NumberFormatException, and Enum.valueOf
     * throws IllegalArgumentException, on text they do not recognise.
     */
    @Override
    public void read(DataInput input, DidLookup lookup) throws IOException {
        String minString = input.readUTF();
        if("null".equals(minString)){
            this.min = null;
        } else {
            this.min = Integer.parseInt(minString);
        }
        String maxString = input.readUTF();
        if("null".equals(maxString)){
            this.max = null;
        } else {
            this.max = Integer.parseInt(maxString);
        }
        this.signalType = Enum.valueOf(MeasurementType.class, input.readUTF());
        this.chId = Enum.valueOf(JMmApiConstants.MM_API_CH_ID.class, input.readUTF());
        // Replaces the header timestamp given by the factory with the one stored at the end of the
        // body.
        this.timestamp = input.readLong();
    }

    @Override
    public EventType getType() {
        return EventType.MEASUREMENT_TRIGGER_DEFINITION_EVENT;
    }

    @Override
    public void injectTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean isTimestampSet() {
        return timestamp != null;
    }
}
