package us.norvero.kuilt.session

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/** A multiplayer session as one side sees it. */
public interface Room {
    /** The other members of the room; never this side. */
    public val roster: StateFlow<Set<Member>>

    /** Membership changes: leaves, partitions, recoveries, resumes and the host's loss. */
    public val events: Flow<MembershipEvent>

    /** Application payloads from the other members. */
    public val incoming: Flow<RoomFrame>

    /** Sends [payload] to every other member. */
    public suspend fun broadcast(payload: ByteArray)

    /** Leaves the room, telling the others, and releases its link. */
    public suspend fun leave()
}
