package com.melbevan.etis.runtime.mdx;

/**
 * When a data item is dependent on another data item then additional rules may be run to determine
 * what the value of the data item is. The saved data for processing value dependencies is a scalar
 * type and supports many elements.
 */
public interface Dependency extends MdxObject {

  /**
   * <dependencies> may be named.
   * 
   * @return Name.
   */
  String getName();

  /**
   * @param value Parameter
   */
  void setName(String value);

  /**
   * <dependencies> may be described in more detail with a description.
   * 
   * @return Description.
   */
  String getDescription();

  /**
   * @param value Parameter
   */
  void setDescription(String value);

  /**
   * Must have clauses to examine and a value to return.
   * 
   * @return DependencyValue
   */
  java.util.List<DependencyValue> getDependencyValue();

  /**
   * 
   * @return Id
   */
  String getId();

  /**
   * @param value Parameter
   */
  void setId(String value);

}
