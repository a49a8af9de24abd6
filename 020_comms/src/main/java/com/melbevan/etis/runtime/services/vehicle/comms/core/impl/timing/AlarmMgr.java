package com.melbevan.etis.runtime.services.vehicle.comms.core.impl.timing;

import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A manager of alarms, kept sorted on their trigger times.<br>
 * A typical use might be for ISO 15765-2 N_As, N_Bs, N_Cr, N_Cs, N_BS, T<sub>
 * G</sub>, etc.<br>
 * Note that you need to have an item (e.g. dForce address) and a type (e.g.
 * N_As, N_Bs, N_Cr, N_Cs, N_BS, T<sub>G</sub>). To remove all timeouts for an
 * item you would just call <code>removeAlarmsForItem(myAddress)</code>, and you
 * wouldn't need to worry about which types had been set.<br>
 * What goes into your AlarmMgr (and what you get out) is up to you.<br>
 * 
 * Restrictions:
 * <ol>
 * <li>Item and Type values must implement Comparable.
 * <li>No item-type pair can be added more than once.
 * <li>No item-type pair can be operated on if that pair hasn't already been added.
 * </ol>
 * 
 * Operations on the instances in this collection are <i>not</i> thread-safe,
 * i.e. it is the callers responsibility to ensure that all access comes from
 * the same thread.<br>
 * 
 */
public final class AlarmMgr<ITEM,TYPE> {
	
	private static final Logger LOG = LoggerFactory.getLogger(AlarmMgr.class);
	
	/**
	 * This guy essentially holds the alarms sorted on their trigger times.
	 */
	private final SortedSet<Alarm<ITEM,TYPE>>          alarms;
	
	/**
	 * This map is the map of alarm to alarm. It could almost be, i.e. is, a set,
	 * except that we are using only the equals, and not the comparable features
	 * of alarms. Other than that, it behaves just like a set.
	 */
	private final Map<Alarm<ITEM,TYPE>,Alarm<ITEM,TYPE>> alarmsMap;
	
	private Time currentTime = Time.ZERO_TIME;
	
	/**
	 * C'tor
	 */
	public AlarmMgr() {
        if (LOG.isTraceEnabled())   LOG.trace("AlarmMgr()");
		alarms    = new TreeSet<Alarm<ITEM,TYPE>>();
		alarmsMap = new HashMap<Alarm<ITEM,TYPE>,Alarm<ITEM,TYPE>>();
	}
	
	/**
	 * Factory method to return a new Alarm instance.<br>
	 * Note that the values <i>must</i> implement Comparable.
	 * @throws NullPointerException
	 * @throws IllegalArgumentException
	 */
	public Alarm<ITEM,TYPE> newAlarm(ITEM item, TYPE type, Time time) {
		return new Alarm<ITEM,TYPE>(item, type, time);
	}
	
	/**
	 *  Add the alarm provided to the manager.<br>
	 *  If the alarm already exists, will throw IllegalStateException.<br>
     *  This method (and clients) are intended to be custodians for their 'owned' Items (e.g. dForce addresses or IDs).<br>
     *  Note that if you want to modify an alarm, do that with one of the 'update' methods.
	 *  @throws NullPointerException
	 *  @throws IllegalStateException
	 */
	public void addAlarm(Alarm<ITEM,TYPE> alarm) {
        if (LOG.isTraceEnabled())   LOG.trace("addAlarm( "+alarm+" )");
		if (null==alarm)            throw new NullPointerException("Alarm is null!");
		// The map is checked first because the TreeSet would accept the same item and type at a
		// different time as a new entry.
		Alarm<ITEM,TYPE> alarmMapped = alarmsMap.get(alarm);
		if (null!=alarmMapped)      throw new IllegalStateException("Alarm already exists: "+alarm+" as: "+alarmMapped);
		{
			boolean added = alarms.add(alarm);
			assert added;
		}
		{
			Alarm<ITEM,TYPE> previous = alarmsMap.put(alarm, alarm);
			assert null==previous;
		}
	}
	
	/**
	 * Same as AlarmMgr.addAlarm(Alarm<ITEM,TYPE>), but just takes each component of the Alarm object.<br>
	 */
	public void addAlarm(ITEM item, TYPE type, Time time) {
		addAlarm(newAlarm(item, type, time));
	}
	
