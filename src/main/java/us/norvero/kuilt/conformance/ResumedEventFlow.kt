package us.norvero.kuilt.conformance

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Passes only the MembershipEvent.Resumed values of the upstream flow on to the collector.
internal class ResumedEventFlow(private val upstream: Flow<Any>) :
  Flow<Any> {
  override suspend fun collect(collector: FlowCollector<Any>) {
    // Each collect call subscribes to upstream afresh, so collectors share no state.
    upstream.collect(ResumedEventCollector(collector))
  }
}
