/*
 * Combines a getter-only list of physical and link layers with one settable network layer and one
 * settable application layer. Unlike the string ids of the sibling types here, the id is a
 * ProtocolIdentifiers enum constant.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.List;

public interface Protocol extends MdxObject
{
   List<PhysicalAndLinkLayer> getPhysicalAndLinkLayer();


   NetworkLayer getNetworkLayer();


   void setNetworkLayer( NetworkLayer value );


   ApplicationLayer getApplicationLayer();


   void setApplicationLayer( ApplicationLayer value );


   ProtocolIdentifiers getId();

   void setId( ProtocolIdentifiers value );
}
