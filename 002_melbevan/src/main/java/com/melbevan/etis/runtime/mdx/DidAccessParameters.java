package com.melbevan.etis.runtime.mdx;

/**
 * This describes the accessibility of the DID. It must be available or writable/controllable via
 * the onboard vehicle diagnostics.
 */
public interface DidAccessParameters extends MdxObject {

  /**
   * Attribute = <Readable>. Readable DIDs are modified in normal operation and normally can be read
   * from the ECU.
   * 
   * @return Readable.
   */
  ReadableType getReadable();

  /**
   * @param value Parameter
   */
  void setReadable(ReadableType value);

  /**
   * Attribute = <Writable>. Writable DIDs can be written to and this represents an independent
   * capability (i.e. it can be written to but does not have to be). This is determined between the
   * OEMs and suppliers, for security reasons some writable DIDs are never shown in the MDX. However,
   * it is commonly seen in a way that aligns with the MDX's function only instead of how it is used
   * between the OEMs and suppliers.
   * 
   * @return Writable.
   */
  Writeable getWriteable();

  /**
   * @param value Parameter
   */
  void setWriteable(Writeable value);

  /**
   * Attribute = <Periodic>. This attribute is used to specify that this Did can be added to a Did,
   * and that it is periodic itself. If the scalable subfields are used, then this Did by definition
   * becomes periodic as well.
   * 
   * @return Periodic.
   */
  Periodic getPeriodic();

  /**
   * @param value Parameter
   */
  void setPeriodic(Periodic value);

  /**
   * Duplicate elements supported = <Controllable>. Controllable does are those that can be
   * activated in the presence of certain conditions. Controllable Dids can have multiple required
   * elements (more than one Controllable with a Did). This is used when different conditions are
   * used to activate the same functionality.
   * 
   * @return Controllable.
   */
  java.util.List<Controllable> getControllable();

  /**
   * Subfield scalable that applies to the entire DID = <scalable>. In the case that entire subfields
   * are retrieved, the subfield is scalable but not the DID as a whole (this is the opposite of what
   * is required to state that the Did is scalable).
   * 
   * @return Scalable.
   */
  Scalable getScalable();

  /**
   * @param value Parameter
   */
  void setScalable(Scalable value);
}
