package us.norvero.kuilt.crdt

/**
 * Join-semilattice interface for state-based CRDTs.
 *
 * [piece] must be commutative, associative, and idempotent.
 */
interface Quilted<S : Quilted<S>> {
    fun piece(other: S): S

    /**
     * Causal dots potentially currently visible in this state (supersets allowed; empty means none).
     */
    fun causalDots(): Set<Dot> = emptySet()
}

/**
 * Applying a patch is just a join, so repeated or reordered patches still converge.
 */
fun <S : Quilted<S>> S.piece(patch: Patch<S>): S = piece(patch.delta)
