package com.melbevan.fdt.runtime.dataAcquisition.core.data;

import com.melbevan.etis.runtime.utils.io.codec.Codec;

/**
 * Interface for a class that decodes subfield values from events using a comms codec
 */
public interface CommsConverter<T> extends Converter<T> {

    /**
     * @return comms Codec that a decoder uses for a signal. 
     */
    Codec<T> getCodec();

}
