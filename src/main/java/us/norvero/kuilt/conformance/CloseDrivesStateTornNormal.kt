/*
 * Conformance check run in a caller-supplied scope: it connects the host and joiner looms, closes
 * the host seam, and requires the Torn state.
 */
package us.norvero.kuilt.conformance

import kotlin.test.assertIs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import us.norvero.kuilt.core.Loom
import us.norvero.kuilt.core.Pattern
import us.norvero.kuilt.core.SeamState

/**
 * close() drives the seam's state to [SeamState.Torn].
 */
internal class CloseDrivesStateTornNormal(
  private val hostLoom: Loom,
  private val joinerLoom: Loom,
  private val suite: SeamConformanceSuite,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Both sides are started before either is awaited, so a host call that suspends until a joiner
    // arrives can still finish.
    val hostDeferred = scope.async { hostLoom.host(Pattern("host")) }
    val joinerDeferred = scope.async { joinerLoom.join(suite.joinTag()) }
    val hostSeam = hostDeferred.await()
    joinerDeferred.await()
    hostSeam.close()
    // The state is read right after close() with no waiting, so Torn must already be set when
    // close() returns.
    val state = hostSeam.state.value
    assertIs<SeamState.Torn>(state, "state must be Torn after close()")
  }
}
