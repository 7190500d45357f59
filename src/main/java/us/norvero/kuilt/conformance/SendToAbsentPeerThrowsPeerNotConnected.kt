package us.norvero.kuilt.conformance

import kotlin.test.assertFailsWith
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.test.TestResult
import kotlinx.coroutines.test.runTest
import us.norvero.kuilt.core.PeerId
import us.norvero.kuilt.core.PeerNotConnected

/**
 * Connect a host/joiner pair, then [Seam.sendTo] a syntactically valid but **absent** [PeerId]
 * (the connected joiner's peer id is never learned). Assert [Seam.sendTo] throws
 * [PeerNotConnected].
 */
public fun SeamConformanceSuite.sendToAbsentPeerThrowsPeerNotConnected(): TestResult =
    newTestScope.runTest(timeout = workTimeout) {
        val (hostLoom, joinerLoom) = factory()

        // Both sides start before either is awaited, so host and join can complete each other.
        coroutineScope {
            val hostDeferred = async { sendToAbsentPeerHost(hostLoom) }
            val joinerDeferred = async { sendToAbsentPeerJoin(joinerLoom, joinTag()) }

            val host = hostDeferred.await()
            // Awaited so the pair is connected first; its seam is discarded, leaving the joiner's
            // id unknown.
            joinerDeferred.await()

            val phantom = PeerId("phantom-peer-not-in-session")
            assertFailsWith<PeerNotConnected> { host.sendTo(phantom, byteArrayOf(1)) }
        }
    }
