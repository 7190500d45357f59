package us.norvero.kuilt.crdt

/**
 * Incremental replication payload for a state-based CRDT.
 *
 * The wrapped value is a delta state that can be merged into a full state with [piece].
 */
@JvmInline
value class Patch<S : Quilted<S>>(val delta: S)
