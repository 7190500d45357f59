/*
 * Runs a heartbeat detector over one peer on virtual time with the default config. It checks the
 * timing and deduplication of its unresponsive, lost and recovered events.
 */
package us.norvero.kuilt.session.partition

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlin.time.Instant
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.currentTime
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import us.norvero.kuilt.core.PeerId
import us.norvero.kuilt.core.PeerNotConnected

class HeartbeatPartitionDetectorTest {
    private val peer = PeerId("p")

    private fun at(time: Duration) = Instant.fromEpochMilliseconds(time.inWholeMilliseconds)

    /** Starts a detector over [peer] on virtual time and returns it with the events it emits. */
    private fun TestScope.detector(send: suspend (PeerId) -> Unit): Pair<HeartbeatPartitionDetector, List<PartitionEvent>> {
        val detector = HeartbeatPartitionDetector(HeartbeatConfig(), { Instant.fromEpochMilliseconds(currentTime) }, { setOf(peer) }, send)
        val events = mutableListOf<PartitionEvent>()
        // The collector starts UNDISPATCHED before start(), so no early event is missed.
        backgroundScope.launch(start = CoroutineStart.UNDISPATCHED) { detector.events.toList(events) }
        detector.start(backgroundScope)
        return detector to events
    }

    @Test
    fun silentPeerIsUnresponsiveOnceAndRecoversWhenObserved() = runTest {
        val sent = mutableListOf<Long>()
        val (detector, events) = detector { sent += currentTime }

        advanceTimeBy(19.seconds)
        // Beats go out every 5 s starting at 5 s. By 19 s there are three, and the timeout has not
        // yet run out.
        assertEquals(listOf(5_000L, 10_000L, 15_000L), sent)
        assertEquals(emptyList(), events)

        // First beat at 5 s, so the 15 s timeout runs out at 20 s; it is reported once.
        advanceTimeBy(30.seconds)
        assertEquals(listOf<PartitionEvent>(PartitionEvent.PeerUnresponsive(peer, at(20.seconds), PartitionEvent.Reason.Timeout)), events)

        // Two observations of the same peer yield one recovery, at 49 s.
        detector.observedPeer(peer)
        detector.observedPeer(peer)
        // runCurrent lets the collector take the emitted event before the checks run.
        runCurrent()
        assertEquals(PartitionEvent.PeerRecovered(peer, at(49.seconds)), events.last())
        assertEquals(2, events.size)
    }

    @Test
    fun disconnectedPeerIsLostOnce() = runTest {
        val (_, events) = detector { throw PeerNotConnected(it) }

        advanceTimeBy(31.seconds)
        // The first beat at 5 s fails, so the peer is lost at that moment. Later failing beats up
        // to 30 s add no further events.
        assertEquals(listOf<PartitionEvent>(PartitionEvent.PeerLost(peer, at(5.seconds))), events)
    }

    @Test
    fun backpressureCountsOnlyWithoutProgressInTheLastInterval() = runTest {
        val (detector, events) = detector {}

        // Progress is observed at 0 s, so backpressure at the same instant is ignored.
        detector.observedPeer(peer)
        detector.onBackpressure(peer)
        runCurrent()
        assertEquals(emptyList(), events)

        // At 6 s the last observation is more than one 5 s interval old, so backpressure now marks
        // the peer unresponsive.
        advanceTimeBy(6.seconds)
        detector.onBackpressure(peer)
        runCurrent()
        assertEquals(listOf<PartitionEvent>(PartitionEvent.PeerUnresponsive(peer, at(6.seconds), PartitionEvent.Reason.Backpressure)), events)
    }
}
