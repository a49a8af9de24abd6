/*
 * Describes one service by name, short number, description and string id. Physical addressing,
 * functional addressing, subfunctions and negative response codes are each one settable object.
 * Repeated parts are getter-only lists: P4Max entries, eleven service-specific parameter lists,
 * and dependency, security-level and session references.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.List;

public interface Service extends MdxObject
{
   String getName();


   void setName( String value );


   /**
    * Stored as a Java short, a signed 16-bit type, so values range from -32768 to 32767.
    */
   short getNumber();


   void setNumber( short value );


   String getDescription();


   void setDescription( String value );


   PhysicalAddressingSupported getPhysicalAddressingSupported();


   void setPhysicalAddressingSupported( PhysicalAddressingSupported value );


   FunctionalAddressingSupported getFunctionalAddressingSupported();


   void setFunctionalAddressingSupported( FunctionalAddressingSupported value );


   SubfunctionsSupported getSubfunctionsSupported();


   void setSubfunctionsSupported( SubfunctionsSupported value );


   /**
    * A list, and each P4Max has its own id and session references, so one service can hold several
    * entries told apart by id.
    */
   List<P4Max> getP4Max();


   /**
    * Each of the eleven lists below is typed to its own parameter interface, and none can be
    * replaced through a setter.
    */
   List<Service14SpecificParameters> getService14SpecificParameters();


   List<Service19SpecificParameters> getService19SpecificParameters();


   List<Service22SpecificParameters> getService22SpecificParameters();


   List<Service23SpecificParameters> getService23SpecificParameters();


   List<Service3dSpecificParameters> getService3dSpecificParameters();


   List<Service2cSpecificParameters> getService2cSpecificParameters();


   List<Service2aSpecificParameters> getService2aSpecificParameters();


   List<Service2fSpecificParameters> getService2fSpecificParameters();


   List<Service34SpecificParameters> getService34SpecificParameters();


   List<Service35SpecificParameters> getService35SpecificParameters();


   List<Service3bSpecificParameters> getService3bSpecificParameters();


   NegativeResponseCodes getNegativeResponseCodes();


   void setNegativeResponseCodes( NegativeResponseCodes value );


   List<Dependency> getDepRef();


   String getId();


   void setId( String value );


   List<SecurityLevel> getSecurityRefs();


   List<Session> getSessionRefs();

}
