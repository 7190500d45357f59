package us.norvero.kuilt.conformance

import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first

import us.norvero.kuilt.session.MembershipEvent
import us.norvero.kuilt.session.Room

/** Suspends until [hostRoom] reports [MembershipEvent.Partitioned]; returns it. */
public suspend fun awaitPartitioned(hostRoom: Room): MembershipEvent.Partitioned =
    hostRoom.events.filterIsInstance<MembershipEvent.Partitioned>().first()
