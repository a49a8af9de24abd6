/*
 * Wraps a string key and orders keys by the string's natural lexicographic order. equals and
 * hashCode use the same string, and two keys that hold null are equal, with hash 0.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import java.util.Objects;

public class MdxKey implements Comparable<com.melbevan.etis.runtime.apps.otx.utils.types.ford.MdxKey>
{
  private String value = null;

  public MdxKey(final String value)
  {
    this.value = value;
  }

  public String getValue()
  {
    return value;
  }

  @Override
  public int compareTo(final com.melbevan.etis.runtime.apps.otx.utils.types.ford.MdxKey o)
  {
    return getValue().compareTo(o.getValue());
  }

  @Override
  public boolean equals(final Object o)
  {
    if (this == o) return true;
    if (!(o instanceof MdxKey)) return false;
    final MdxKey mdxKey = (MdxKey) o;
    return Objects.equals(value, mdxKey.value);
  }

  @Override
  public int hashCode()
  {
    return value != null ? value.hashCode() : 0;
  }
}
