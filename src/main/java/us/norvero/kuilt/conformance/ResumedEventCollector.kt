package us.norvero.kuilt.conformance

import kotlinx.coroutines.flow.FlowCollector

import us.norvero.kuilt.session.MembershipEvent

/** Forwards only [MembershipEvent.Resumed] values to [downstream]; [ResumedEventFlow] uses it. */
internal class ResumedEventCollector(
    private val downstream: FlowCollector<Any>,
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        if (value is MembershipEvent.Resumed) downstream.emit(value)
    }
}
