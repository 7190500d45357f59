package us.norvero.kuilt.session.partition

import kotlin.time.Instant
import us.norvero.kuilt.core.PeerId

/**
 * Every variant carries the peer and the time, so consumers can read peerId and at without first
 * matching on the variant.
 */
public sealed interface PartitionEvent {
    public val peerId: PeerId
    public val at: Instant

    /** Host has gone without a payload from peer for [HeartbeatConfig.timeout]. */
    public data class PeerUnresponsive(
        override val peerId: PeerId,
        override val at: Instant,
        val reason: Reason,
    ) : PartitionEvent

    /** Heartbeat (peer clock advance) observed after a partition. */
    public data class PeerRecovered(
        override val peerId: PeerId,
        override val at: Instant,
    ) : PartitionEvent

    /** Transport reports the channel is gone (close, error). */
    public data class PeerLost(
        override val peerId: PeerId,
        override val at: Instant,
    ) : PartitionEvent

    /**
     * Only PeerUnresponsive carries a Reason; PeerLost and PeerRecovered have none.
     */
    public enum class Reason {
        /** Missed [HeartbeatConfig.timeout]. */
        Timeout,

        /** Transport reported backpressure with no peer forward-progress. */
        Backpressure,

        /** Datagram channel close observed (driver-side). */
        TransportClosed,
    }
}