	/**
	 * Update the alarm provided to the manager.<br>
	 * If the alarm doesn't already exist, will throw IllegalStateException.<br>
     * This method (and clients) are intended to be <ol>
     * <li>custodians for their 'owned' Items (e.g. dForce addresses or IDs), and 
     * <li>the <i>accessors</i> of Alarm times.
     * </ol>
	 * This method exists because there is no way for clients to directly
	 * modify an Alarm (i.e. the field are final). The only field that might/would
	 * be modified is the actual time. Item and Type are usually passed in as
	 * constant values, which is why on removals it's useful to have a key+type
	 * method for clients (since the time is seldom passed in).<br>
	 * If the time is modified, then the 'owner' of the Alarm object must use those
	 * kinds of methods, since the key+type bit is like a 'primary key', meaning
	 * you can never change it since everything keys off the 'primary key'.
	 * 
	 *  @throws NullPointerException
	 *  @throws IllegalStateException
	 */
	public void updateAlarm(Alarm<ITEM,TYPE> alarm) {
        if (LOG.isTraceEnabled())   LOG.trace("updateAlarm( "+alarm+" )");
		if (null==alarm)            throw new NullPointerException("Alarm is null!");
		// The stored alarm, not the argument, is removed from both collections, because the
		// argument's time may differ and would not match in the TreeSet.
		Alarm<ITEM,TYPE> alarmMapped = alarmsMap.get(alarm);
		if (null==alarmMapped)      throw new IllegalStateException("Alarm does not exists: "+alarm);
		{
			Alarm<ITEM,TYPE> previous = alarmsMap.remove(alarmMapped);
			assert null != previous;
			boolean removed = alarms.remove(alarmMapped);
			assert removed;
		}
		{
			boolean added = alarms.add(alarm);
			assert added;
			Alarm<ITEM,TYPE> previous = alarmsMap.put(alarm, alarm);
			assert null==previous;
		}
	}
	
	/**
	 * Same as AlarmMgr.updateAlarm(Alarm<ITEM,TYPE>), but just takes each component of the Alarm object.<br>
	 */
	public void updateAlarm(ITEM item, TYPE type, Time time) {
		updateAlarm(newAlarm(item, type, time));
	}
	
	/**
	 * Update the alarm provided to the manager.<br>
     * This method (and clients) are intended to be <ol>
     * <li>custodians for their 'owned' Items (e.g. dForce addresses or IDs), and 
     * <li>the <i>accessors</i> of Alarm times.
     * </ol>
     * @return true if the alarm was updated, false if added (i.e. no previous similar alarm for item/type).
	 *  @throws NullPointerException
	 */
	public boolean updateOrAddAlarm(Alarm<ITEM,TYPE> alarm) {
	    if (LOG.isTraceEnabled())   LOG.trace("updateOrAddAlarm( "+alarm+" )");
		if (null==alarm)            throw new NullPointerException("Alarm is null!");
		// When no alarm exists for this item and type, this falls through to a plain add.
		Alarm<ITEM,TYPE> alarmMapped = alarmsMap.get(alarm);
		boolean isUpdated = (null!=alarmMapped);
		if (isUpdated) {
			Alarm<ITEM,TYPE> previous = alarmsMap.remove(alarmMapped);
			assert null != previous;
			boolean removed = alarms.remove(alarmMapped);
			assert removed;
		}
		{
			boolean added = alarms.add(alarm);
			assert added;
			Alarm<ITEM,TYPE> previous = alarmsMap.put(alarm, alarm);
			assert null==previous;
		}
		return isUpdated;
	}
	
	/**
	 * Same as AlarmMgr.updateOrAddAlarm(Alarm<ITEM,TYPE>), but just takes each component of the Alarm object.<br>
	 */
	public boolean updateOrAddAlarm(ITEM item, TYPE type, Time time) {
		return updateOrAddAlarm(newAlarm(item, type, time));
	}
	
	/**
	 * Remove all Alarms for the item specified.
     * @return number of alarms removed
	 *  @throws NullPointerException
	 */
	public int removeAlarmsForItem(ITEM item) {
        if (LOG.isTraceEnabled())   LOG.trace("removeAlarmsForItem( "+item+" )");
		if (null==item)   throw new NullPointerException("Item is null!");
		int cnt=0;
		// Iterates a copy so that removals do not modify the collection being walked.
		SortedSet<Alarm<ITEM,TYPE>> matched = getAlarmsForItem(item);
		for (Alarm<ITEM,TYPE> alarm : matched) {
			assert null != alarm;
			cnt += (removeAlarmIfExists(alarm) ? 1 : 0);
		}
		return cnt;
	}
		
