package com.melbevan.etis.runtime.mdx;

/**
 * Defines for each SubField the states in which a Scalable SubField can be downloaded for a Did or
 * a Cmd.
 */
public interface Downloadable extends MdxObject {

  /**
   * The security level or levels that the scalable subfield can be downloaded in.
   * 
   * @return SecurityRefs list.
   */
  java.util.List<SecurityLevel> getSecurityRefs();

  /**
   * The norm service that the scalable subfield can be downloaded in.
   * 
   * @return ServiceRefs list.
   */
  java.util.List<Service> getServiceRefs();

  /**
   * The session or sessions that the scalable subfield can be downloaded in.
   * 
   * @return SessionsRef list.
   */
  java.util.List<Session> getSessionRefs();

}
