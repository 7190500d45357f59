package us.norvero.kuilt.conformance

import us.norvero.kuilt.core.SeamState

/**
 * Predicate that matches a [SeamState.Woven] state.
 */
private class IsWovenState : suspend (SeamState) -> Boolean {
  /**
   * Matches by type alone, whatever the Woven state carries.
   */
  override suspend fun invoke(state: SeamState): Boolean = state is SeamState.Woven
}
