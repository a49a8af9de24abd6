package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.storedcodes;

import com.melbevan.etis.runtime.services.vehicle.comms.iso.storedcodes.Code;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.storedcodes.CodeGroup;

public class LegislatedCodeImpl implements Code {
  private int groupID;
  private CodeGroup lCodeGroup = null;
  private int value;

  /**
   * Constructor to initialize a LegislatedCodeImpl object using a legislated
   * diagnostic trouble code.
   *
   * @param code Contains the code to break up into groupID, lCodeGroup, and value.
   */
  public LegislatedCodeImpl(int code) {

    // The top nibble picks one of four code groups, four IDs per group; only the low 16 bits of
    // the code are used.
    groupID = (code & 0xF000) >>> 12;                 //get code group ID
    if (groupID < 4)
      lCodeGroup = CodeGroup.valueOf(0);
    else if (groupID < 8)
      lCodeGroup = CodeGroup.valueOf(1);
    else if (groupID < 12)
      lCodeGroup = CodeGroup.valueOf(2);
    else if (groupID < 16)
      lCodeGroup = CodeGroup.valueOf(3);

    // The low three nibbles are read as decimal digits, e.g. 0x1234 gives group 1 and value 2*100
    // + 3*10 + 4 = 234; a nibble above 9 still adds its full weight.
    value = (code & 0xF00) >>> 8;
    value *= 100;
    int tmp = (code & 0xF0) >>> 4;
    tmp *= 10;
    value += tmp;
    tmp = (code & 0xF);
    value += tmp;

  }

  /**
   * Method to return the group ID.
   *
   * @return Returns the group ID as an integer.
   */
  public int getGroupID() {
    return groupID;
  }

  /**
   * Method to return the code group.
   *
   * @return Returns the code group.
   */
  public CodeGroup getGroup() {
    return lCodeGroup;
  }

  /**
   * Method to return the last three digits of the TCODE.
   *
   * @return Returns last three digits of the TCODE.
   */
  public int getValue() {
    return value;
  }

}
