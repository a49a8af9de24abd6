package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * Holds the list of response addresses as Longs; no setter.
 */
public interface UudtResponseAddresses extends MdxObject {

    List<Long> getUudtAddress();

}
