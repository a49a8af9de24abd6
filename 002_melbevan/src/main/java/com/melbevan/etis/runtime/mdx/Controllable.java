package com.melbevan.etis.runtime.mdx;

/**
 * Controllable DID subfield.
 */
public interface Controllable extends MdxObject {

  /**
   * 
   * @return list IocpRefs
   */
  java.util.List<IoControlParameter> getIocpRefs();

  /**
   * 
   * @return list SecurityRefs
   */
  java.util.List<SecurityLevel> getSecurityRefs();

  /**
   * 
   * @return list ServiceRefs
   */
  java.util.List<Service> getServiceRefs();

  /**
   * 
   * @return list SessionRefs
   */
  java.util.List<Session> getSessionRefs();

  /**
   * 
   * @return list SubFieldRefs
   */
  java.util.List<SubField> getSubFieldRefs();

}
