/*
 * Models a joiner's reconnect window lifecycle (opened with an expiry, resumed, or expired) as
 * events streamed by JoinerReconnectController.events.
 */
package us.norvero.kuilt.session.partition

import us.norvero.kuilt.core.PeerId

public sealed interface JoinerReconnectEvent {
    public data class WindowOpened(val peerId: PeerId, val expiresAt: Long) : JoinerReconnectEvent
    public data class Resumed(val peerId: PeerId, val at: Long) : JoinerReconnectEvent
    public data class WindowExpired(val peerId: PeerId, val at: Long) : JoinerReconnectEvent
}
