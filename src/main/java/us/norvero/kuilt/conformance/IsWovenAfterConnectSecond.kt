package us.norvero.kuilt.conformance

import us.norvero.kuilt.core.SeamState

/**
 * Same check as isWovenAfterConnectFirst: true only for Woven.
 */
internal suspend fun isWovenAfterConnectSecond(it: SeamState): Boolean = it is SeamState.Woven
