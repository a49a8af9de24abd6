/*
 * Holds six string references to a procedure, set once in the constructor and read only through
 * getters. Ordering uses procUidRef alone, while equals and hashCode compare all six fields and
 * treat two nulls as equal. These are the same fields, checks and hash steps that
 * IndictComponentDeclaration uses for its first six fields.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

public class Procref implements Comparable<Procref> {
    private String procUidRef;
    private String title;
    private String linkbase;
    private String linkbaseIdRef;
    private String type;
    private String uidRef;

    public Procref(String procUidRef, String title, String linkbase, String linkbaseIdRef, String type, String uidRef) {
        this.procUidRef = procUidRef;
        this.title = title;
        this.linkbase = linkbase;
        this.linkbaseIdRef = linkbaseIdRef;
        this.type = type;
        this.uidRef = uidRef;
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

    /**
     * Lexical order on procUidRef only, so refs that differ in other fields can compare as 0 while
     * equals is false; a null procUidRef on either side throws NullPointerException.
     */
    @Override
    public int compareTo(Procref o) {
        return this.procUidRef.compareTo(o.getProcUidRef());
    }

    /**
     * Field by field, a null matches only a null, and every one of the six fields must match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Procref)) return false;

        Procref procref = (Procref) o;

        if (linkbase != null ? !linkbase.equals(procref.linkbase) : procref.linkbase != null) return false;
        if (linkbaseIdRef != null ? !linkbaseIdRef.equals(procref.linkbaseIdRef) : procref.linkbaseIdRef != null)
            return false;
        if (procUidRef != null ? !procUidRef.equals(procref.procUidRef) : procref.procUidRef != null) return false;
        if (title != null ? !title.equals(procref.title) : procref.title != null) return false;
        if (type != null ? !type.equals(procref.type) : procref.type != null) return false;
        return !(uidRef != null ? !uidRef.equals(procref.uidRef) : procref.uidRef != null);

    }

    /**
     * Multiplies by 31 before adding each field's hash, with 0 for a null field; e.g. if only
     * uidRef is "a" and the rest are null, the result is 97.
     */
    @Override
    public int hashCode() {
        int result = procUidRef != null ? procUidRef.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (linkbase != null ? linkbase.hashCode() : 0);
        result = 31 * result + (linkbaseIdRef != null ? linkbaseIdRef.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (uidRef != null ? uidRef.hashCode() : 0);
        return result;
    }
}