	/**
	 * Remove all Alarms for the type specified.
     * @return number of alarms removed
	 *  @throws NullPointerException
	 */
	public int removeAlarmsForType(TYPE type) {
        if (LOG.isTraceEnabled())   LOG.trace("removeAlarmsForType( "+type+" )");
		if (null==type)   throw new NullPointerException("Type is null!");
		int cnt=0;
		// Iterates a copy so that removals do not modify the collection being walked.
		SortedSet<Alarm<ITEM,TYPE>> matched = getAlarmsForType(type);
		for (Alarm<ITEM,TYPE> alarm : matched) {
			assert null != alarm;
			cnt += (removeAlarmIfExists(alarm) ? 1 : 0);
		}
		return cnt;
	}
	
	/**
	 * Remove the Alarm specified.
     * This method (and clients) are intended to be custodians for their 'owned' Items (e.g. dForce addresses or IDs).
	 *  @throws NullPointerException
	 *  @throws IllegalStateException
	 */
	public void removeAlarm(Alarm<ITEM,TYPE> alarm) {
        if (LOG.isTraceEnabled())   LOG.trace("removeAlarm( "+alarm+" )");
		if (null==alarm)            throw new NullPointerException("Alarm is null!");
		// The stored instance is used for both removals so that the TreeSet lookup matches on the
		// real time.
		Alarm<ITEM,TYPE> alarmMapped = alarmsMap.get(alarm);
		if (null==alarmMapped)      throw new IllegalStateException("Alarm does not exists: "+alarm);
		{
			Alarm<ITEM,TYPE> previous = alarmsMap.remove(alarmMapped);
			assert null != previous;
			boolean removed = alarms.remove(alarmMapped);
			assert removed;
		}
	}
	
	/**
	 * Same as AlarmMgr.removeAlarm(Alarm<ITEM,TYPE>), but just takes the item and type of the Alarm object.<br>
	 * The time arg will automatically get set to Time.ZERO_TIME, since alarms are matched on item and type only.<br>
	 */
	public void removeAlarm(ITEM item, TYPE type) {
		// Time.ZERO_TIME only fills the field; the map lookup ignores time.
		removeAlarm(newAlarm(item, type, Time.ZERO_TIME));
	}
	
	/**
	 * Remove the Alarm specified, if it exists.
	 * Does not throw if the alarm doesn't exist.
     * @return flag indicating if the alarm was removed.  true->exists, was found and removed, false->if doesn't exists at all
	 *  @throws NullPointerException
	 */
	boolean removeAlarmIfExists(Alarm<ITEM,TYPE> alarm) {
        if (LOG.isTraceEnabled())   LOG.trace("removeAlarmIfExists( "+alarm+" )");
		if (null==alarm)            throw new NullPointerException("Alarm is null!");
		Alarm<ITEM,TYPE> alarmMapped = alarmsMap.get(alarm);
		boolean isExists = (null!=alarmMapped);
		if (isExists) {
			Alarm<ITEM,TYPE> previous = alarmsMap.remove(alarmMapped);
			assert null != previous;
			boolean removed = alarms.remove(alarmMapped);
			assert removed;
		}
		return isExists;
	}
	
	/**
	 * Same as AlarmMgr.removeAlarmIfExists(Alarm<ITEM,TYPE>), but just takes the item and type of the Alarm object.<br>
	 * The time arg will automatically get set to Time.ZERO_TIME, since alarms are matched on item and type only.<br>
     * @return flag indicating if the alarm was removed.  true->exists, was found and removed, false->if doesn't exists at all
	 */
	public boolean removeAlarmIfExists(ITEM item, TYPE type) {
		return removeAlarmIfExists(newAlarm(item, type, Time.ZERO_TIME));
	}
	
	/**
	 * Remove all Alarms.
	 */
	public void removeAllAlarms() {
        if (LOG.isTraceEnabled())   LOG.trace("removeAllAlarms()");
		// Both collections must be cleared together to keep them in step.
		alarms.clear();
		alarmsMap.clear();
	}

