/*
 * Read access to recorded node responses: per node as a list, or the whole history as a list of
 * response sets.
 */
package com.melbevan.service.vehicle.topology.node;

import com.melbevan.etis.util.AnyTypeAdapter;

import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlJavaTypeAdapter(value = AnyTypeAdapter.class)
public interface NodeResponseHistory {

	public List<NodeResponse> getForNode(final Node node);
	
	public List<Set<NodeResponse>> getCompleteHistory();
}
