/*
 * Stand-in for the Bosch VCMM measurement API (com.bosch.vcmm.measurement.vo): the scope header of a stream block in format 2 (format 1 plus trigger blocks).
 */
package com.bosch.vcmm.measurement.vo;

public class MmScopeHeader_2 extends MmScopeHeader {

    private int numberChannelBlocks_Trigger;
    private int numberDataBlocks_Trigger;
    private int dataBlockLength_Trigger;
    private long triggerTimestamp;

    public int getNumberChannelBlocks_Trigger() {
        return numberChannelBlocks_Trigger;
    }

    public void setNumberChannelBlocks_Trigger(int numberChannelBlocks_Trigger) {
        this.numberChannelBlocks_Trigger = numberChannelBlocks_Trigger;
    }

    public int getNumberDataBlocks_Trigger() {
        return numberDataBlocks_Trigger;
    }

    public void setNumberDataBlocks_Trigger(int numberDataBlocks_Trigger) {
        this.numberDataBlocks_Trigger = numberDataBlocks_Trigger;
    }

    public int getDataBlockLength_Trigger() {
        return dataBlockLength_Trigger;
    }

    public void setDataBlockLength_Trigger(int dataBlockLength_Trigger) {
        this.dataBlockLength_Trigger = dataBlockLength_Trigger;
    }

    public long getTriggerTimestamp() {
        return triggerTimestamp;
    }

    public void setTriggerTimestamp(long triggerTimestamp) {
        this.triggerTimestamp = triggerTimestamp;
    }
}