	/**
	 * Return a sorted set of all the alarms that match the item specified.
	 * If no alarms match, this method returns the empty set.
	 *  @throws NullPointerException
	 */
	public SortedSet<Alarm<ITEM,TYPE>> getAlarmsForItem(ITEM item) {
        if (LOG.isTraceEnabled())   LOG.trace("getAlarmsForItem( "+item+" )");
		if (null==item)   throw new NullPointerException("Item is null!");
		SortedSet<Alarm<ITEM,TYPE>> alarms = new TreeSet<Alarm<ITEM,TYPE>>();
		// Linear scan over all alarms; the set is ordered by time, not by item.
		for (Alarm<ITEM,TYPE> alarm : this.alarms) {
			assert null != alarm;
			if (item.equals(alarm.getItem()))  {
				boolean added = alarms.add(alarm);
				assert added;
			}
		}
        if (LOG.isTraceEnabled())   LOG.trace("getAlarmsForItem( "+item+" ) = " + alarms);
		// Returns a new set, so callers may change it without affecting the manager.
		return alarms;
	}
	
	/**
	 * Return a sorted set of all the alarms that match the type specified.<br>
	 * If no alarms match, this method returns the empty set.<br>
	 * @throws NullPointerException
	 */
	public SortedSet<Alarm<ITEM,TYPE>> getAlarmsForType(TYPE type) {
        if (LOG.isTraceEnabled())   LOG.trace("getAlarmsForType( "+type+" )");
		if (null==type)   throw new NullPointerException("Type is null!");
		SortedSet<Alarm<ITEM,TYPE>> alarms = new TreeSet<Alarm<ITEM,TYPE>>();
		for (Alarm<ITEM,TYPE> alarm : this.alarms) {
			assert null != alarm;
			if (type.equals(alarm.getType()))  {
				boolean added = alarms.add(alarm);
				assert added;
			}
		}
        if (LOG.isTraceEnabled())   LOG.trace("getAlarmsForType( "+type+" ) = " + alarms);
		return alarms;
	}
	
	/**
	 * Return a sorted set of all the alarms managed.
	 */
	public SortedSet<Alarm<ITEM,TYPE>> getAlarms() {
        if (LOG.isTraceEnabled())   LOG.trace("getAlarms()");
		// Copy, so a caller cannot change the manager's set.
		SortedSet<Alarm<ITEM,TYPE>> alarms = new TreeSet<Alarm<ITEM,TYPE>>();
		alarms.addAll(this.alarms);
        if (LOG.isTraceEnabled())   LOG.trace("getAlarms() = " + alarms);
		return alarms;
	}
	
	/**
	 * This method (and clients) are intended to be <ol>
	 * <li>accessors for Alarm times.
	 * </ol>
	 * This is only a convenience method. Theoretically there is no reason to set
	 * the current time other than to make sure that when requesting triggered/pending alarms
	 * that the request is made with the correct current time. The default value is Time.ZERO_TIME.
	 * @throws NullPointerException
	 */
	public void setCurrentTime(Time time) {
        if (LOG.isTraceEnabled())   LOG.trace("setCurrentTime( "+time+" ). Old time = " + currentTime);
		if (null==time)  throw new NullPointerException("Time is null!");
		this.currentTime = time;
	}
	
	/**
	 * This method (and clients) are intended to be <ol>
	 * <li>accessors for Alarm times.
	 * </ol>
	 * This is only a convenience method. Clients should call setCurrentTime to set the time value.
	 */
	public Time getCurrentTime() {
		if (LOG.isTraceEnabled())   LOG.trace("getCurrentTime() = " + currentTime);
		return currentTime;
	}
	
	/**
	 * Returns the alarms for the item indicated whose time is at or before the current time.<br>
	 * Will never return null. If none matches, this method returns the empty set.<br>
	 * This method (and clients) are intended to be <i>accessors</i> of Alarm times.
	 * @throws NullPointerException
	 */
	public SortedSet<Alarm<ITEM,TYPE>> getTriggeredAlarmsForItem(ITEM item) {
        if (LOG.isTraceEnabled())   LOG.trace("getTriggeredAlarmsForItem( "+item+" )");
		SortedSet<Alarm<ITEM,TYPE>> alarms = new TreeSet<Alarm<ITEM,TYPE>>();
		for (Alarm<ITEM,TYPE> alarm : this.getAlarmsForItem(item)) {
			assert null != alarm;
			// Triggered means the current time is equal to or later than the alarm time: with
			// current 100, an alarm at 100 fires and one at 101 does not.
			if (0<=getCurrentTime().compareTo(alarm.getTime())) {
				boolean added = alarms.add(alarm);
				assert added;
			}
		}
		if (LOG.isTraceEnabled())   LOG.trace("getTriggeredAlarmsForItem( "+item+" ) = " + alarms);
		return alarms;
	}
	
