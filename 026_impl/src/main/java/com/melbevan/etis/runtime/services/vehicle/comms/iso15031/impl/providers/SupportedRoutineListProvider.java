/*
 * Turns a 32-bit support bitmask into the numbers of supported routines, keeping only those the
 * MdxResolver can resolve. Each set bit gives a number relative to the key, which is shifted into
 * the 0xE000 routine range for the lookup, but the list holds the unshifted numbers.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.providers;

import com.melbevan.etis.runtime.mdx.Routine;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ValueProvider;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provider that will return the uploaded list of supported Routines based on the value
 * provided by the transaction.
 *
 */
public class SupportedRoutineListProvider implements ValueProvider<Short, List<Short>> {

    private static final Logger LOGGER = LoggerFactory.getLogger(SupportedRoutineListProvider.class);

    private static final short INVERT = 32;
    private MdxResolver mdxResolver;

    /**
     * SupportedRoutineListProvider constructor.
     * @param mdxResolver mdx resolver
     */
    public SupportedRoutineListProvider(final MdxResolver mdxResolver) {
        this.mdxResolver = mdxResolver;
    }

    @Override
    public List<Short> createNewValue(Short key, ByteCollection bc) {
        List<Short> resultRoutines = new ArrayList<Short>();

        // work backwards to force the list into order.
        for (int i = 31; i > -1; i--) {
            if (bc.getBit(i)) {
                // Bit 31 gives key + 1 and bit 0 gives key + 32, so the list comes out ascending;
                // for key 0 and bit 31, the number is 1.
                int number = key + INVERT - i;
                // Number 1 is looked up as routine 0xE001.
                Number routineId = Integer.valueOf(number + 0xE000);
                Routine supportedRoutine = null;
                try {
                    supportedRoutine = mdxResolver.resolveByNumber(Routine.class, routineId);
                } catch (MdxResolutionException e) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Unable to resolve routine with the ID : " + routineId);
                    }
                }
                // A number whose routine fails to resolve, by exception or by a null result, is
                // left out; the resolved Routine itself is not kept, only its number.
                if (supportedRoutine != null) {
                    resultRoutines.add((short) number);
                }
            }
        }
        return resultRoutines;
    }
}
