/*
 * Checks that host() yields a seam with a non-empty selfId, running host and join at once on two
 * looms inside one coroutineScope.
 */
package us.norvero.kuilt.conformance

import kotlin.test.assertFalse
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import us.norvero.kuilt.core.Loom

internal suspend fun hostYieldsUsableSeamWithNonEmptySelfId(
  hostLoom: Loom,
  joinerLoom: Loom,
  suite: SeamConformanceSuite,
): Unit {
    // host() must yield a Seam with a non-empty selfId.
    coroutineScope {
      val hostDeferred = async { hostYieldsHostSeam(hostLoom) }
      val joinerDeferred = async { joinYieldsSeam(joinerLoom, suite) }

      val host = hostDeferred.await()
      // The joiner's seam is unused, but awaiting it still surfaces a join failure before the
      // check.
      joinerDeferred.await()

      // Identity is non-empty.
      assertFalse(host.selfId.length == 0, "selfId must be non-empty")
    }
  }
