package us.norvero.kuilt.conformance

import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first

import us.norvero.kuilt.session.MembershipEvent
import us.norvero.kuilt.session.Room

/** Suspends until [hostRoom] reports [MembershipEvent.Recovered]; returns it. */
public suspend fun awaitRecovered(hostRoom: Room): MembershipEvent.Recovered =
    hostRoom.events.filterIsInstance<MembershipEvent.Recovered>().first()
