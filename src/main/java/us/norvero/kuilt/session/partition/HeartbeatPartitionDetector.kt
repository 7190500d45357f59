/*
 * Heartbeat detection on a timer: start launches a loop that, every interval, beats each peer the
 * supplier returns. lastSeen, unresponsive and lost carry state between ticks. observedPeer
 * refreshes lastSeen and clears both sets, while beat and onBackpressure add to them. Events go
 * out on a shared flow, and stop cancels the loop.
 */
package us.norvero.kuilt.session.partition

import kotlin.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import us.norvero.kuilt.core.PeerId
import us.norvero.kuilt.core.PeerNotConnected

/**
 * [PartitionDetector] that sends a heartbeat to each of [peers] every [HeartbeatConfig.interval],
 * timed by [clock]. A peer whose send throws [PeerNotConnected] is lost; one that sent nothing for
 * [HeartbeatConfig.timeout] is unresponsive. Each is reported once, until the peer is observed
 * again and reported recovered.
 */
public class HeartbeatPartitionDetector(
    private val config: HeartbeatConfig,
    private val clock: () -> Instant,
    private val peers: () -> Set<PeerId>,
    private val sendHeartbeat: suspend (PeerId) -> Unit,
) : PartitionDetector {
    private val _events = MutableSharedFlow<PartitionEvent>(extraBufferCapacity = 64)
    override val events: Flow<PartitionEvent> = _events.asSharedFlow()

    private val lastSeen = mutableMapOf<PeerId, Instant>()
    private val unresponsive = mutableSetOf<PeerId>()
    private val lost = mutableSetOf<PeerId>()
    private var job: Job? = null

    override fun start(scope: CoroutineScope) {
        job = scope.launch {
            while (true) {
                delay(config.interval)
                for (peer in peers()) beat(peer)
            }
        }
    }

    private suspend fun beat(peer: PeerId) {
        try {
            sendHeartbeat(peer)
        } catch (e: PeerNotConnected) {
            if (lost.add(peer)) _events.emit(PartitionEvent.PeerLost(peer, clock()))
            return
        }
        val now = clock()
        // A peer never seen gets the current time on its first beat, so its timeout counts from
        // then.
        val seen = lastSeen.getOrPut(peer) { now }
        // add returns false once the peer is already marked, so a timeout is reported once. With a
        // 1 s interval and 3 s timeout, a silent peer is reported on the tick at 3 s after its
        // first beat.
        if (now - seen >= config.timeout && unresponsive.add(peer)) {
            _events.emit(PartitionEvent.PeerUnresponsive(peer, now, PartitionEvent.Reason.Timeout))
        }
    }

    override suspend fun stop() {
        job?.cancelAndJoin()
    }

    override fun observedPeer(peerId: PeerId) {
        val now = clock()
        lastSeen[peerId] = now
        // The non-short-circuit `or` clears both sets even when the first removal succeeds.
        val wasDown = unresponsive.remove(peerId) or lost.remove(peerId)
        if (wasDown) _events.tryEmit(PartitionEvent.PeerRecovered(peerId, now))
    }

    override fun onBackpressure(peerId: PeerId) {
        val now = clock()
        val seen = lastSeen[peerId]
        // Backpressure marks a peer not heard from within one interval, or never heard from.
        if ((seen == null || now - seen >= config.interval) && unresponsive.add(peerId)) {
            _events.tryEmit(PartitionEvent.PeerUnresponsive(peerId, now, PartitionEvent.Reason.Backpressure))
        }
    }
}
