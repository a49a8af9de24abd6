/*
 * JAXB maps the list field to repeated ps-link elements. The no-argument constructor starts with
 * an empty ArrayList, while the other constructor and setLinks store the list reference they are
 * given, which getLinks returns as is.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class PsLinks {
    @XmlElement(name="ps-link")
    private List<PsLink> links;

    public PsLinks(List<PsLink> links) {
        this.links = links;
    }
    
    public PsLinks(){
    	links = new ArrayList<PsLink>();
    }

	public List<PsLink> getLinks() {
		return links;
	}

	public void setLinks(List<PsLink> links) {
		this.links = links;
	}

}
