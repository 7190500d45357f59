package us.norvero.kuilt.core

/** A transport that weaves [Seam]s between nearby peers. */
public interface Loom {
    /** Whether this fabric can be used now. */
    public fun availability(): FabricAvailability

    /** Meets peers as [rendezvous] says and returns this side's seam. */
    public suspend fun weave(rendezvous: Rendezvous): Seam

    /** Hosts [pattern]. */
    public suspend fun host(pattern: Pattern): Seam = weave(Rendezvous.Host(pattern))

    /** Joins the session named by [tag]. */
    public suspend fun join(tag: Tag): Seam = weave(Rendezvous.Join(tag))
}
