package us.norvero.kuilt.conformance

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import us.norvero.kuilt.session.MembershipEvent

/**
 * The [MembershipEvent.HostLost] values of [source], with every other event filtered out.
 */
class HostLostEvents(
    private val source: Flow<MembershipEvent>,
) : Flow<MembershipEvent.HostLost> {
    override suspend fun collect(collector: FlowCollector<MembershipEvent.HostLost>) {
        // Every collect starts a new collection of source, wrapping the caller's collector in a
        // fresh filter.
        source.collect(HostLostEventCollector<MembershipEvent.HostLost>(collector))
    }
}
