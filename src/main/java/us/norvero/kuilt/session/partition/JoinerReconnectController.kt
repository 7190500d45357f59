package us.norvero.kuilt.session.partition

import kotlinx.coroutines.flow.SharedFlow
import us.norvero.kuilt.core.PeerId

/**
 * Pairs the resume-token machinery with the heartbeat/partition
 * machinery so a joiner who silently drops has a reconnect window
 * in which they may resume their old peer identity instead of being
 * treated as a fresh join.
 */
public interface JoinerReconnectController {

    /**
     * Notify the controller that [peerId] just went unresponsive. Opens a
     * reconnect window for that peer.
     */
    public fun onPeerUnresponsive(peerId: PeerId, at: Long)

    /**
     * Attempt to resume an old peer identity from [token].
     *
     *   - If the window has not expired, validates the token and re-issues
     *     identity to the new peer.
     *   - If the window has expired, returns [ResumeResult.WindowClosed].
     *   - If the token does not validate, returns [ResumeResult.TokenInvalid].
     */
    public suspend fun tryResume(token: ResumeToken, at: Long): ResumeResult

    /** Mark the reconnect window for [peerId] as expired. */
    public fun expire(peerId: PeerId, at: Long)

    /** Stream of joiner reconnect events for telemetry surfaces. */
    public val events: SharedFlow<JoinerReconnectEvent>
}
