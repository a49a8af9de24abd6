/*
 * Groups the assemblies that one flash action applies to, together with its parser name, id,
 * concern string, optional target node and the TSB sequence and year. Assemblies are added one at
 * a time to a final list. getTsbKey combines the stored TSB strings with the user's language and
 * market country into a TSBKey, and actions sort by id. VehicleFlashActionUtil reads the target
 * node, parser and id to decide which actions apply to which node.
 */
package com.melbevan.service.vehicle.flash;

import com.melbevan.etis.tsb.RegionalNumber;
import com.melbevan.etis.tsb.TSBKey;
import com.melbevan.etis.user.EtisUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement (name = "FlashAction")
@XmlType (name = "flashAction")
@XmlAccessorType (XmlAccessType.FIELD)
public class EU5FlashActionImpl implements FlashAction, Serializable {

    private static final long serialVersionUID = -6543859379132806110L;
    
    // Final list: addAssembly appends to it and getAssemblies returns it directly, so both paths
    // touch the same instance.
    private final List<Assembly> assemblies = new ArrayList<Assembly>();
    private String parser;
    private String tsbSequence;
    private String tsbYear;
    private String id;
    private String wersConcern;
    // Boxed so that it can be null; VehicleFlashActionUtil treats a null target node as matching
    // every node address.
    private Integer targetNode;

    protected EU5FlashActionImpl() {
        // Needed for Jaxb
    }
    
    // The parser string is set only here or by JAXB; there is no setter.
    public EU5FlashActionImpl(String parser) {
        this.parser = parser;
    }
    
    public List<Assembly> getAssemblies() {
        return assemblies;
    }

    public String getParser() {
        return this.parser;
    }

    // Both TSB strings must already hold decimal integers, e.g. "12" and "21" give
    // RegionalNumber(12, 21). A null or non-numeric value makes Integer.parseInt throw
    // NumberFormatException.
    public TSBKey getTsbKey(final EtisUser user) {
        return new TSBKey(
            new RegionalNumber(
            Integer.parseInt(this.tsbSequence),
            Integer.parseInt(this.tsbYear)
        ),
        user.getLanguage(),
        user.getMarketCountry()
        );
    }

    public String getTsbSequence() {
        return this.tsbSequence;
    }
    
    public void setTsbSequence(String tsbSequence) {
        this.tsbSequence = tsbSequence;
    }

    public String getTsbYear() {
        return this.tsbYear;
    }
    
    public void setTsbYear(String tsbYear) {
        this.tsbYear = tsbYear;
    }
    
    public void addAssembly(Assembly anAssembly) {
        this.assemblies.add(anAssembly);
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWersConcern() {
        return this.wersConcern;
    }

    public void setWersConcern(String wersConcern) {
        this.wersConcern = wersConcern;
    }

    public Integer getTargetNode() {
        return this.targetNode;
    }

    public void setTargetNode(Integer targetNode) {
        this.targetNode = targetNode;
    }

    @Override
    public int compareTo(FlashAction other) {
        if (other instanceof EU5FlashActionImpl) {
            EU5FlashActionImpl otherImpl = (EU5FlashActionImpl) other;
            // Integer.compare against 0 clamps the id comparison to -1, 0 or 1, e.g. "FA10"
            // against "FA20" gives -1.
            return Integer.compare(this.id.compareTo(otherImpl.getId()), 0);
        }
        // Any other FlashAction implementation, or null, throws rather than being ordered.
        throw new IllegalArgumentException("The other object must be an instance of a B420AssemblySoftwareImpl");
    }
}
