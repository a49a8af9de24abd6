package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.apps.otx.utils.types.measure.OutOfRange;
import com.melbevan.etis.runtime.apps.otx.utils.types.quantities.QuantityLiteral;

import java.util.Date;

/**
 * A single measured sample as the OTX runtime sees it: the value, its quantity (value and display
 * unit), a status text, the time it was taken, whether it is valid and whether it was out of range.
 * Follows 019's services.measurement.api.utils.quantity.Measurement, with OTX types for the quantity
 * and the out-of-range flag. Natural order is by timestamp alone; a missing timestamp sorts first.
 */
public class Measurement implements Comparable<Measurement> {

    /**
     * Fields start as 0, null and false until set, and the setters check nothing.
     */
    private double value;
    private String status;
    private Date timestamp;
    private boolean isValidMeasurement;
    private QuantityLiteral quantity;
    private OutOfRange outOfRange;

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isValidMeasurement() {
        return isValidMeasurement;
    }

    public void setValidMeasurement(boolean isValidMeasurement) {
        this.isValidMeasurement = isValidMeasurement;
    }

    public QuantityLiteral getQuantity() {
        return quantity;
    }

    public void setQuantity(QuantityLiteral quantity) {
        this.quantity = quantity;
    }

    public OutOfRange getOutOfRange() {
        return outOfRange;
    }

    public void setOutOfRange(OutOfRange outOfRange) {
        this.outOfRange = outOfRange;
    }

    @Override
    public int compareTo(Measurement o) {
        // A missing timestamp counts as Long.MIN_VALUE, so it sorts before any real time.
        long mine = timestamp == null ? Long.MIN_VALUE : timestamp.getTime();
        // A null other is treated as having no timestamp: no timestamp against null gives 0, and
        // time 1000 against null gives 1.
        long theirs = o == null || o.timestamp == null ? Long.MIN_VALUE : o.timestamp.getTime();
        return Long.compare(mine, theirs);
    }

    @Override
    public String toString() {
        // Status and value are printed, but the quantity is left out.
        return "Measurement[value=" + value + ", status=" + status + ", valid=" + isValidMeasurement
                + ", timestamp=" + timestamp + ", outOfRange=" + outOfRange + "]";
    }
}
