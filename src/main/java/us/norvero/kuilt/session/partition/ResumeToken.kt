package us.norvero.kuilt.session.partition

import us.norvero.kuilt.core.PeerId

/**
 * Opaque identifier for re-joining a room after disconnect.
 *
 * [peerId] identifies the remote. [roomId] identifies the room
 * being resumed. [issuedAt] is a millisecond timestamp produced by the
 * issuer's clock — verifiers use it for TTL checks against their own
 * clock.
 *
 * No signing, no secret material.
 */
data class ResumeToken(
    val peerId: PeerId,
    val roomId: RoomId,
    val issuedAt: Long,
)
