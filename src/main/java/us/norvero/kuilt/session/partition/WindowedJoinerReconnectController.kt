/*
 * Gives each unresponsive peer one reconnect window per opening. onPeerUnresponsive opens or
 * restarts a window with a timer in scope. tryResume consumes it at most once, and expire marks it
 * closed. Opens, resumes and expiries are emitted on events.
 */
package us.norvero.kuilt.session.partition

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import us.norvero.kuilt.core.PeerId

/**
 * [JoinerReconnectController] of the host of [roomId]: a peer that goes unresponsive gets a
 * window of [HeartbeatConfig.reconnectWindow], timed in [scope], in which one token for this room
 * resumes its identity.
 */
public class WindowedJoinerReconnectController(
    private val scope: CoroutineScope,
    private val config: HeartbeatConfig,
    private val roomId: RoomId,
) : JoinerReconnectController {
    private val windows = mutableMapOf<PeerId, WindowState>()
    private val _events = MutableSharedFlow<JoinerReconnectEvent>(extraBufferCapacity = 64)
    override val events: SharedFlow<JoinerReconnectEvent> = _events.asSharedFlow()

    /**
     * A repeat call cancels the old timer and replaces the window, unconsumed. For example, at
     * 10000 with a 30 s window, expiresAt is 40000.
     */
    override fun onPeerUnresponsive(peerId: PeerId, at: Long) {
        val expiresAt = at + config.reconnectWindow.inWholeMilliseconds
        windows[peerId]?.timerJob?.cancel()
        windows[peerId] = WindowState(
            scope.launch {
                delay(config.reconnectWindow)
                // Passes the planned expiry time, not the time the timer fires.
                expire(peerId, expiresAt)
            },
        )
        _events.tryEmit(JoinerReconnectEvent.WindowOpened(peerId, expiresAt))
    }

    override suspend fun tryResume(token: ResumeToken, at: Long): ResumeResult {
        val window = windows[token.peerId]
        // A missing or expired window is reported before a room mismatch or reuse.
        if (window == null || window.expiredAt != null) return ResumeResult.WindowClosed
        if (token.roomId != roomId) return ResumeResult.TokenInvalid("token is for room ${token.roomId.value}")
        if (window.consumed) return ResumeResult.TokenInvalid("window already used")
        // Marked consumed before the timer is cancelled, so a second token for the same window is
        // refused.
        window.consumed = true
        window.timerJob.cancel()
        _events.emit(JoinerReconnectEvent.Resumed(token.peerId, at))
        return ResumeResult.Success
    }

    override fun expire(peerId: PeerId, at: Long) {
        val window = windows[peerId] ?: return
        // The entry stays, so later tryResume calls return WindowClosed until a new window
        // replaces it.
        window.expiredAt = at
        _events.tryEmit(JoinerReconnectEvent.WindowExpired(peerId, at))
    }
}
