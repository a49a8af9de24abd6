/*
 * Where a piece of text sits: a list item, a table cell or a paragraph.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

public enum TextCategory {
    LISTITEM,
    TABLECELL,
    PARA;
}
