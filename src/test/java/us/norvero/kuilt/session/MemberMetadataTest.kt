/*
 * Checks that member display-name metadata reaches the same state under four merge orders, one of
 * which merges a replica twice.
 */
package us.norvero.kuilt.session

import kotlin.test.Test
import kotlin.test.assertEquals
import us.norvero.kuilt.core.PeerId

class MemberMetadataTest {
    @Test
    fun replicasConvergeWhateverTheMergeOrder() {
        val peer = PeerId("p")
        val other = PeerId("q")
        val a = MemberMetadata.empty().set(peer, "Ann", timestamp = 3, replica = "a")
        val b = MemberMetadata.empty().set(peer, "Bea", timestamp = 2, replica = "b").set(other, "Quinn", timestamp = 1, replica = "b")
        val c = MemberMetadata.empty().set(peer, "Cat", timestamp = 3, replica = "c")

        val merged = listOf(a.merge(b).merge(c), c.merge(b).merge(a), b.merge(c.merge(a)), a.merge(c).merge(b).merge(a))
        merged.forEach { assertEquals(merged.first(), it) }
        // Ann and Cat tie at timestamp 3 and replica c wins. Bea is older, and Quinn has no rival.
        assertEquals(mapOf(peer to "Cat", other to "Quinn"), merged.first().names)
    }
}
