package com.melbevan.etis.runtime.apps.otx.utils.types;

/**
 * This class is used for storing Acronyms along with their replacement text. The position range
 * associated with each Acronym is used as a flag for indicating whether the Acronym text is being
 * expanded or the Acronym itself is getting displayed.
 * 
 *
 */
public class Acronym {
    private String acronym;
    private String text;
    /**
     * Defaults to 0..0, so isInRange is false for every position until setRange is called.
     */
    private int[] range = new int[2];

    public Acronym(String acronym, String text) {
        this.acronym = acronym;
        this.text = text;
    }

    public String getAcronym() {
        return this.acronym;
    }

    public String getText() {
        return this.text;
    }

    public void setRange(int rangeBegin, int rangeEnd) {
        this.range[0] = rangeBegin;
        this.range[1] = rangeEnd;
    }

    public boolean isInRange(final int position) {
        // Both bounds are exclusive: with range 2..5, only positions 3 and 4 count as in range.
        return this.range[0] < position && position < this.range[1];
    }
}
