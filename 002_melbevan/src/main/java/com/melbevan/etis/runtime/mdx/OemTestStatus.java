package com.melbevan.etis.runtime.mdx;

/**
 * A test status entry recording the milestone, date, date week, test software version, test
 * specification and a comment. Date and DateWeek are the package's own types, not java.util.Date.
 */
public interface OemTestStatus
    extends MdxObject
{

    /**
     * 
     * @return
     *     possible object is
     *     {@link TestStatus }
     *     
     */
    TestStatus getTestStatus();

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link TestStatus }
     *     
     */
    void setTestStatus(TestStatus value);

    /**
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    String getMilestone();

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    void setMilestone(String value);

    /**
     * 
     * @return
     *     possible object is
     *     {@link Date }
     *     
     */
    Date getDate();

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link Date }
     *     
     */
    void setDate(Date value);

    /**
     * 
     * @return
     *     possible object is
     *     {@link DateWeek }
     *     
     */
    DateWeek getDateWeek();

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link DateWeek }
     *     
     */
    void setDateWeek(DateWeek value);

    /**
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    String getTestSwVersion();

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    void setTestSwVersion(String value);

    /**
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    String getTestSpecification();

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    void setTestSpecification(String value);

    /**
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    String getComment();

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    void setComment(String value);

}
