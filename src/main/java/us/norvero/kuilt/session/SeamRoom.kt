/*
 * Runs one side of a room over a Seam. start launches the receive loop, the heartbeat detector, a
 * watcher for the torn seam and, when a room id is given, a watcher for expired reconnect windows,
 * all in roomScope. Incoming swatches go through dispatchIncoming, and detector and reconnect
 * events go through handlePartitionEvent and expire. Every roster change goes through setMember on
 * the one StateFlow. Membership changes are emitted on events, and DATA payloads on incoming.
 */
package us.norvero.kuilt.session

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import kotlin.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import us.norvero.kuilt.core.PeerId
import us.norvero.kuilt.core.Seam
import us.norvero.kuilt.core.Swatch
import us.norvero.kuilt.session.partition.HeartbeatConfig
import us.norvero.kuilt.session.partition.HeartbeatPartitionDetector
import us.norvero.kuilt.session.partition.JoinerReconnectEvent
import us.norvero.kuilt.session.partition.PartitionEvent
import us.norvero.kuilt.session.partition.ResumeResult
import us.norvero.kuilt.session.partition.ResumeToken
import us.norvero.kuilt.session.partition.RoomId
import us.norvero.kuilt.session.partition.WindowedJoinerReconnectController

/**
 * The [Room] over one [Seam]. A joiner announces itself with JOIN, and the host answers WELCOME
 * with a [ResumeToken] for it; heartbeats keep the roster's liveness, and on the host a member
 * that went unreachable may resume its identity with its token until its window expires.
 *
 * Each payload's first byte is its kind: DATA (the rest is the app payload), JOIN (an optional
 * token), WELCOME (a token and a resumed flag), BEAT or BYE.
 *
 * @property resumeToken The token this side was last given; a joiner sends it with JOIN.
 */
