/*
 * Conformance check that a connected host seam accepts a second close() without throwing; the
 * check passes simply by returning.
 */
package us.norvero.kuilt.conformance

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import us.norvero.kuilt.core.Loom
import us.norvero.kuilt.core.Pattern

/**
 * Closing a [Seam] twice completes without throwing.
 */
internal class CloseIsIdempotent(
  private val hostLoom: Loom,
  private val joinerLoom: Loom,
  private val suite: SeamConformanceSuite,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val hostDeferred = scope.async { hostLoom.host(Pattern("host")) }
    val joinerDeferred = scope.async { joinerLoom.join(suite.joinTag()) }
    val hostSeam = hostDeferred.await()
    // The joiner's seam is awaited only so that both sides are connected before closing, and its
    // value is discarded.
    joinerDeferred.await()
    hostSeam.close()
    hostSeam.close() // must not throw
  }
}
