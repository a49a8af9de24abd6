/*
 * Literal variant of DLCNameVariable whose constructors mirror the parent's, including the
 * XML-string form.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

public class DLCNameLiteral extends DLCNameVariable
{
    private static final long serialVersionUID = 1L;

    public DLCNameLiteral()
    {
       // empty
    }

    public DLCNameLiteral(DLCName value)
    {
        super(value);
    }

    public DLCNameLiteral(String xmlValue)
    {
        super(xmlValue);
    }
}