	/**
	 * Returns the Alarms for the type indicated whose time is at or before the current time.<br>
	 * Will never return null. If none matches, this method returns the empty set.<br>
	 * This method (and clients) are intended to be <i>accessors</i> of Alarm times.
	 * @throws NullPointerException
	 */
	public SortedSet<Alarm<ITEM,TYPE>> getTriggeredAlarmsForType(TYPE type) {
        if (LOG.isTraceEnabled())   LOG.trace("getTriggeredAlarmsForType( "+type+" )");
		SortedSet<Alarm<ITEM,TYPE>> alarms = new TreeSet<Alarm<ITEM,TYPE>>();
		for (Alarm<ITEM,TYPE> alarm : this.getAlarmsForType(type)) {
			assert null != alarm;
			if (0<=getCurrentTime().compareTo(alarm.getTime())) {
				boolean added = alarms.add(alarm);
				assert added;
			}
		}
		if (LOG.isTraceEnabled())   LOG.trace("getTriggeredAlarmsForType( "+type+" ) = " + alarms);
		return alarms;
	}
	
	/**
	 * Returns all the alarms whose time is at or before the current time.<br>
	 * Will never return null. If none matches, this method returns the empty set.
	 */
	public SortedSet<Alarm<ITEM,TYPE>> getTriggeredAlarms() {
		if (LOG.isTraceEnabled())   LOG.trace("getTriggeredAlarms()");
		SortedSet<Alarm<ITEM,TYPE>> alarms = new TreeSet<Alarm<ITEM,TYPE>>();
		for (Alarm<ITEM,TYPE> alarm : this.alarms) {
			assert null != alarm;
			if (0<=getCurrentTime().compareTo(alarm.getTime())) {
				boolean added = alarms.add(alarm);
				assert added;
			}
		}
		if (LOG.isTraceEnabled())   LOG.trace("getTriggeredAlarmsForType() = " + alarms);
		return alarms;
	}
	
	/**
	 * Will return whether there is at least one alarm due at or before the time specified.<br>
	 * In other words, the current time remains unchanged here. This method simply answers the question: 'If AlarmMgr.setCurrentTime('time') was called, would at least one alarm be ready for processing?'.<br>
	 * This method also returns true if the time will exactly match that of one of the alarms in this collection.
	 * This method <i>doesn't</i> act on any of the Alarms (e.g. remove them).
	 */
	public boolean isWouldTriggerAlarm(Time time) { 
        boolean b;
        // Only an assert guards a null time; with assertions off, a null fails only in compareTo
        // and only when alarms exist.
        assert null!=time;
        if (LOG.isTraceEnabled())   LOG.trace("isWouldTriggerAlarm( "+time+" )");
        if (alarms.isEmpty())   b = false;
        else {
	        // Checking only the earliest alarm is enough, because if it is not due, no later one
	        // is.
	        Alarm<ITEM,TYPE> first = alarms.first();
	        assert null!=first;
	        b = (0<=time.compareTo(first.getTime()));
        }
        if (LOG.isTraceEnabled())   LOG.trace("isWouldTriggerAlarm( "+time+" ) = " + b);
		return b;
	}
	
	/**
	 * Answers the question 'Is there at least 1 Alarm up for processing?'<br>
	 * This method also returns true if the current time exactly matches that of one of the alarms in this collection.
	 */
	public boolean isTriggeredAlarm() {
        boolean b;
        if (LOG.isTraceEnabled())   LOG.trace("isTriggeredAlarm()");
        if (alarms.isEmpty())   b = false;
        else {
	        Alarm<ITEM,TYPE> first = alarms.first();
	        assert null!=first;
	        // Uses the stored current time, which starts at Time.ZERO_TIME until setCurrentTime is
	        // called.
	        b = (0<=getCurrentTime().compareTo(first.getTime()));
        }
        if (LOG.isTraceEnabled())   LOG.trace("isTriggeredAlarm() = " + b);
		return b;
	}
	
	/**
	 * Answers the question 'is this predicate true: the AlarmMgr has zero alarms registered'?
	 */
	public boolean isEmpty() {
		return alarms.isEmpty();
	}
	
	@Override
	public String toString(){
		String s = "Current time= "+getCurrentTime()+"\n" + "Alarms:-" +"\n";
		// Uses a copy of the alarms in time order; string concatenation in the loop grows linearly
		// with the alarm count.
		for(Alarm<ITEM,TYPE> i: getAlarms()){
			s+=i.toString()+"\n";
		}
		return s;
	}

}
