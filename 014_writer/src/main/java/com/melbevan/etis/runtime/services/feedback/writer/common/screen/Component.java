/*
 * Holds six independent text properties, each read and written only through its own getter and
 * setter pair, with no checks or links between them, so an instance may be filled in any order and
 * passed on as Serializable.
 */
package com.melbevan.etis.runtime.services.feedback.writer.common.screen;

import java.io.Serializable;

/**
 * The bean representing an indicted component and its references into the linkbase.
 *
 */
public class Component implements Serializable {

   /** The Constant serialVersionUID. */
   private static final long serialVersionUID = 1L;

   /**
    * Every field starts as null and stays null until its setter is called; setters store whatever
    * they receive, null or empty included, so readers must expect null.
    */
   private String linkbase;

   private String linkbaseIdRef;

   private String procUidRef;

   private String title;

   private String type;

   private String uidRef;

   public String getLinkbase() {
      return linkbase;
   }

   public void setLinkbase(String linkbase) {
      this.linkbase = linkbase;
   }

   public String getLinkbaseIdRef() {
      return linkbaseIdRef;
   }

   public void setLinkbaseIdRef(String linkbaseIdRef) {
      this.linkbaseIdRef = linkbaseIdRef;
   }

   public String getProcUidRef() {
      return procUidRef;
   }

   public void setProcUidRef(String procUidRef) {
      this.procUidRef = procUidRef;
   }

   public String getTitle() {
      return title;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public String getType() {
      return type;
   }

   public void setType(String type) {
      this.type = type;
   }

   public String getUidRef() {
      return uidRef;
   }

   public void setUidRef(String uidRef) {
      this.uidRef = uidRef;
   }

}