internal class SeamRoom(
    private val seam: Seam,
    private val role: SessionRole,
    private val intentLabel: String,
    scope: CoroutineScope,
    private val clock: () -> Instant,
    heartbeatConfig: HeartbeatConfig,
    private val selfRoomId: RoomId?,
    internal var resumeToken: ResumeToken? = null,
) : Room {
    /**
     * A child of the caller's job when it has one, so leave can cancel everything this room
     * launched without cancelling the caller, while cancelling the caller still ends the room.
     */
    private val job = Job(scope.coroutineContext[Job])
    private val roomScope = CoroutineScope(scope.coroutineContext + job)

    private val _roster = MutableStateFlow<Set<Member>>(emptySet())
    override val roster: StateFlow<Set<Member>> = _roster.asStateFlow()

    /**
     * No replay: with no collector an emit is dropped, and with collectors up to BUFFER values
     * queue before emit suspends.
     */
    private val _events = MutableSharedFlow<MembershipEvent>(extraBufferCapacity = BUFFER)
    override val events: Flow<MembershipEvent> = _events.asSharedFlow()

    private val _incoming = MutableSharedFlow<RoomFrame>(extraBufferCapacity = BUFFER)
    override val incoming: Flow<RoomFrame> = _incoming.asSharedFlow()

    /** Every swatch of the seam, before dispatch. */
    internal val rawIncoming = MutableSharedFlow<Swatch>(extraBufferCapacity = BUFFER)

    /**
     * The peer set is read from the roster on each tick, so members added or removed later are
     * covered. A heartbeat is a one-byte BEAT frame sent directly, so PeerNotConnected from sendTo
     * reaches the detector.
     */
    private val detector =
        HeartbeatPartitionDetector(heartbeatConfig, clock, { _roster.value.mapTo(HashSet()) { it.id } }) {
            seam.sendTo(it, byteArrayOf(BEAT))
        }
    /**
     * Only a room given selfRoomId can resume tokens; welcome also needs selfRoomId, so a host
     * must have one.
     */
    private val reconnect = selfRoomId?.let { WindowedJoinerReconnectController(roomScope, heartbeatConfig, it) }

    /**
     * Set by leave before BYE goes out, so the torn watcher does not report HostLost for a leave
     * this side began.
     */
    @Volatile private var left = false

    /**
     * Nothing runs until this is called, and it should be called once, since each call launches
     * another set of coroutines.
     */
    fun start() {
        roomScope.launch {
            val woven = WovenPredicate()
            // JOIN is sent only once the link reports Woven.
            seam.state.first { woven(it) }
            if (role == SessionRole.Joiner) {
                val token = resumeToken
                // JOIN body is a presence flag, then the token if any; without a token the frame
                // is the bytes 1, 0.
                seam.broadcast(frame(JOIN) { out -> out.writeBoolean(token != null); token?.let { out.writeToken(it) } })
            }
            seam.incoming.collect(MainLoopCollector(this@SeamRoom))
        }
        // Launched in roomScope, so job.cancel also stops the heartbeat loop.
        detector.start(roomScope)
        roomScope.launch { PartitionDetectorJob(detector, this@SeamRoom).run() }
        roomScope.launch {
            TornFilterFlow(seam.state).first()
            // A torn seam carries nothing more, so its heartbeats stop.
            detector.stop()
            // Only a joiner that did not leave by itself reports the torn seam as the host's loss.
            if (role == SessionRole.Joiner && !left) _events.emit(MembershipEvent.HostLost)
        }
        reconnect?.let { controller ->
            roomScope.launch {
                // Only expiries matter here; resumes are settled in welcome through tryResume.
                controller.events.collect { if (it is JoinerReconnectEvent.WindowExpired) expire(it.peerId) }
            }
        }
    }

    internal suspend fun dispatchIncoming(swatch: Swatch) {
        val from = swatch.sender
        // Any frame from a member counts as a sign of life, including BEAT, which has no branch
        // below; frames from non-members do not.
        if (memberOf(from) != null) detector.observedPeer(from)
        val input = DataInputStream(ByteArrayInputStream(swatch.payload))
        // An empty payload makes readByte throw EOFException out of this method.
        when (input.readByte()) {
            // The kind byte is stripped: payload 0, 7, 9 becomes frame payload 7, 9.
            DATA -> _incoming.emit(RoomFrame(from, swatch.payload.copyOfRange(1, swatch.payload.size)))
            // Only the host answers JOIN; a joiner ignores it.
            JOIN -> if (role == SessionRole.Host) welcome(from, if (input.readBoolean()) input.readToken() else null)
            WELCOME -> if (role == SessionRole.Joiner) {
                // Token first, then the flag, in the order welcome writes them.
                resumeToken = input.readToken()
                val resumed = input.readBoolean()
                // The welcoming host is the joiner's only roster entry, and adding it is what
                // fills the joiner's roster.
                setMember(from, Member(from, identityOf(from), Liveness.Connected))
                if (resumed) {
                    val self = PeerId(seam.selfId)
                    // Resumed names this side itself, because the host gave it back its old
                    // identity.
                    _events.emit(MembershipEvent.Resumed(Member(self, identityOf(self), Liveness.Connected)))
                }
            }
            BYE -> {
                // A BYE from a non-member is ignored. On a joiner the only member is the host, so
                // its BYE means HostLost.
                val member = memberOf(from) ?: return
                setMember(from, null)
                _events.emit(
                    if (role == SessionRole.Host) MembershipEvent.Left(member, LeaveReason.Normal) else MembershipEvent.HostLost,
                )
            }
        }
    }

    /** The host's answer to JOIN: a valid [token] resumes its member's identity and place. */
    private suspend fun welcome(peer: PeerId, token: ResumeToken?) {
        val now = clock().toEpochMilliseconds()
        // tryResume is called only when the token's peer is still in the roster, so a token for an
        // unknown peer leaves its window unused.
        val old = token?.let { t ->
            memberOf(t.peerId)?.takeIf { reconnect?.tryResume(t, now) == ResumeResult.Success }
        }
        // The new peer id keeps the old identity. For example, partitioned p1 coming back as p2
        // with p1's token shows p1's name under p2.
        val member = Member(peer, old?.identity ?: identityOf(peer), Liveness.Connected)
        // One roster update, so a resume never shows the roster without the member.
        setMember(old?.id ?: peer, member)
        if (old != null) _events.emit(MembershipEvent.Resumed(member))
        // Each welcome issues a fresh token for the new peer id; checkNotNull throws
        // IllegalStateException when selfRoomId is null.
        val fresh = ResumeToken(peer, checkNotNull(selfRoomId), now)
        seam.sendTo(peer, frame(WELCOME) { out -> out.writeToken(fresh); out.writeBoolean(old != null) })
    }

    internal suspend fun handlePartitionEvent(event: PartitionEvent) {
        // Events about peers not in the roster are ignored.
        val member = memberOf(event.peerId) ?: return
        when (event) {
            is PartitionEvent.PeerUnresponsive -> partition(member, event)
            is PartitionEvent.PeerLost ->
                if (role == SessionRole.Host) {
                    partition(member, event)
                } else {
                    setMember(member.id, null)
                    _events.emit(MembershipEvent.HostLost)
                }
            is PartitionEvent.PeerRecovered -> {
                val recovered = member.copy(liveness = Liveness.Connected)
                setMember(member.id, recovered)
                _events.emit(MembershipEvent.Recovered(recovered))
            }
        }
    }

    private suspend fun partition(member: Member, event: PartitionEvent) {
        val partitioned = member.copy(liveness = Liveness.Partitioned)
        setMember(member.id, partitioned)
        _events.emit(MembershipEvent.Partitioned(partitioned))
        // On a joiner, reconnect is null, so no window opens.
        reconnect?.onPeerUnresponsive(member.id, event.at.toEpochMilliseconds())
    }

    /** A member still partitioned when its reconnect window closes is evicted. */
    private suspend fun expire(peerId: PeerId) {
        // Only a member still partitioned is evicted; one that recovered stays, and one that
        // resumed now has a new id, so its old id finds nothing.
        val member = memberOf(peerId)?.takeIf { it.liveness == Liveness.Partitioned } ?: return
        setMember(peerId, null)
        _events.emit(MembershipEvent.Left(member, LeaveReason.PartitionExpired))
    }

    override suspend fun broadcast(payload: ByteArray) {
        seam.broadcast(byteArrayOf(DATA) + payload)
    }

    override suspend fun leave() {
        left = true
        // BYE must go out before close, since a closed seam carries nothing more; the job is
        // cancelled last so these calls finish.
        seam.broadcast(byteArrayOf(BYE))
        detector.stop()
        seam.close()
        job.cancel()
    }

    private fun memberOf(id: PeerId): Member? = _roster.value.find { it.id == id }

    /** Replaces the roster entry of [id] with [member], or removes it when [member] is null. */
    private fun setMember(id: PeerId, member: Member?) {
        // Filtering out the id before adding keeps one entry per id; the replacement moves to the
        // end of the ordered set. update retries if the roster changed meanwhile.
        _roster.update { members -> members.filterTo(LinkedHashSet()) { it.id != id } + listOfNotNull(member) }
    }

    private fun identityOf(id: PeerId) = MemberIdentity(displayName = id.value, sessionId = id.value)

    private fun frame(kind: Byte, body: (DataOutputStream) -> Unit): ByteArray {
        val bytes = ByteArrayOutputStream()
        // use closes the stream, which flushes it into bytes before toByteArray reads them.
        DataOutputStream(bytes).use { out ->
            out.writeByte(kind.toInt())
            body(out)
        }
        return bytes.toByteArray()
    }

    /**
     * Two length-prefixed UTF strings, then an 8-byte long; readToken reads them in the same
     * order.
     */
    private fun DataOutputStream.writeToken(token: ResumeToken) {
        writeUTF(token.peerId.value)
        writeUTF(token.roomId.value)
        writeLong(token.issuedAt)
    }

    private fun DataInputStream.readToken() = ResumeToken(PeerId(readUTF()), RoomId(readUTF()), readLong())

    private companion object {
        const val BUFFER = 64
        const val DATA: Byte = 0
        const val JOIN: Byte = 1
        const val WELCOME: Byte = 2
        const val BEAT: Byte = 3
        const val BYE: Byte = 4
    }
}
