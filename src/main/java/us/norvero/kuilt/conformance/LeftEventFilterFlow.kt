/*
 * Wraps a membership event flow so that collectors see only its Left events.
 */
package us.norvero.kuilt.conformance

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import us.norvero.kuilt.session.MembershipEvent

class LeftEventFilterFlow(
    private val upstream: Flow<MembershipEvent>,
) : Flow<MembershipEvent.Left> {
    override suspend fun collect(collector: FlowCollector<MembershipEvent.Left>) {
        // Each collect call starts a new upstream collection through its own filtering collector.
        upstream.collect(LeftEventFilterCollector(collector))
    }
}
