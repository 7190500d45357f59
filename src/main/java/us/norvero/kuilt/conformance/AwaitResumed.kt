package us.norvero.kuilt.conformance

import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first

import us.norvero.kuilt.session.MembershipEvent
import us.norvero.kuilt.session.Room

/**
 * Wait for [MembershipEvent.Resumed] to surface on the room's events
 * flow. Returns the matching event.
 */
internal suspend fun awaitResumed(hostRoom: Room): MembershipEvent.Resumed =
        hostRoom.events
                .filterIsInstance<MembershipEvent.Resumed>()
                .first()
