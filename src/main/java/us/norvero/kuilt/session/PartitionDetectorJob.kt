package us.norvero.kuilt.session

import us.norvero.kuilt.session.partition.HeartbeatPartitionDetector

/**
 * Body of the partition detector job: collects the detector's events into the room.
 */
internal class PartitionDetectorJob(
    private val detector: HeartbeatPartitionDetector,
    private val room: SeamRoom,
) {
    suspend fun run() {
        // Returns only when the event flow ends; cancel the job to stop it earlier.
        detector.events.collect(PartitionEventCollector(room))
    }
}
