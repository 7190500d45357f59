package us.norvero.kuilt.session

/**
 * Role assigned to a peer at session setup.
 */
public enum class SessionRole {
    /** This side called [RoomFactory.host]. */
    Host,

    /** This side called [RoomFactory.join]. */
    Joiner,
}
