/*
 * Describes one physical and link layer entry: a ProtocolName, circuitry and connector objects, an
 * address size type, a string id and long fields for data rate and the physical, functional,
 * secondary functional and response addresses. Functional responders and dependency references are
 * getter-only lists, while UUDT response addresses is one settable object.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.List;

public interface PhysicalAndLinkLayer extends MdxObject
{
   /**
    * Typed as the ProtocolName enum, so a non-null name is one of its seven declared constants.
    */
   ProtocolName getName();


   void setName( ProtocolName value );


   Circuitry getCircuitry();


   void setCircuitry( Circuitry value );


   Connector getConnector();


   void setConnector( Connector value );


   long getDataRate();


   void setDataRate( long value );


   AddressSizeType getAddressSize();


   void setAddressSize( AddressSizeType value );


   long getPhysicalAddress();


   void setPhysicalAddress( long value );


   long getFunctionalAddress();


   void setFunctionalAddress( long value );


   long getSecondaryFunctionalAddress();


   void setSecondaryFunctionalAddress( long value );


   long getResponseAddress();


   void setResponseAddress( long value );


   List<FunctionalResponder> getFunctionalResponder();


   UudtResponseAddresses getUudtResponseAddresses();


   void setUudtResponseAddresses( UudtResponseAddresses value );


   List<Dependency> getDepRef();


   String getId();


   void setId( String value );
}
