/*
 * Passes only Left membership events on to a downstream collector and drops every other event.
 */
package us.norvero.kuilt.conformance

import kotlinx.coroutines.flow.FlowCollector

import us.norvero.kuilt.session.MembershipEvent

class LeftEventFilterCollector(
    private val downstream: FlowCollector<MembershipEvent.Left>,
) : FlowCollector<MembershipEvent> {
    override suspend fun emit(value: MembershipEvent) {
        // Other events return at once, so upstream emission goes on.
        if (value is MembershipEvent.Left) downstream.emit(value)
    }
}
