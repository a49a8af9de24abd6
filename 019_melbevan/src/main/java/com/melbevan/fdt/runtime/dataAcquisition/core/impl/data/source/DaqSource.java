package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.source;

/**
 * A data source allows the retrieval or receipt of data.
 */
public abstract class DaqSource {
}
