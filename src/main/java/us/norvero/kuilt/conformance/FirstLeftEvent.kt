/*
 * Suspends until the host room's event stream yields a Left membership event, then returns that
 * event.
 */
package us.norvero.kuilt.conformance

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

import us.norvero.kuilt.session.MembershipEvent
import us.norvero.kuilt.session.Room

internal class FirstLeftEvent(
    private val hostRoom: Room,
) : suspend (CoroutineScope) -> MembershipEvent.Left {
    /**
     * first() stops collecting after the match and throws if the stream ends without one.
     */
    override suspend fun invoke(scope: CoroutineScope): MembershipEvent.Left =
        LeftEventFilterFlow(hostRoom.events).first()
}
