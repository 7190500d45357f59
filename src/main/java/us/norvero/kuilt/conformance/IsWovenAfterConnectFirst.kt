/*
 * Returns true when the given seam state is a SeamState.Woven instance, checked by type.
 */
package us.norvero.kuilt.conformance

import us.norvero.kuilt.core.SeamState

internal suspend fun isWovenAfterConnectFirst(state: SeamState): Boolean = state is SeamState.Woven
