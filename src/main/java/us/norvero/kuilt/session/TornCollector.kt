package us.norvero.kuilt.session

import kotlinx.coroutines.flow.FlowCollector

import us.norvero.kuilt.core.SeamState

/**
 * Relay collector: checks whether each emitted value is a [SeamState.Torn] and, if so,
 * forwards it to [downstream]. Non-[SeamState.Torn] values are silently dropped.
 */
public class TornCollector(
    private val downstream: FlowCollector<Any?>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Null also fails this check, so downstream receives only Torn values, in source order.
        if (value is SeamState.Torn) {
            downstream.emit(value)
        }
    }
}
