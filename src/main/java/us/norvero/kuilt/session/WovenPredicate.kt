package us.norvero.kuilt.session

import us.norvero.kuilt.core.SeamState

/**
 * Predicate used by [SeamRoom]'s main loop: returns true when [state] is [SeamState.Woven].
 */
internal class WovenPredicate {
    /**
     * Every state other than Woven, including Torn, yields false; the check itself never suspends.
     */
    suspend operator fun invoke(state: SeamState): Boolean = state is SeamState.Woven
}
