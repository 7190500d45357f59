/*
 * Returns true only for SeamState.Woven, matching by type rather than by equality.
 */
package us.norvero.kuilt.conformance

import us.norvero.kuilt.core.SeamState

internal suspend fun isWovenAfterConnectSecond(state: SeamState): Boolean = state is SeamState.Woven
