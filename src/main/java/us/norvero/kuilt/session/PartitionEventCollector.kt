package us.norvero.kuilt.session

import kotlinx.coroutines.flow.FlowCollector

import us.norvero.kuilt.session.partition.PartitionEvent

/**
 * Collects [PartitionEvent]s from the [us.norvero.kuilt.session.partition.HeartbeatPartitionDetector]
 * and routes them to [SeamRoom.handlePartitionEvent].
 */
internal class PartitionEventCollector(
    private val room: SeamRoom,
) : FlowCollector<PartitionEvent> {
    override suspend fun emit(value: PartitionEvent) {
        // Events are handled one at a time, so a slow handler delays the next event.
        room.handlePartitionEvent(value)
    }
}
