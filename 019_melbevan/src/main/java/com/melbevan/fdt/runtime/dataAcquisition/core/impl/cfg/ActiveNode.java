/*
 * Tracks the data acquisition sources attached to one node, as their owner. addSource appends a
 * source, onSourceClosed drops one, and closeAllSources closes each source before emptying the
 * list.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.cfg;

import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.source.BaseDaqSource;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.source.DaqSourceOwner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActiveNode implements DaqSourceOwner{
	private List<BaseDaqSource> sources = new ArrayList<>();
	
	public void addSource(BaseDaqSource source) {
		sources.add(source);
	}

	
	public void onSourceClosed(BaseDaqSource src) {
		sources.remove(src);
	}

	/**
	 * Read-only view over the live list, so it reflects sources added or closed afterwards.
	 */
	public List<BaseDaqSource> getSources() {
		return Collections.unmodifiableList(sources);
	}

	public void closeAllSources() {
		// we need to iterate over a shallow copy to avoid concurrent
		// modification exception
		for(BaseDaqSource source : new ArrayList<BaseDaqSource>(sources)){
			source.close();
		}
		sources.clear();
	}
}
