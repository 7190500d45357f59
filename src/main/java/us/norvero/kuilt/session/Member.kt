package us.norvero.kuilt.session

import us.norvero.kuilt.core.PeerId

/**
 * An immutable snapshot of a session member: the peer's [id], its
 * announced [identity] and its current [liveness].
 */
public data class Member(
    val id: PeerId,
    val identity: MemberIdentity,
    val liveness: Liveness,
)
