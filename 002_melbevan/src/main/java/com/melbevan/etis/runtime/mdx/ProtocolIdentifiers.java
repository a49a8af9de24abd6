/*
 * Enumerates protocol identifiers, each constant carrying an int value, a name equal to its Java
 * identifier and a literal. Three static lookups map back to a constant: get(String) by literal,
 * getByName by name and get(int) by value. Each returns null when nothing matches. Five literals
 * differ from their names, e.g. GDS20010 has literal "GDS2001.0", so the two string lookups are
 * not interchangeable.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum ProtocolIdentifiers
{
   GGDS002( 0, "GGDS002", "GGDS002" ),
   GGDS003( 1, "GGDS003", "GGDS003" ),
   GGDS004( 2, "GGDS004", "GGDS004" ),
   UDS( 3, "UDS", "UDS" ),
   GDS20010( 4, "GDS20010", "GDS2001.0" ),
   GDS20011( 5, "GDS20011", "GDS2001.1" ),
   GDS20030( 6, "GDS20030", "GDS2003.0" ),
   ISO( 7, "ISO", "ISO" ),
   SCP( 8, "SCP", "SCP" ),
   FSUDS20061( 9, "FSUDS20061", "FSUDS2006.1" ),
   ISO15031( 10, "ISO15031", "ISO15031" ),
   VEHICLEID( 11, "VEHICLEID", "VEHICLEID" ),
   SAE_J1979( 12, "SAE_J1979", "SAE_J1979" ),
   VW_GGDS004( 13, "VW_GGDS004", "VW_GGDS004" ),
   JMC_GGDS_004( 14, "JMC_GGDS_004", "JMC_GGDS004" ),
   JMC_GGDS_2004( 15, "JMC_GGDS_2004", "JMC_GGDS_2004" ),
   JMC_GGDS_3004( 16, "JMC_GGDS_3004", "JMC_GGDS_3004" ),
   VW_GGDS_2004( 17, "VW_GGDS_2004", "VW_GGDS_2004" ),
   JMC_GGDS_4004( 18, "JMC_GGDS_4004", "JMC_GGDS_4004" );
   /**
    * Each constant repeats the value given to the matching enum constructor and serves as a case
    * label in get(int). Values run 0 to 18 in declaration order, so a new constant needs a value
    * here, an entry in VALUES_ARRAY and a switch case.
    */
   public static final int GGDS002_VALUE = 0;
   public static final int GGDS003_VALUE = 1;
   public static final int GGDS004_VALUE = 2;
   public static final int UDS_VALUE = 3;
   public static final int GDS20010_VALUE = 4;
   public static final int GDS20011_VALUE = 5;
   public static final int GDS20030_VALUE = 6;
   public static final int ISO_VALUE = 7;
   public static final int SCP_VALUE = 8;
   public static final int FSUDS20061_VALUE = 9;
   public static final int ISO15031_VALUE = 10;
   public static final int VEHICLEID_VALUE = 11;
   public static final int SAE_J1979_VALUE = 12;
   public static final int VW_GGDS004_VALUE = 13;
   public static final int JMC_GGDS_004_VALUE = 14;
   public static final int JMC_GGDS_2004_VALUE = 15;
   public static final int JMC_GGDS_3004_VALUE = 16;
   public static final int VW_GGDS_2004_VALUE = 17;
   public static final int JMC_GGDS_4004_VALUE = 18;
   /**
    * Both string lookups scan this array, so a constant left out of it could never be found by
    * get(String) or getByName.
    */
   private static final ProtocolIdentifiers[] VALUES_ARRAY = new ProtocolIdentifiers[]
   {
      GGDS002,
      GGDS003,
      GGDS004,
      UDS,
      GDS20010,
      GDS20011,
      GDS20030,
      ISO,
      SCP,
      FSUDS20061,
      ISO15031,
      VEHICLEID,
      SAE_J1979,
      VW_GGDS004,
      JMC_GGDS_004,
      JMC_GGDS_2004,
      JMC_GGDS_3004,
      VW_GGDS_2004,
      JMC_GGDS_4004,
   };
   /**
    * Read-only view in declaration order: Arrays.asList wraps the array, and unmodifiableList
    * rejects add, remove and set.
    */
   public static final List<ProtocolIdentifiers> VALUES = Collections.unmodifiableList( Arrays.asList( VALUES_ARRAY ) );


   /**
    * Compares against toString(), which returns the literal, so get("GDS2001.0") yields GDS20010
    * while get("GDS20010") returns null; a null argument also ends in null.
    */
   public static ProtocolIdentifiers get( String literal )
   {
      for( int i = 0; i < VALUES_ARRAY.length; ++i )
      {
         ProtocolIdentifiers result = VALUES_ARRAY[i];
         if( result.toString().equals( literal ) )
         {
            return result;
         }
      }
      return null;
   }


   /**
    * Compares against the name, so getByName("JMC_GGDS_004") finds JMC_GGDS_004 but the literal
    * "JMC_GGDS004" returns null.
    */
   public static ProtocolIdentifiers getByName( String name )
   {
      for( int i = 0; i < VALUES_ARRAY.length; ++i )
      {
         ProtocolIdentifiers result = VALUES_ARRAY[i];
         if( result.getName().equals( name ) )
         {
            return result;
         }
      }
      return null;
   }


   /**
    * For example, 3 gives UDS; any value outside 0 to 18 falls through the switch to null.
    */
   public static ProtocolIdentifiers get( int value )
   {
      switch( value )
      {
         case GGDS002_VALUE:
            return GGDS002;
         case GGDS003_VALUE:
            return GGDS003;
         case GGDS004_VALUE:
            return GGDS004;
         case UDS_VALUE:
            return UDS;
         case GDS20010_VALUE:
            return GDS20010;
         case GDS20011_VALUE:
            return GDS20011;
         case GDS20030_VALUE:
            return GDS20030;
         case ISO_VALUE:
            return ISO;
         case SCP_VALUE:
            return SCP;
         case FSUDS20061_VALUE:
            return FSUDS20061;
         case ISO15031_VALUE:
            return ISO15031;
         case VEHICLEID_VALUE:
            return VEHICLEID;
         case SAE_J1979_VALUE:
            return SAE_J1979;
         case VW_GGDS004_VALUE:
            return VW_GGDS004;
         case JMC_GGDS_004_VALUE:
            return JMC_GGDS_004;
         case JMC_GGDS_2004_VALUE:
            return JMC_GGDS_2004;
         case JMC_GGDS_3004_VALUE:
            return JMC_GGDS_3004;
         case VW_GGDS_2004_VALUE:
            return VW_GGDS_2004;
         case JMC_GGDS_4004_VALUE:
            return JMC_GGDS_4004;
      }
      return null;
   }


   private final int value;
   private final String name;
   private final String literal;

   private ProtocolIdentifiers( int value, String name, String literal )
   {
      this.value = value;
      this.name = name;
      this.literal = literal;
   }

   public int getValue()
   {
      return value;
   }

   public String getName()
   {
      return name;
   }

   public String getLiteral()
   {
      return literal;
   }

   /**
    * Returns the literal, so for FSUDS20061 toString() gives "FSUDS2006.1" while name() gives
    * "FSUDS20061".
    */
   public String toString()
   {
      return literal;
   }
}
