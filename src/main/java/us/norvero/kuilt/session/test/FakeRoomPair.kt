package us.norvero.kuilt.session.test

import us.norvero.kuilt.core.PeerId
import us.norvero.kuilt.session.Liveness
import us.norvero.kuilt.session.Member
import us.norvero.kuilt.session.MemberIdentity
import us.norvero.kuilt.session.SessionRole

/**
 * Typed fixture for [us.norvero.kuilt.session.spi.RoomIntentHandler]
 * authors. Builds a matched pair of [FakeRoom] instances already cross-wired
 * with peer + role identity, each roster pre-seeded with the other peer —
 * the consumer touches no wiring.
 *
 * For non-pair / asymmetric scenarios (one-sided broadcasts, snapshot-only
 * fixtures), construct a [FakeRoom] directly and use the `addMember` and
 * `setOnBroadcast` DSL knobs.
 *
 * ```kotlin
 * val (hostRoom, joinerRoom) = fakeRoomPair(
 *     hostId = PeerId("host-1"),
 *     joinerId = PeerId("joiner-1"),
 * )
 *
 * hostRoom.broadcast("hello".encodeToByteArray())
 * // joinerRoom.incoming observers receive the message; each roster includes the other peer.
 * ```
 */
public suspend fun fakeRoomPair(
    hostId: PeerId = PeerId("host"),
    joinerId: PeerId = PeerId("joiner"),
): Pair<FakeRoom, FakeRoom> {
    val host = FakeRoom(selfId = hostId, selfRole = SessionRole.Host)
    val joiner = FakeRoom(selfId = joinerId, selfRole = SessionRole.Joiner)
    // Each roster is seeded with the other peer only, not itself, using the raw id string as the
    // name.
    seedRoster(host, joinerId, joinerId.value)
    seedRoster(joiner, hostId, hostId.value)
    // Delivery is one-way per call, so both directions are wired; dropping the second call leaves
    // joiner broadcasts undelivered.
    wireDelivery(host, joiner)
    wireDelivery(joiner, host)
    return host to joiner
}

/**
 * Session id and display name get the same string, and the member starts Connected.
 */
private suspend fun seedRoster(room: FakeRoom, peerId: PeerId, displayName: String) {
    room.addMember(
        Member(
            id = peerId,
            identity = MemberIdentity(displayName = displayName, sessionId = displayName),
            liveness = Liveness.Connected,
        ),
    )
}

/**
 * Each payload is tagged with the sender's own id as its origin.
 */
private fun wireDelivery(sender: FakeRoom, receiver: FakeRoom) {
    sender.setOnBroadcast { payload ->
        receiver.deliver(from = sender.selfId, payload = payload)
    }
}
