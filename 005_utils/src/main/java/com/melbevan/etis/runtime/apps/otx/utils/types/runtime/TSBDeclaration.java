/*
 * Identifies an entry by a regional number made of a year and a sequence, both boxed Integers.
 * Ordering compares year first and then sequence, while equals and hashCode use the same two
 * fields and accept nulls.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

public class TSBDeclaration implements Comparable<TSBDeclaration> {
    private Integer regionalNumberYear;
    private Integer regionalNumberSequence;

    public TSBDeclaration(Integer regionalNumberYear, Integer regionalNumberSequence) {
        this.regionalNumberYear = regionalNumberYear;
        this.regionalNumberSequence = regionalNumberSequence;
    }

    public Integer getRegionalNumberYear() {
        return regionalNumberYear;
    }

    public Integer getRegionalNumberSequence() {
        return regionalNumberSequence;
    }

    @Override
    public int compareTo(TSBDeclaration o) {
        // Orders by year first, then by sequence; equal objects give 0. Null values
        // throw NullPointerException.
        int c = this.regionalNumberYear.compareTo(o.getRegionalNumberYear());
        return c != 0 ? c : this.regionalNumberSequence.compareTo(o.getRegionalNumberSequence());
    }

    /**
     * Compares sequence, then year, with Integer.equals; a null field matches only a null field.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TSBDeclaration)) return false;

        TSBDeclaration that = (TSBDeclaration) o;

        if (regionalNumberSequence != null ? !regionalNumberSequence.equals(that.regionalNumberSequence) : that.regionalNumberSequence != null)
            return false;
        return !(regionalNumberYear != null ? !regionalNumberYear.equals(that.regionalNumberYear) : that.regionalNumberYear != null);

    }

    /**
     * Integer hashes are the values themselves, so year 5 with sequence 3 gives 31 * 5 + 3 = 158,
     * and a null counts as 0.
     */
    @Override
    public int hashCode() {
        int result = regionalNumberYear != null ? regionalNumberYear.hashCode() : 0;
        result = 31 * result + (regionalNumberSequence != null ? regionalNumberSequence.hashCode() : 0);
        return result;
    }
}
