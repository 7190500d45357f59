package us.norvero.kuilt.core

/** How a [Loom.weave] call meets its peers: by hosting a [Pattern] or joining a [Tag]. */
public sealed interface Rendezvous {
    /** Advertise [pattern] and wait for joiners. */
    public data class Host(public val pattern: Pattern) : Rendezvous

    /** Find and join the session named by [tag]. */
    public data class Join(public val tag: Tag) : Rendezvous
}
