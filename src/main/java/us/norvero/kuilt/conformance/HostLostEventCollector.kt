/*
 * Wraps a downstream collector so that only HostLost events reach it, and HostLostEvents hands it
 * to a membership-event flow to filter that flow.
 */
package us.norvero.kuilt.conformance

import kotlinx.coroutines.flow.FlowCollector

import us.norvero.kuilt.session.MembershipEvent

/** Forwards only [MembershipEvent.HostLost] events to the downstream collector. */
class HostLostEventCollector<T>(
    private val downstream: FlowCollector<MembershipEvent.HostLost>,
) : FlowCollector<MembershipEvent> {
    override suspend fun emit(value: MembershipEvent) {
        // The type check smart-casts the value to HostLost; other events are dropped without
        // ending collection.
        if (value is MembershipEvent.HostLost) {
            downstream.emit(value)
        }
    }
}
