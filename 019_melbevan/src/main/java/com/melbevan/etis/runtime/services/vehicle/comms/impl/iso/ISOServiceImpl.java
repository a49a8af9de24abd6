/*
 * Base class for the ISO services. It adds a tester address lookup from the parent ODX and a
 * negative response template whose response code is one unsigned byte.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.ActiveServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.NegativeResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.ISOService;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Odx;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.util.List;

public class ISOServiceImpl extends ActiveServiceImpl implements ISOService {

   // default physical tester address
   private static final int PHYSICAL_TESTER_ADDRESS_DEFAULT = 0xf0;

   public ISOServiceImpl(final Service mdxService, final OdxService odxService) {
      super(mdxService, odxService);
   }

   /**
    * Reads the parent ODX property physical-tester-address, passing the default as text, and
    * parses the first value in base ten. A default of 0xf0 therefore goes out as "240" and comes
    * back as 240, while hex text such as "0xf0" in the ODX would make parseInt throw
    * NumberFormatException. The asserts only run with assertions enabled.
    */
   protected int getPhysicalTesterAddress(int defaultValue) {
      OdxService odxService = getOdxService();
	   assert odxService != null;
      Odx odx = odxService.getParent();
      assert odx != null;

      List<String> reply = odx.getProperty("physical-tester-address", Integer.toString(defaultValue));
      return Integer.parseInt(reply.get(0));
   }
	public int getPhysicalTesterAddress() {
      return getPhysicalTesterAddress(PHYSICAL_TESTER_ADDRESS_DEFAULT);
	}

	@Override
  protected NegativeResponseImpl createNegativeResponseTemplate() {
      return new NegativeResponseImpl((NumericCodec) UnsignedIntegerCodec.SINGLETON, "response-code",
            UnsignedIntegerCodec.createUnsignedIntegerCodec(Byte.class));
   }

}
