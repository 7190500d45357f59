package us.norvero.kuilt.session

import kotlin.time.Clock
import kotlin.time.ExperimentalTime
import kotlin.time.Instant

import kotlinx.coroutines.CoroutineScope

import us.norvero.kuilt.core.Loom
import us.norvero.kuilt.core.Pattern
import us.norvero.kuilt.core.Tag
import us.norvero.kuilt.session.partition.HeartbeatConfig
import us.norvero.kuilt.session.partition.RoomId

/**
 * Production [RoomFactory] backed by a real [Loom].
 *
 * Delegates host/join entirely to the Loom, then wraps the resulting Seam
 * in a SeamRoom configured with the given coroutine scope and clock.
 *
 * @property loom The platform Loom implementation used to establish the physical link.
 * @property scope Coroutine scope for background jobs.
 * @property clock Function returning the current [Instant].
 * @property heartbeatConfig Configuration for partition detection timers.
 *   Defaults to [HeartbeatConfig] with its default values.
 */
public class SeamRoomFactory(
    private val loom: Loom,
    private val scope: CoroutineScope,
    private val clock: () -> Instant,
    private val heartbeatConfig: HeartbeatConfig = HeartbeatConfig(),
) : RoomFactory {
    /** The last joiner room; the next one resumes with the token it was given. */
    private var lastJoiner: SeamRoom? = null

    /**
     * Wrap [Loom.host] output in a SeamRoom and start it.
     *
     * On host, [RoomId] is derived from the seam's self id.
     */
    override suspend fun host(pattern: Pattern): Room {
        // If hosting fails, the error propagates before any room is built, so nothing is started.
        val seam = loom.host(pattern)
        // The self id plus "-room", so self id "abc" yields "abc-room"; joiners get no room id.
        val derivedRoomId = RoomId(seam.selfId + "-room")
        val room =
            SeamRoom(
                seam = seam,
                role = SessionRole.Host,
                intentLabel = pattern.displayName,
                scope = scope,
                clock = clock,
                heartbeatConfig = heartbeatConfig,
                selfRoomId = derivedRoomId,
            )
        // Started before it is returned, so callers never receive an unstarted room; every room
        // shares this factory's scope, clock and heartbeat config.
        room.start()
        return room
    }

    /**
     * Wrap [Loom.join] output in a SeamRoom and start it. The joiner has no [selfRoomId]; it
     * carries the token that this factory's previous joiner room was given, so a joiner that
     * dropped resumes its identity.
     */
    override suspend fun join(tag: Tag): Room {
        // A failure to join propagates before any room is built.
        val seam = loom.join(tag)
        val room =
            SeamRoom(
                seam = seam,
                role = SessionRole.Joiner,
                intentLabel = tag.displayName,
                scope = scope,
                clock = clock,
                heartbeatConfig = heartbeatConfig,
                selfRoomId = null,
                resumeToken = lastJoiner?.resumeToken,
            )
        lastJoiner = room
        // Started before it is returned, as with host.
        room.start()
        return room
    }

    public companion object {
        /**
         * Convenience factory using [Clock.System] for the clock.
         *
         * Uses [HeartbeatConfig] defaults unless a config is given.
         */
        @OptIn(ExperimentalTime::class)
        public fun systemClock(
            loom: Loom,
            scope: CoroutineScope,
            heartbeatConfig: HeartbeatConfig = HeartbeatConfig(),
        ): SeamRoomFactory = SeamRoomFactory(loom, scope, { Clock.System.now() }, heartbeatConfig)
    }
}
