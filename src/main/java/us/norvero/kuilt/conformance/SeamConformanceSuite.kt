package us.norvero.kuilt.conformance

import kotlin.test.assertEquals
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.test.TestResult
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.runTest
import org.junit.Test
import us.norvero.kuilt.core.Loom
import us.norvero.kuilt.core.SeamState
import us.norvero.kuilt.core.Tag

/**
 * Conformance checks for [Loom] authors. Extend it with your looms and tag; each check is a JUnit
 * test that hosts `Pattern("host")` on the host loom and joins [joinTag] on the joiner loom.
 */
public abstract class SeamConformanceSuite {
    /** A fresh pair of looms for one check: the host's and the joiner's (they may be one loom). */
    public abstract fun factory(): Pair<Loom, Loom>

    /** The tag under which the joiner finds the host. */
    public abstract fun joinTag(): Tag

    /** How long one check may take. */
    public open val workTimeout: Duration get() = 30.seconds

    /** A fresh [TestScope] each read, so no check shares time or jobs with another. */
    public val newTestScope: TestScope get() = TestScope()

    private fun runCheck(check: suspend TestScope.(hostLoom: Loom, joinerLoom: Loom) -> Unit): TestResult =
        newTestScope.runTest(timeout = workTimeout) {
            val (hostLoom, joinerLoom) = factory()
            check(hostLoom, joinerLoom)
        }

    @Test
    public fun hostSeamHasNonEmptySelfId(): Unit =
        runCheck { hostLoom, joinerLoom -> hostYieldsUsableSeamWithNonEmptySelfId(hostLoom, joinerLoom, this@SeamConformanceSuite) }

    @Test
    public fun hostIsWovenEvenAlone(): Unit =
        runCheck { hostLoom, joinerLoom -> hostStateIsWovenEvenAlone(hostLoom, joinerLoom, this@SeamConformanceSuite) }

    @Test
    public fun bothSidesWovenAfterConnect(): Unit = runCheck { hostLoom, joinerLoom -> checkWovenAfterConnect(hostLoom, joinerLoom) }

    @Test
    public fun closeDrivesStateTorn(): Unit =
        runCheck { hostLoom, joinerLoom -> CloseDrivesStateTornNormal(hostLoom, joinerLoom, this@SeamConformanceSuite)(this) }

    @Test
    public fun closeTwiceIsHarmless(): Unit =
        runCheck { hostLoom, joinerLoom -> CloseIsIdempotent(hostLoom, joinerLoom, this@SeamConformanceSuite)(this) }

    @Test
    public fun incomingCompletesOnClose(): Unit =
        runCheck { hostLoom, joinerLoom -> incomingCompletesWhenSeamCloses(hostLoom, joinerLoom) }

    /** What the joiner sends reaches the host's single collector in the order it was sent. */
    @Test
    public fun sendOrderKeptForSingleCollector(): Unit = runCheck { hostLoom, joinerLoom ->
        val hostDeferred = async { incomingPreservesSendOrderToSingleCollectorHostDeferred(hostLoom) }
        val joinerDeferred = async { incomingPreservesSendOrderToSingleCollectorJoinerDeferred(joinerLoom) }
        val host = hostDeferred.await()
        val joiner = joinerDeferred.await()
        joiner.state.first { it is SeamState.Woven }

        val sent = (1..8).map { byteArrayOf(it.toByte()) }
        for (payload in sent) joiner.broadcast(payload)
        val received = host.incoming.take(sent.size).toList()
        assertEquals(sent.map { it.toList() }, received.map { it.payload.toList() }, "host must receive in send order")
    }

    @Test
    public fun sendToAbsentPeer(): Unit = sendToAbsentPeerThrowsPeerNotConnected()
}
