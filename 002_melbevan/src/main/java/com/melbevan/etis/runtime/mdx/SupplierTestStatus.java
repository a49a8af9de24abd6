package com.melbevan.etis.runtime.mdx;

/**
 * Supplier test record: status, milestone, date or date week, test software version, specification
 * and comment. Date and DateWeek resolve to types in this package, since java.util is not
 * imported.
 */
public interface SupplierTestStatus extends MdxObject {

    TestStatus getTestStatus();

    void setTestStatus(TestStatus value);

    String getMilestone();

    void setMilestone(String value);

    Date getDate();

    void setDate(Date value);

    DateWeek getDateWeek();

    void setDateWeek(DateWeek value);

    String getTestSwVersion();

    void setTestSwVersion(String value);

    String getTestSpecification();

    void setTestSpecification(String value);

    String getComment();

    void setComment(String value);

}
