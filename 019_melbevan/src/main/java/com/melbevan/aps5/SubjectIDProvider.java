package com.melbevan.aps5;

import com.melbevan.itss.wsl5.provider.WSLSubjectProviderAttribute;

/**
 * <p>Title: SubjectIDProvider: Supplies the SubjectID and its attributes.</p>
 *
 */
public interface SubjectIDProvider {
  /**
   * Identifies the subject; implementations supply the ID together with its attributes.
   */
  public String getSubjectId();
  /**
   * Returns the WSL attribute type, not SubjectProviderAttribute from this package.
   */
  public WSLSubjectProviderAttribute[] getAttributes();
  public boolean equals(Object obj);
}
