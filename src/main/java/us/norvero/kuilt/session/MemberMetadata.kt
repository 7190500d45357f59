/*
 * Wraps a last-writer-wins map from peer ID to display name: set and merge each return a new
 * MemberMetadata built around the map's result rather than reassigning this one's map.
 */
package us.norvero.kuilt.session

import us.norvero.kuilt.core.PeerId
import us.norvero.kuilt.crdt.LWWMap

/**
 * Per-peer metadata held in a last-writer-wins [LWWMap] keyed by [PeerId].
 * Currently holds each peer's display name.
 */
public class MemberMetadata private constructor(private val map: LWWMap<PeerId, String>) {

    public val names: Map<PeerId, String> get() = map.entries

    public fun set(peer: PeerId, displayName: String, timestamp: Long, replica: String): MemberMetadata =
        MemberMetadata(map.set(replica, timestamp, peer, displayName))

    public fun merge(other: MemberMetadata): MemberMetadata = MemberMetadata(map.piece(other.map))

    /**
     * Equality follows the wrapped map alone, so hashCode must stay delegated to that same map to
     * keep the two consistent.
     */
    override fun equals(other: Any?): Boolean = other is MemberMetadata && map == other.map

    override fun hashCode(): Int = map.hashCode()

    override fun toString(): String = "MemberMetadata($names)"

    public companion object {
        public fun empty(): MemberMetadata = MemberMetadata(LWWMap.empty())
    }
}
