package us.norvero.kuilt.session

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * [Flow] that delegates to [source] and forwards only [SeamState.Torn] values.
 *
 * All other state values are silently dropped.
 * Used by [SeamRoom]'s torn watcher.
 */
public class TornFilterFlow(private val source: Flow<Any?>) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Each collect re-collects source through a new relay, so subscribers share no filtering
        // state.
        source.collect(TornCollector(collector))
    }
}
