package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.providers;

import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ValueProvider;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * Provider that will return the uploaded list of pids based on the value
 * provided by the transaction.
 *
 */
public class SupportListValueProvider implements ValueProvider<Short, List<Short>> {
    
    private static final short INVERT = 32;

    @Override
    public List<Short> createNewValue(Short key, ByteCollection bc) {
        List<Short> result = new ArrayList<Short>();

        // work backwards to force the list into order.
        for(int i=31;i>-1;i--) {
            if(bc.getBit(i)) {
                // Bit i maps to key + 32 - i. So bit 31 gives key + 1 and bit 0 gives key + 32,
                // and descending i yields ascending numbers.
                int number = key + INVERT - i;
                result.add((short)number);
            }
        }
        
        return result;
    }
}
