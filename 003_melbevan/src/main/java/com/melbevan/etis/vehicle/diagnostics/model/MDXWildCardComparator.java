/*
 * Orders deliverables by assembly part number for wildcard matching: "%" sorts after everything
 * else, and otherwise a value with more '_' characters sorts later.
 */
package com.melbevan.etis.vehicle.diagnostics.model;

import java.util.Comparator;

public class MDXWildCardComparator implements Comparator<DiagnosticDeliverableToMDX> {
  @Override
  public int compare(DiagnosticDeliverableToMDX one, DiagnosticDeliverableToMDX two) {
    final String as1 = one.getAssemblyPartNumber();
    final String as2 = two.getAssemblyPartNumber();
    if (as1.equals("%") && as2.equals("%")) {
      return 0;
    }
    else if (as1.equals("%") && !as2.equals("%"))
      return 1;
    else if (!as1.equals("%") && as2.equals("%"))
      return -1;
    else if (countOccurances(as1, '_') == countOccurances(as2, '_')) {
      return 0;
    }
    else if (countOccurances(as1, '_') >= countOccurances(as2, '_'))
      return 1;
    else if (countOccurances(as1, '_') <= countOccurances(as2, '_'))
      return -1;
    return 0;
  }
  
  private int countOccurances(final String string, final char character) {
    int count = 0;
    for (final char ch : string.toCharArray()) {
      if (ch == character)
        count++;
    }
    return count;
  }
}
