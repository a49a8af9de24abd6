package com.melbevan.etis.runtime.services.feedback.writer.common.screen;

/**
 * The Enum Protocol Type with values of GDS, GGDS.
 *
 */
public enum ProtocolType {

   /** GDS Protocol Type. */
   GDS,
   /** GGDS Protocol Type. */
   GGDS;
}
