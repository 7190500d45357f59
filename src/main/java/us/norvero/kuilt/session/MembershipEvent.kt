package us.norvero.kuilt.session

/** A change in a [Room]'s membership. */
public sealed interface MembershipEvent {
    /** [member] left the room for [reason]. */
    public data class Left(val member: Member, val reason: LeaveReason) : MembershipEvent

    /** [member] went unreachable; it stays in the roster, marked [Liveness.Partitioned]. */
    public data class Partitioned(val member: Member) : MembershipEvent

    /** [member] is reachable again after a partition. */
    public data class Recovered(val member: Member) : MembershipEvent

    /** [member] came back on a new link and took its old identity and place. */
    public data class Resumed(val member: Member) : MembershipEvent

    /** A joiner lost its host; the room carries nothing more. */
    public data object HostLost : MembershipEvent
}
