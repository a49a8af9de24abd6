package com.melbevan.etis.deliverable.exceptions;

import com.melbevan.etis.deliverable.beans.DeliverableKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Checked exception carrying the keys that came close to the requested one; callers can offer them
 * instead of failing outright.
 */
public class NoExactMatchFoundException extends Exception {
    private static final long serialVersionUID = 6949704837358158139L;

    /**
     * Starts empty, so a thrown instance may carry no alternatives; duplicates are kept as added.
     */
    private final ArrayList<DeliverableKey> matches = new ArrayList<DeliverableKey>();

    /**
     * Adds an alternative {@link DeliverableKey} which was close to the original Key.
     *
     * @param foundAlternativeKey {@link DeliverableKey} which is a possible match for the original Key.
     */
    public void addPossibleMatch(DeliverableKey foundAlternativeKey) {
        matches.add(foundAlternativeKey);
    }

    /**
     * Gets a read only list of {@link DeliverableKey} which are possibly matches for the original Key used in the function which
     * generated the Exception.
     *
     * @return a read only list of {@link DeliverableKey}
     */
    public List<DeliverableKey> getPossibleMatches() {
        // Read-only view over the live list, so keys added later still show through it.
        return Collections.unmodifiableList(matches);
    }
}
