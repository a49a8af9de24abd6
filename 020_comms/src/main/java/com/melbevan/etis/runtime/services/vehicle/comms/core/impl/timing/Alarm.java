package com.melbevan.etis.runtime.services.vehicle.comms.core.impl.timing;

import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;

/**
 * An alarm made of an item, a type and a trigger time. It is used in AlarmMgr.<br>
 * A typical use might be for ISO 15765-2 N_As, N_Bs, N_Cr, N_Cs, N_BS, T<sub>
 * G</sub>, etc.<br>
 * Note that you need to have an item (e.g. dForce address) and a type (e.g.
 * N_As, N_Bs, N_Cr, N_Cs, N_BS, T<sub>G</sub>). Two alarms are equal when their
 * item and type are equal; they are ordered by time, then item, then type.
 * To remove all timeouts for an item, just call
 * <code>removeAlarmsForItem(myAddress)</code> on the AlarmMgr.<br>
 * What goes into your AlarmMgr (and what you get out) is up to you.
 */
public final class Alarm<ITEM,TYPE> implements Comparable<Alarm<ITEM,TYPE>> {
    
    private final ITEM item; 
    private final TYPE type; 
    private final Time time;
    
    public Alarm(ITEM item, TYPE type, Time time) {
        if (null==item)   throw new NullPointerException("Alarm item cannot be null!");
        if (null==type)   throw new NullPointerException("Alarm type cannot be null!");
        if (null==time)   throw new NullPointerException("Alarm time cannot be null!");
        // The instanceof checks make the unchecked casts in compareTo succeed; without them a
        // non-Comparable item or type would fail only later, inside a TreeSet.
        if (!(item instanceof Comparable))  throw new IllegalArgumentException("Alarm item must implement Comparable!");
        if (!(type instanceof Comparable))  throw new IllegalArgumentException("Alarm type must implement Comparable!");

        this.item = item;
        this.type = type;
        this.time = time;
    }
    
    public ITEM getItem() {
        return item;
    }
  
    public TYPE getType() {
        return type;
    }
    
    public Time getTime() {
        return time;
    }

    /**
     * Equality ignores time, so an alarm built with any time (such as Time.ZERO_TIME) finds the
     * stored alarm for the same item and type in a hash map.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Alarm) {
            Alarm<?,?> that = (Alarm<?,?>)obj;
            return this.type.equals(that.type) && this.item.equals(that.item);
        } else {
        	return false;
        }
    }
    
    @Override
    public int hashCode() {
        int hash = 17;
        hash = 8009 * hash + item.hashCode();
        hash = 8009 * hash + type.hashCode();
        return hash;
    }
    
    /**
     * Returns a string representation of this.<br>
     * Note that an item that is a long or an int is printed as hex.
     */
    @Override
    public String toString() {
        String itemAsString = item instanceof Long  ? "0x"+Long.toHexString(((Long)item).longValue()).toUpperCase() :
                              item instanceof Integer ? "0x"+Integer.toHexString(((Integer)item).intValue()).toUpperCase() :
                              item.toString();
        StringBuilder sb = new StringBuilder(96);
        sb.append("Alarm: item="+itemAsString+", type="+type+", time="+time.toString());
        return sb.toString();
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public int compareTo(Alarm<ITEM,TYPE> that) {
        // Two alarms for the same item and type but different times compare as non-zero, so a
        // TreeSet can hold both; AlarmMgr keeps one per pair through its map.
        int ct = this.getTime().compareTo(that.getTime());
        if (0==ct) {
            Comparable<ITEM> thisComparableItem = (Comparable<ITEM>)this.getItem();
            ct = thisComparableItem.compareTo(that.getItem());
            if (0==ct) {
                Comparable<TYPE> thisComparableType = (Comparable<TYPE>)this.getType();
                ct = thisComparableType.compareTo(that.getType());
            }
        }
        return ct;
    }

	
}
