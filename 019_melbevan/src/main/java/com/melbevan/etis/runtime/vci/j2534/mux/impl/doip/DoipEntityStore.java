/*
 * Indexes DoipEntity objects by logical address in a HashMap. Adding an entity whose address is
 * already present replaces the earlier one, and get returns null for an unknown address.
 */
package com.melbevan.etis.runtime.vci.j2534.mux.impl.doip;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DoipEntityStore {
   private final Map<Integer, DoipEntity> entityMap;

   public DoipEntityStore() {
      entityMap = new HashMap<Integer, DoipEntity>();
   }

   public void add(DoipEntity entity) {
      Integer logicalAddress = entity.getLogicalAddress();
      this.entityMap.put(logicalAddress, entity);
   }

   /**
    * HashMap order is unspecified, so with several entities this returns any one of them. It
    * returns null when the store is empty.
    */
   public DoipEntity getFirst() {
      Set<Map.Entry<Integer, DoipEntity>> entitySet = this.entityMap.entrySet();
      if (entitySet.size() > 0) {
         return entitySet.iterator().next().getValue();
      }
      return null;
   }

   public Set<Map.Entry<Integer, DoipEntity>> getEntrySet() {
      return this.entityMap.entrySet();
   }

   public DoipEntity get(int entityAddress) {
      return entityMap.get(entityAddress);
   }
}
