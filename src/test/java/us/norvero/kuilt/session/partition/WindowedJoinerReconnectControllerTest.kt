/*
 * Checks a joiner reconnect window of 60 s: when it opens, when its timer expires it, and which
 * tokens may resume while it is open.
 */
package us.norvero.kuilt.session.partition

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runTest
import us.norvero.kuilt.core.PeerId

class WindowedJoinerReconnectControllerTest {
    private val peer = PeerId("p")
    private val room = RoomId("host-room")
    private val token = ResumeToken(peer, room, issuedAt = 0)

    private fun TestScope.controller(): Pair<WindowedJoinerReconnectController, List<JoinerReconnectEvent>> {
        // The room id given here is what tryResume compares tokens against.
        val controller = WindowedJoinerReconnectController(backgroundScope, HeartbeatConfig(reconnectWindow = 60.seconds), room)
        val events = mutableListOf<JoinerReconnectEvent>()
        backgroundScope.launch(start = CoroutineStart.UNDISPATCHED) { controller.events.toList(events) }
        return controller to events
    }

    @Test
    fun windowExpiresOnItsTimerAndThenClosesResume() = runTest {
        val (controller, events) = controller()
        // No window is open yet, so resume is refused.
        assertEquals(ResumeResult.WindowClosed, controller.tryResume(token, at = 0))

        controller.onPeerUnresponsive(peer, at = 1_000)
        advanceTimeBy(61.seconds)

        // Both events carry 61 000, which is the unresponsive time of 1 000 plus the 60 s window.
        assertEquals(
            listOf(JoinerReconnectEvent.WindowOpened(peer, 61_000), JoinerReconnectEvent.WindowExpired(peer, 61_000)),
            events,
        )
        // After expiry, resume is closed again.
        assertEquals(ResumeResult.WindowClosed, controller.tryResume(token, at = 62_000))
    }

    @Test
    fun openWindowResumesOneTokenOfThisRoom() = runTest {
        val (controller, events) = controller()
        controller.onPeerUnresponsive(peer, at = 0)

        // A token for another room is rejected even while the window is open.
        assertIs<ResumeResult.TokenInvalid>(controller.tryResume(token.copy(roomId = RoomId("other-room")), at = 1))
        assertEquals(ResumeResult.Success, controller.tryResume(token, at = 2))
        // The same token cannot resume twice.
        assertIs<ResumeResult.TokenInvalid>(controller.tryResume(token, at = 3))

        // A resumed window's timer is stopped, so it never expires.
        advanceTimeBy(120.seconds)
        // WindowOpened carries 0 plus 60 000, and Resumed carries the resume time of 2.
        assertEquals(listOf(JoinerReconnectEvent.WindowOpened(peer, 60_000), JoinerReconnectEvent.Resumed(peer, 2)), events)
    }
}
