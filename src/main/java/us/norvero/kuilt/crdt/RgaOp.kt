package us.norvero.kuilt.crdt

import kotlinx.serialization.Serializable

/**
 * Closed set of ops for a replicated growable array.
 *
 * @param V The element value type.
 */
@Serializable
public sealed interface RgaOp<out V> {

    /**
     * Insert `value` at identifier [id], to the right of the element
     * identified by [after].
     */
    @Serializable
    public data class Insert<V>(
        val id: RgaId,
        val value: V,
        val after: RgaId,
    ) : RgaOp<V>

    /**
     * Tombstone the element identified by [id]; this op only needs the id.
     */
    @Serializable
    public data class Remove<V>(val id: RgaId) : RgaOp<V>

    /**
     * Positional compaction: `positions` maps the surviving element ids
     * to their post-compaction ids.
     */
    @Serializable
    public data class Compact(val positions: Map<RgaId, RgaId>) : RgaOp<Nothing>
}
