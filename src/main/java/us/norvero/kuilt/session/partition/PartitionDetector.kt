package us.norvero.kuilt.session.partition

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import us.norvero.kuilt.core.PeerId

/**
 * Detects peers that have become unresponsive (timeout, transport
 * backpressure, or transport-driver signal) and emits [PartitionEvent]s.
 */
public interface PartitionDetector {
    /**
     * This is a plain Flow, not the SharedFlow that JoinerReconnectController exposes, so whether
     * collectors share or replay events depends on the implementation. Observation runs between
     * start and stop.
     */
    public val events: Flow<PartitionEvent>

    /**
     * Begin observing. The detector runs its coroutines under the supplied
     * [CoroutineScope] — the wrapping session owns them.
     */
    public fun start(scope: CoroutineScope)

    /** Stop observing and cancel any in-flight heartbeat coroutines. */
    public suspend fun stop()

    /** Notify the detector that a payload from [peerId] has just arrived. */
    public fun observedPeer(peerId: PeerId)

    /**
     * Notify the detector that the transport driver has reported backpressure
     * for [peerId]. The detector promotes the peer to
     * `PeerUnresponsive(Backpressure)` if a peer clock advance was not also
     * observed in the same window.
     */
    public fun onBackpressure(peerId: PeerId)
}
