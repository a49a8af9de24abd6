package com.melbevan.etis.runtime.mdx;

/**
 * These are clauses to evaluate, and if true return a value.
 */
public interface DependencyValue extends MdxObject {

  /**
   * Group being set.
   * 
   * @return Group.
   */
  Object getGroup();

  /**
   * @return DepValue.
   */
  java.util.List<DepValue> getDepValue();

  /**
   * @return DepRange.
   */
  java.util.List<DepRange> getDepRange();

}
