package us.norvero.kuilt.conformance

import kotlin.test.assertIs
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import us.norvero.kuilt.core.Loom
import us.norvero.kuilt.core.SeamState

/**
 * Connects a host seam and a joiner seam concurrently and asserts that both sides reach
 * [SeamState.Woven].
 *
 * Each side waits on `Seam.state.first { it is SeamState.Woven }` rather than reading the current value
 * because the handshake may complete after the seam has been returned.
 */
public suspend fun SeamConformanceSuite.checkWovenAfterConnect(
    hostLoom: Loom,
    joinerLoom: Loom,
) {
    coroutineScope {
        // Both seams are started before either is awaited, so neither side's connect has to finish
        // before the other begins.
        val hostDeferred = async { stateIsWovenHost(hostLoom) }
        val joinerDeferred = async { stateIsWovenJoin(joinerLoom, joinTag()) }
        val host = hostDeferred.await()
        val joiner = joinerDeferred.await()

        // This suspends until Woven appears, with no timeout here; if the flow ends first, it
        // throws instead.
        assertIs<SeamState.Woven>(
            host.state.first { it is SeamState.Woven },
            "host state must be Woven",
        )
        assertIs<SeamState.Woven>(
            joiner.state.first { it is SeamState.Woven },
            "joiner state must be Woven",
        )
    }
}
