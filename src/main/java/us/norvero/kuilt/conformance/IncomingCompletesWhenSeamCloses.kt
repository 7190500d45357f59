/*
 * Checks that closing a hosted seam ends its incoming flow and tears it down: hosting and joining
 * run concurrently and are both awaited, then a timed collection of the host's incoming side
 * starts, the host closes, and the collection must finish before the state is checked.
 */
package us.norvero.kuilt.conformance

import kotlin.test.assertIs
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.withTimeout
import us.norvero.kuilt.core.Loom
import us.norvero.kuilt.core.Pattern
import us.norvero.kuilt.core.Seam
import us.norvero.kuilt.core.SeamState

/**
 * After [Seam.close], collecting the host's incoming side completes and the
 * host [Seam]'s state reaches [SeamState.Torn].
 */
public suspend fun SeamConformanceSuite.incomingCompletesWhenSeamCloses(
    hostLoom: Loom,
    joinerLoom: Loom,
) {
    coroutineScope {
        val host =
            async<Seam> {
                hostLoom.host(Pattern("host"))
            }
        val joiner =
            async<Seam> {
                joinerLoom.join(joinTag())
            }
        val hostSeam = host.await()
        joiner.await()

        val collect =
            async {
                // If incoming never completes, withTimeout throws after five seconds, so the check
                // fails instead of hanging.
                withTimeout(5.seconds) {
                    hostSeam.incoming.toList()
                }
            }
        hostSeam.close()
        collect.await()
        assertIs<SeamState.Torn>(hostSeam.state.value, "host state must be Torn after close()")
    }
}
