package us.norvero.kuilt.conformance.convergence

import kotlin.random.Random

/** Test-side operation generator. */
fun interface OperationGenerator<S> {
    /**
     * Produce a random next-state for [state] on replica [replicaIndex],
     * drawing randomness from [random].
     */
    fun applyRandomOp(state: S, replicaIndex: Int, random: Random): S
}
