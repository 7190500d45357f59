/*
 * Drives host and joiner rooms over one shared in-process loom, with the room clock tied to the
 * test's virtual time. It checks rosters, broadcast delivery, leave reasons, partition and
 * eviction timing, and resuming a dropped joiner. Each test first waits in hostAndJoin until both
 * rosters are non-empty. It then starts any event watcher with UNDISPATCHED, so the watcher is
 * subscribed before the action that triggers the event.
 */
package us.norvero.kuilt.session

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlin.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart.UNDISPATCHED
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.currentTime
import kotlinx.coroutines.test.runTest
import us.norvero.kuilt.conformance.DelayedWovenLoom
import us.norvero.kuilt.conformance.FirstLeftEvent
import us.norvero.kuilt.conformance.awaitPartitioned
import us.norvero.kuilt.conformance.awaitResumed
import us.norvero.kuilt.conformance.firstHostLostEvent
import us.norvero.kuilt.conformance.firstIncomingRoomFrame
import us.norvero.kuilt.conformance.resumeRosterIsSingle
import us.norvero.kuilt.conformance.rosterAfterRejoinIsSingle
import us.norvero.kuilt.conformance.rosterEmptyAfterLeave
import us.norvero.kuilt.core.Pattern
import us.norvero.kuilt.core.PeerId
import us.norvero.kuilt.core.Tag
import us.norvero.kuilt.session.partition.RoomId

/** SeamRoom end to end over the in-process fabric, on virtual time with the default heartbeat config. */
class SeamRoomTest {
    private val loom = DelayedWovenLoom()

    /**
     * The default scope is backgroundScope, so room coroutines are cancelled when the test ends. A
     * caller may pass its own scope to stop one side alone.
     */
    private fun TestScope.factory(scope: CoroutineScope = backgroundScope) =
        SeamRoomFactory(loom, scope, { Instant.fromEpochMilliseconds(currentTime) })

    /** Hosts and joins, and waits until each roster holds the other side. */
    private suspend fun TestScope.hostAndJoin(joinerFactory: SeamRoomFactory = factory()): Pair<Room, Room> {
        val host = factory().host(Pattern("host"))
        val joiner = joinerFactory.join(Tag("host"))
        host.roster.first { it.isNotEmpty() }
        joiner.roster.first { it.isNotEmpty() }
        return host to joiner
    }

    @Test
    fun hostAndJoinHoldEachOtherInTheirRosters() = runTest {
        val (host, joiner) = hostAndJoin()
        // The loom lists the host's seam first and the joiner's seam second.
        val (hostSeam, joinerSeam) = loom.wovenSeams

        assertEquals(listOf(PeerId(joinerSeam.selfId)), host.roster.value.map { it.id })
        assertEquals(listOf(PeerId(hostSeam.selfId)), joiner.roster.value.map { it.id })
        // The joiner's resume token names the host's room, which is the host seam id plus "-room".
        assertEquals(RoomId(hostSeam.selfId + "-room"), (joiner as SeamRoom).resumeToken?.roomId)
    }

    @Test
    fun broadcastReachesTheOtherSide() = runTest {
        val (host, joiner) = hostAndJoin()
        val frame = async(start = UNDISPATCHED) { firstIncomingRoomFrame(joiner) }

        host.broadcast("hello".encodeToByteArray())

        assertEquals("hello", frame.await().payload.decodeToString())
        // The sender is the first woven seam, which is the host's.
        assertEquals(PeerId(loom.wovenSeams.first().selfId), frame.await().from)
    }

    @Test
    fun joinerLeaveGivesTheHostLeftNormal() = runTest {
        val (host, joiner) = hostAndJoin()
        val left = async(start = UNDISPATCHED) { FirstLeftEvent(host)(this) }

        joiner.leave()

        assertEquals(LeaveReason.Normal, left.await().reason)
        assertTrue(rosterEmptyAfterLeave(host.roster.value))
    }

    @Test
    fun hostLeaveGivesTheJoinerHostLost() = runTest {
        val (host, joiner) = hostAndJoin()
        val lost = async(start = UNDISPATCHED) { firstHostLostEvent(joiner) }

        host.leave()

        lost.await()
        assertTrue(joiner.roster.value.isEmpty())
    }

    @Test
    fun silentJoinerIsPartitionedThenEvictedWhenItsWindowExpires() = runTest {
        // A fresh Job cuts this scope off from backgroundScope's job. Cancelling it therefore
        // silences the joiner without stopping the host.
        val joinerScope = CoroutineScope(backgroundScope.coroutineContext + Job())
        val (host, _) = hostAndJoin(factory(joinerScope))
        val partitioned = async(start = UNDISPATCHED) { awaitPartitioned(host) }
        val left = async(start = UNDISPATCHED) { FirstLeftEvent(host)(this) }
        val silentAt = currentTime

        joinerScope.cancel()

        assertEquals(Liveness.Partitioned, partitioned.await().member.liveness)
        val partitionedAt = currentTime
        // Partition comes no sooner than 15 s after the joiner falls silent.
        assertTrue(partitionedAt - silentAt >= 15_000, "partitioned only after the timeout")
        assertEquals(LeaveReason.PartitionExpired, left.await().reason)
        // Eviction follows exactly 60 s after partition.
        assertEquals(60_000, currentTime - partitionedAt)
        assertTrue(host.roster.value.isEmpty())
    }

    @Test
    fun droppedJoinerResumesItsIdentityThroughTheSameFactory() = runTest {
        val joinerFactory = factory()
        val (host, _) = hostAndJoin(joinerFactory)
        val dropped = host.roster.value.single()
        val partitioned = async(start = UNDISPATCHED) { awaitPartitioned(host) }
        // Closing the joiner's seam drops it without a leave, so the host marks it partitioned.
        loom.wovenSeams.single { it.selfId == dropped.id.value }.close()
        partitioned.await()
        val hostResumed = async(start = UNDISPATCHED) { awaitResumed(host) }

        // The rejoin goes through the factory that made the dropped joiner. The host must restore
        // the dropped member's identity and keep a single roster entry.
        val rejoined = joinerFactory.join(Tag("host"))
        val joinerResumed = async(start = UNDISPATCHED) { awaitResumed(rejoined) }

        assertEquals(dropped.identity, hostResumed.await().member.identity)
        joinerResumed.await()
        assertTrue(resumeRosterIsSingle(host.roster.value))
        assertTrue(rosterAfterRejoinIsSingle(rejoined.roster.value))
        assertEquals(Liveness.Connected, host.roster.value.single().liveness)
    }
}
