/*
 * Checks that fakeRoomPair delivers broadcasts in both directions, tagged with the sender's id. It
 * also checks that each roster is seeded with just the other peer.
 */
package us.norvero.kuilt.session.test

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineStart.UNDISPATCHED
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.test.runTest
import us.norvero.kuilt.core.PeerId

class FakeRoomPairTest {
    @Test
    fun pairDeliversBothWaysAndEachRosterHoldsTheOtherPeer() = runTest {
        val (host, joiner) = fakeRoomPair(hostId = PeerId("h"), joinerId = PeerId("j"))
        // Both listeners subscribe UNDISPATCHED before either broadcast, so neither message is
        // missed.
        val atJoiner = async(start = UNDISPATCHED) { joiner.incoming.first() }
        val atHost = async(start = UNDISPATCHED) { host.incoming.first() }

        host.broadcast("from host".encodeToByteArray())
        // The host's first incoming message is the joiner's, so a room does not receive its own
        // earlier broadcast first.
        joiner.broadcast("from joiner".encodeToByteArray())

        assertEquals(PeerId("h") to "from host", atJoiner.await().let { it.from to it.payload.decodeToString() })
        assertEquals(PeerId("j") to "from joiner", atHost.await().let { it.from to it.payload.decodeToString() })
        assertEquals(listOf(PeerId("j")), host.roster.value.map { it.id })
        assertEquals(listOf(PeerId("h")), joiner.roster.value.map { it.id })
    }
}
