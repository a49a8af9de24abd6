/*
 * Describes one component declaration as six string references, plus a component id and an
 * IndictmentType that only the longer constructor sets. There are no setters, so an instance keeps
 * the values it was built with. Ordering looks only at procUidRef. equals and hashCode cover all
 * eight fields, and a null field matches only a null field.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

public class IndictComponentDeclaration implements Comparable<IndictComponentDeclaration> {
    private String procUidRef;
    private String title;
    private String linkbase;
    private String linkbaseIdRef;
    private String type;
    private String uidRef;
    private String componentId;
    private IndictmentType indictmentType;

    /**
     * Leaves componentId and indictmentType null, and equals and hashCode then compare those two
     * fields as nulls.
     */
    public IndictComponentDeclaration(String procUidRef, String title, String linkbase, String linkbaseIdRef, String type, String uidRef) {
        this.procUidRef = procUidRef;
        this.title = title;
        this.linkbase = linkbase;
        this.linkbaseIdRef = linkbaseIdRef;
        this.type = type;
        this.uidRef = uidRef;
    }

    /**
     * Chains to the six-argument constructor so the shared fields are assigned in one place, then
     * stores the two extra fields.
     */
    public IndictComponentDeclaration(String procUidRef, String title, String linkbase, String linkbaseIdRef, String type, String uidRef, String componentId, IndictmentType indictmentType) {
        this(procUidRef, title, linkbase, linkbaseIdRef, type, uidRef);
        this.componentId = componentId;
        this.indictmentType = indictmentType;
    }

    public String getProcUidRef() {
        return procUidRef;
    }

    public String getTitle() {
        return title;
    }

    public String getLinkbase() {
        return linkbase;
    }

    public String getLinkbaseIdRef() {
        return linkbaseIdRef;
    }

    public String getType() {
        return type;
    }

    public String getUidRef() {
        return uidRef;
    }

    public String getComponentId() {
        return componentId;
    }

    public IndictmentType getIndictmentType() {
        return indictmentType;
    }

    /**
     * Compares procUidRef strings lexically, so two declarations with the same procUidRef compare
     * as 0 even when equals returns false; a null procUidRef on either side throws
     * NullPointerException.
     */
    @Override
    public int compareTo(IndictComponentDeclaration o) {
        return this.procUidRef.compareTo(o.getProcUidRef());
    }

    /**
     * Each check counts two nulls as equal and a null against a non-null as different;
     * indictmentType is an enum, so its equals is identity.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IndictComponentDeclaration)) return false;

        IndictComponentDeclaration that = (IndictComponentDeclaration) o;

        if (linkbase != null ? !linkbase.equals(that.linkbase) : that.linkbase != null) return false;
        if (linkbaseIdRef != null ? !linkbaseIdRef.equals(that.linkbaseIdRef) : that.linkbaseIdRef != null)
            return false;
        if (procUidRef != null ? !procUidRef.equals(that.procUidRef) : that.procUidRef != null) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        if (uidRef != null ? !uidRef.equals(that.uidRef) : that.uidRef != null) return false;
        if (componentId != null ? !componentId.equals(that.componentId) : that.componentId != null) return false;
        return !(indictmentType != null ? !indictmentType.equals(that.indictmentType) : that.indictmentType != null);

    }

    /**
     * Uses the same eight fields as equals, so equal objects hash alike; e.g. with only
     * componentId set to "a" (hash 97) and all else null, the result is 97 * 31 = 3007, because
     * the final indictmentType step multiplies once more.
     */
    @Override
    public int hashCode() {
        int result = procUidRef != null ? procUidRef.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (linkbase != null ? linkbase.hashCode() : 0);
        result = 31 * result + (linkbaseIdRef != null ? linkbaseIdRef.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (uidRef != null ? uidRef.hashCode() : 0);
        result = 31 * result + (componentId != null ? componentId.hashCode() : 0);
        result = 31 * result + (indictmentType != null ? indictmentType.hashCode() : 0);
        return result;
    }

}
