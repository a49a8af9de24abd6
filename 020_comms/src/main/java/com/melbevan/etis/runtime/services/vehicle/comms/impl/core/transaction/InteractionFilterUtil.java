/*
 * Supplies filters that decide, one interaction at a time, which interactions of a transaction
 * result are selected. Each filter records the interaction it last accepted in lastMatch, and
 * every isMatch call with a non-null interaction overwrites that field. isComplete reports true
 * once lastMatch is set, but only for filters built with stopAfterFirstMatch. A caller feeding
 * interactions in sequence can check isComplete after each one to end the scan early.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction;

import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.DiagnosticProtocolException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Interaction;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;

public final class InteractionFilterUtil {

    private InteractionFilterUtil() {
        // Holder for filter classes only, not instantiable
    }
    
    /**
     * Accepts every non-null interaction, regardless of type.
     */
    public static class AllInteractionFilter implements TransactionResult.InteractionFilter {
        final boolean stopAfterFirstMatch;
        private Interaction lastMatch = null;

        public AllInteractionFilter(boolean stopAfterFirstMatch) {
            this.stopAfterFirstMatch = stopAfterFirstMatch;
        }

        @Override
        public boolean isComplete() {
            // With stopAfterFirstMatch set, this completes after the first non-null interaction;
            // without it, it never completes.
            return stopAfterFirstMatch && null != lastMatch;
        }

        @Override
        public boolean isMatch(Interaction interaction) {
            if (null == interaction) {
                return false;
            }

            lastMatch = interaction;
            // lastMatch was just set to a non-null interaction, so this returns true whenever the
            // null guard is passed.
            return null != lastMatch;
        }
    }

    /**
     * Selects interactions by runtime class, either exactly or including subclasses and
     * implementers.
     */
    public static class ClassInteractionFilter implements TransactionResult.InteractionFilter {
        final Class<?> matchingClass;
        final boolean matchClassExact;
        final boolean stopAfterFirstMatch;
        private Interaction lastMatch = null;

        public ClassInteractionFilter(
                Class<?> cls,
                boolean matchClassExact,
                boolean stopAfterFirstMatch) {
            this.matchingClass = cls;
            this.matchClassExact = matchClassExact;
            this.stopAfterFirstMatch = stopAfterFirstMatch;
        }

        @Override
        public boolean isComplete() {
            // Because a non-matching interaction clears lastMatch in isMatch, this can fall back
            // to false after an earlier match.
            return stopAfterFirstMatch && null != lastMatch;
        }

        @Override
        public boolean isMatch(Interaction interaction) {
            if (null == interaction) {
                return false;
            }

            // Exact mode compares runtime classes by identity, so a subclass instance does not
            // match. Otherwise isAssignableFrom accepts the class itself and any subclass or
            // implementer.
            if (matchClassExact) {
                lastMatch = (matchingClass == interaction.getClass())
                    ? interaction
                    : null;
            } else {
                lastMatch = (matchingClass.isAssignableFrom(interaction.getClass()))
                    ? interaction
                    : null;
            }

            return null != lastMatch;
        }
    }

    /**
     * Selects interactions by kind: requests, positive responses, and negative responses split by
     * whether they carry an NRC action.
     */
    public static class SelectiveInteractionFilter implements TransactionResult.InteractionFilter {
        final boolean includeRequests;
        final boolean includePositiveResponses;
        final boolean includeNonActionNegativeRespones;
        final boolean includeNonActionNegativeResponesWithoutEquivException;
        final boolean includeActionNegativeResponses;
        final boolean stopAfterFirstMatch;
        private Interaction lastMatch = null;

        public SelectiveInteractionFilter(
                boolean includeRequests,
                boolean includePositiveResponses,
                boolean includeNonActionNegativeRespones,
                boolean includeNonActionNegativeResponesWithoutEquivException,
                boolean includeActionNegativeResponses,
                boolean stopAfterFirstMatch) {
            this.includeRequests = includeRequests;
            this.includePositiveResponses = includePositiveResponses;
            this.includeNonActionNegativeRespones = includeNonActionNegativeRespones;
            this.includeNonActionNegativeResponesWithoutEquivException = includeNonActionNegativeResponesWithoutEquivException;
            this.includeActionNegativeResponses = includeActionNegativeResponses;
            this.stopAfterFirstMatch = stopAfterFirstMatch;
        }

        @Override
        public boolean isComplete() {
            return stopAfterFirstMatch && null != lastMatch;
        }

        @Override
        public boolean isMatch(Interaction interaction) {
            if (null == interaction) {
                return false;
            }

            // Reset first, so an interaction that no branch accepts leaves no stale match from an
            // earlier call.
            lastMatch = null;

            // Branches are tried in order. An interaction that fails one branch's full condition
            // falls through to the next.
            if (includeRequests && (interaction instanceof Request)) {
                lastMatch = interaction;
            } else if (includePositiveResponses && (interaction instanceof Response) && ((Response) interaction).isPositive()) {
                lastMatch = interaction;
            } else if ((includeNonActionNegativeRespones || includeActionNegativeResponses)
                    && (interaction instanceof NegativeResponse)) {
                final NegativeResponse negativeResponse = (NegativeResponse) interaction;
                final NegativeResponse.NrcAction nrcAction = negativeResponse.getAction();
                
                // Only NRC_ACTION_NONE takes the non-action path. A null action goes to the else
                // branch and matches only under includeActionNegativeResponses.
                if (nrcAction == NegativeResponse.NrcAction.NRC_ACTION_NONE) {
                    if (includeNonActionNegativeRespones) {
                        // When this flag is true, every non-action negative response is kept. When
                        // it is false, only those that carry an equivalent exception are kept. The
                        // flag is consulted only when non-action negatives are included at all.
                        if (includeNonActionNegativeResponesWithoutEquivException) {
                            lastMatch = interaction;
                        } else {
                            final DiagnosticProtocolException equivalentException =
                                    negativeResponse.getEquivalentException();
                            if (null != equivalentException) {
                                lastMatch = interaction;
                            }
                        }
                    }
                } else if (includeActionNegativeResponses) {
                    lastMatch = interaction;
                }
            }

            return null != lastMatch;
        }
    }

}
