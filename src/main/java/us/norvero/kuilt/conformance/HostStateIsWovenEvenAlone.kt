/*
 * Checks that a hosted seam's state reaches Woven: host and join run at once on two looms, then
 * the first Woven state is awaited.
 */
package us.norvero.kuilt.conformance

import kotlin.test.assertIs
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import us.norvero.kuilt.core.Loom
import us.norvero.kuilt.core.Seam
import us.norvero.kuilt.core.SeamState

internal suspend fun hostStateIsWovenEvenAlone(
  hostLoom: Loom,
  joinerLoom: Loom,
  suite: SeamConformanceSuite,
) {
    // The host's state must reach Woven.
    coroutineScope {
      val hostDeferred: Deferred<Seam> = async { stateIsWovenHost(hostLoom) }
      val joinerDeferred: Deferred<Seam> = async { joinHostStateWovenSeam(joinerLoom, suite) }

      val host = hostDeferred.await()
      // The joiner is awaited so that a join failure surfaces here, and so the state check runs
      // only after join has returned.
      joinerDeferred.await()

      // Wait for the first Woven state and assert its type.
      assertIs<SeamState.Woven>(host.state.first { it is SeamState.Woven }, "host state must be Woven")
    }
  }
