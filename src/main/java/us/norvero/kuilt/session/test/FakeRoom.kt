package us.norvero.kuilt.session.test

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import us.norvero.kuilt.core.PeerId
import us.norvero.kuilt.session.Member
import us.norvero.kuilt.session.MembershipEvent
import us.norvero.kuilt.session.Room
import us.norvero.kuilt.session.RoomFrame
import us.norvero.kuilt.session.SessionRole

/**
 * A [Room] with no link under it, for handler tests: the test seeds the roster with [addMember],
 * says with [setOnBroadcast] where [broadcast] goes, and feeds [incoming] with [deliver].
 * [fakeRoomPair] wires two of them together.
 */
public class FakeRoom(
    public val selfId: PeerId,
    public val selfRole: SessionRole,
) : Room {
    private val _roster = MutableStateFlow<Set<Member>>(emptySet())
    override val roster: StateFlow<Set<Member>> = _roster.asStateFlow()

    /** A fake room's membership never changes by itself, so no event is emitted. */
    override val events: Flow<MembershipEvent> = MutableSharedFlow()

    private val _incoming = MutableSharedFlow<RoomFrame>(extraBufferCapacity = 64)
    override val incoming: Flow<RoomFrame> = _incoming.asSharedFlow()

    private var onBroadcast: suspend (ByteArray) -> Unit = {}

    /** Adds [member] to the roster. */
    public fun addMember(member: Member) {
        _roster.update { it + member }
    }

    /** [broadcast] hands each payload to [block]. */
    public fun setOnBroadcast(block: suspend (ByteArray) -> Unit) {
        onBroadcast = block
    }

    /** Emits a frame [from] the given peer on [incoming]. */
    public suspend fun deliver(from: PeerId, payload: ByteArray) {
        _incoming.emit(RoomFrame(from, payload))
    }

    override suspend fun broadcast(payload: ByteArray) {
        onBroadcast(payload)
    }

    /** There is no link to close. */
    override suspend fun leave() {}
}
