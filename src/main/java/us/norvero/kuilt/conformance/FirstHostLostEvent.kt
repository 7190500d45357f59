package us.norvero.kuilt.conformance

import kotlinx.coroutines.flow.first

import us.norvero.kuilt.session.MembershipEvent
import us.norvero.kuilt.session.Room

/**
 * The joiner's first [MembershipEvent.HostLost] event, awaited via the [HostLostEvents]
 * helper.
 */
internal suspend fun firstHostLostEvent(joinerRoom: Room): MembershipEvent.HostLost {
    // Skips other events and suspends until a HostLost arrives, throwing if events ends without
    // one.
    return HostLostEvents(joinerRoom.events).first()
}
