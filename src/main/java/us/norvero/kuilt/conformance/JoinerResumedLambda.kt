/*
 * Suspends until the joiner room's events, wrapped in ResumedEventFlow, emit one value, then
 * returns it cast as MembershipEvent.Resumed.
 */
package us.norvero.kuilt.conformance

import kotlinx.coroutines.flow.first
import us.norvero.kuilt.session.MembershipEvent
import us.norvero.kuilt.session.Room

private class JoinerResumedLambda(private val joinerRoom: Room) {
  /**
   * The cast throws ClassCastException on any other value, and first() throws
   * NoSuchElementException if the flow completes empty.
   */
  suspend operator fun invoke(): MembershipEvent.Resumed =
    ResumedEventFlow(joinerRoom.events).first() as MembershipEvent.Resumed
}
