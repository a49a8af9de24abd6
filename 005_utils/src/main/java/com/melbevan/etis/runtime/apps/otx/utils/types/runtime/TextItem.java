/*
 * One piece of text with its category, type, a header flag, a new-row flag and an optional
 * BaseLink. Only the link can be changed after construction, and isLink reports whether it is set.
 * equals and hashCode cover all six fields, while compareTo and toString use only the text and,
 * for ordering, the two enums.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

public class TextItem implements Comparable<TextItem>{
    private String text;
    private TextCategory textCategory;
    private TextType textType;
    private boolean header;
    private boolean newRow;
    private BaseLink link;

    /**
     * Leaves link null, so isLink returns false until setLink is called.
     */
    public TextItem(String text, TextCategory textCategory, TextType textType, boolean header, boolean newRow) {
        this.text = text;
        this.textCategory = textCategory;
        this.textType = textType;
        this.header = header;
        this.newRow = newRow;
    }

    public TextItem(String text, TextCategory textCategory, TextType textType, boolean header, boolean newRow, BaseLink link) {
        this.text = text;
        this.textCategory = textCategory;
        this.textType = textType;
        this.header = header;
        this.newRow = newRow;
        this.link = link;
    }

    public BaseLink getLink() {
        return link;
    }

    public void setLink(BaseLink link) {
        this.link = link;
    }

    public String getText() {
        return text;
    }

    public TextCategory getTextCategory() {
        return textCategory;
    }

    public TextType getTextType() {
        return textType;
    }

    public boolean isHeader() {
        return header;
    }

    public boolean isNewRow() {
        return newRow;
    }

    /**
     * True exactly when a link is present; setting the link to null makes it false again.
     */
    public boolean isLink() {
        return this.link != null;
    }

    /**
     * Joins text, category and type into one string and compares lexically; null parts become the
     * text null instead of throwing, and header, newRow and link are ignored, so items that differ
     * only there compare as 0.
     */
    @Override
    public int compareTo(TextItem o) {
        return (this.text + this.textCategory + this.textType).compareTo(o.getText() + o.getTextCategory() + o.getTextType());
    }

    /**
     * Returns the raw text, which can be null.
     */
    @Override
    public String toString() {
        return text;
    }

    /**
     * header and newRow must match, the link and text must be equal or both null, and the enums
     * must be the same constant.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TextItem)) return false;

        TextItem textItem = (TextItem) o;

        if (header != textItem.header) return false;
        if (newRow != textItem.newRow) return false;
        if (link != null ? !link.equals(textItem.link) : textItem.link != null) return false;
        if (text != null ? !text.equals(textItem.text) : textItem.text != null) return false;
        if (textCategory != textItem.textCategory) return false;
        return textType == textItem.textType;

    }

    /**
     * Booleans add 1 or 0 and nulls add 0; the link is included, so calling setLink changes the
     * hash.
     */
    @Override
    public int hashCode() {
        int result = text != null ? text.hashCode() : 0;
        result = 31 * result + (textCategory != null ? textCategory.hashCode() : 0);
        result = 31 * result + (textType != null ? textType.hashCode() : 0);
        result = 31 * result + (header ? 1 : 0);
        result = 31 * result + (newRow ? 1 : 0);
        result = 31 * result + (link != null ? link.hashCode() : 0);
        return result;
    }
}
