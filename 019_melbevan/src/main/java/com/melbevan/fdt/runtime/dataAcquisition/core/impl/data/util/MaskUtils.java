/*
 * Builds a byte mask that marks one subfield's position inside its parent DID. For a packeted DID
 * the mask holds one bit per subfield, counted from the most significant bit of byte 0 in the
 * order given by getMSBOrderedSubFields, and only the given subfield's bit is set. For a bitmapped
 * DID the mask is as long as the DID's byte size and sets the bit at the subfield's least
 * significant bit. A DID with no subfields, or of any other type, gives an empty ByteCollection.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.util;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.DidType;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.mdx.util.SubFieldContainerUtils;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.util.List;

public class MaskUtils
{
    public static ByteCollection computeMask(SubField sf)
    {
        byte[] bytearray = null;
        Did parentDid = (Did) sf.getParent();

        List<SubField> subFields = SubFieldContainerUtils.getMSBOrderedSubFields(parentDid);
        int subfieldsInDid = subFields.size();
        if (subfieldsInDid == 0)
        {
            return new ByteCollection();
        }    
        
        if (parentDid.getDidType() == DidType.PACKETED)
        {
            // One bit per subfield, plus one byte: 9 subfields give 9/8+1 = 2 bytes, and so do 8
            // subfields; subfield index 9 lands in byte 1 at position 1, so that byte becomes
            // 0x40.
            bytearray = new byte[(subfieldsInDid / 8) + 1];
    
            for (int i = 0; i < subfieldsInDid; ++i)
            {
                // Matches by reference, so if sf is not in the list the mask stays all zeros.
                if (sf == subFields.get(i))
                {
                    int byteNumber = i / 8;
                    int position = i % 8; // 0 - MSB, 7 - LSB
                    bytearray[byteNumber] |= 0x80 >> position; // set the relevant
                                                               // bit
                    break;
                }
            }
        }
        else if (parentDid.getDidType() == DidType.BITMAPPED)
        {
            bytearray = new byte[(int)parentDid.getByteSize()];
            
            // Byte 0 holds bits 0-7 with bit 0 as its LSB, so bit 10 sets 0x04 in byte 1.
            int bitNum = (int)sf.getLeastSigBit();
            int byteNumber = bitNum / 8;
            int position = bitNum % 8; // 0 - LSB, 7 - MSB
            bytearray[byteNumber] |= 1 << position;
        }

        ByteCollection ret = null;
        if (bytearray != null)
        {
            ret = ByteCollection.createWrap(bytearray);
        }
        else
        {
            ret = new ByteCollection();
        }
        
        return ret;
    }
}
