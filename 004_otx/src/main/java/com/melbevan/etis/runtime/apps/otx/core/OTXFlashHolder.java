package com.melbevan.etis.runtime.apps.otx.core;

import com.melbevan.otx.flash.odx.services.OTXFlash;

/**
 * Holds a single OTXFlash together with the name of the frf file it belongs to.
 * The held flash should be cleared before another frf file is used.
 */
public class OTXFlashHolder {

   private OTXFlash otxFlash;
   private String frfFileName;

   /**
    * Replaces any held flash without clearing it, so call clearOtxFlash first when switching
    * files.
    */
   public void setOTXFlash(OTXFlash otxFlash,
                           String frfFileName) {
      this.otxFlash = otxFlash;
      this.frfFileName = frfFileName;
   }

   public OTXFlash getOtxFlash() {
      return otxFlash;
   }

   public boolean hasOtxFlashForFrf(String frfFileName) {
      // The argument must not be null. After clearing, this is false for every name.
      return frfFileName.equals(this.frfFileName);
   }

   public void clearOtxFlash() {
      if (this.otxFlash != null) {
         // Clears the flash's own state before the reference is dropped.
         this.otxFlash.clear();
         this.otxFlash = null;
      }
      this.frfFileName = null;
   }
}
