/*
 * Collects the joiner room's incoming frames and sets the shared flag as soon as any frame
 * arrives.
 */
package us.norvero.kuilt.conformance

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

import us.norvero.kuilt.session.Room

internal class IncomingFramesCollectJob(
    private val joinerRoom: Room,
    private val received: Ref.BooleanRef,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends as long as the incoming flow runs, and the flag stays false if the flow
        // completes empty.
        joinerRoom.incoming.collect(
            ReceivedFlagCollector(received),
        )
    }
}
