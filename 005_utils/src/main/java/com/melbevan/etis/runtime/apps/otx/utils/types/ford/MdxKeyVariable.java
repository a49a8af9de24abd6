/*
 * Guarded holder for an MdxKey; getMdxKey unwraps the held key to its plain string.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

public class MdxKeyVariable extends GuardedValue<com.melbevan.etis.runtime.apps.otx.utils.types.ford.MdxKey>
{
  private static final long serialVersionUID = 1L;

  public MdxKeyVariable()
  {
    super(null);
  }

  public MdxKeyVariable(final MdxKey value)
  {
    super(value);
  }

	/**
	 * Reads the string inside the held key, so a key must have been set first.
	 */
	public String getMdxKey() {
    return getValue().getValue();
	}
}
