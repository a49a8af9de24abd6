package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

/**
 * Name of the data link connector a node is reached through, in its XML form.
 */
public class DLCName extends OrderedValue<String, DLCName>
{
  /**
   * A null value is accepted and sorts before any other name.
   */
  public DLCName(final String value)
  {
    super(value);
  }

  public String getDLCName()
  {
    return value;
  }
}
