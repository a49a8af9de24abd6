/*
 * Adapts a DtcSnapshotRecordList so it can also be used as a Comparable. It holds one list and
 * forwards every interface call to it unchanged. Equality and hashing come from the held list, so
 * two wrappers around equal lists can stand in for each other as map or set keys.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.NoSuchDataException;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcSnapshotRecordList;

import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

public class DtcSnapshotRecordListWrapper implements Comparable<com.melbevan.etis.runtime.apps.otx.utils.types.ford.DtcSnapshotRecordListWrapper>, DtcSnapshotRecordList {
  /**
   * The forwarding target for every interface method; it is set only by the constructors and
   * cannot be swapped afterwards.
   */
  private final DtcSnapshotRecordList instance;

  public DtcSnapshotRecordListWrapper() {
    this.instance = null;
  }

  public DtcSnapshotRecordListWrapper(final DtcSnapshotRecordList instance) {
    this.instance = instance;
  }

  @Override
  public int compareTo(final DtcSnapshotRecordListWrapper o) {
    // no natural ordering; all instances compare as equal
    return 0;
  }

  /**
   * Returns the held list itself, not the wrapper, for callers that need the underlying object.
   */
  public DtcSnapshotRecordList getDtcSnapshotRecordList() {
    return instance;
  }

  @Override
  public Set<Did> getKeySet() {
    return this.instance.getKeySet();
  }

  @Override
  public DidValue getData(final Did key) throws NoSuchDataException {
    // A NoSuchDataException that the held list raises for a missing key reaches the caller
    // unchanged.
    return this.instance.getData(key);
  }

  @Override
  public Iterator<Did> iterator() {
    return this.instance.iterator();
  }

  @Override
  public Byte getDtcSnapshotRecordNumber() {
    return this.instance.getDtcSnapshotRecordNumber();
  }

  @Override
  public Byte getDtcSnapshotRecordNumberOfIdentifiers() {
    return this.instance.getDtcSnapshotRecordNumberOfIdentifiers();
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (!(o instanceof DtcSnapshotRecordListWrapper)) return false;

    final DtcSnapshotRecordListWrapper dids = (DtcSnapshotRecordListWrapper) o;

    // Two wrappers that both hold null are equal here, which matches hashCode giving 0 for a null
    // list.
    return Objects.equals(instance, dids.instance);
  }

  @Override
  public int hashCode()
  {
    return instance != null ? instance.hashCode() : 0;
  }
}
