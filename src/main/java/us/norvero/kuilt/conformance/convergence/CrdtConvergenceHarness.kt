package us.norvero.kuilt.conformance.convergence

import kotlin.random.Random
import kotlin.test.assertEquals
import us.norvero.kuilt.crdt.Quilted

/**
 * Drives [replicas] replicas of a CRDT from [initial] through random operations from [generator]
 * and random pairwise merges, then checks that every replica, merging all the others in any
 * order, reaches the same state.
 */
class CrdtConvergenceHarness<S : Quilted<S>>(
    private val initial: S,
    private val generator: OperationGenerator<S>,
    private val replicas: Int = 3,
    private val steps: Int = 40,
) {
    /** One run; the same [seed] gives the same operations and merges. */
    fun run(seed: Long) {
        val random = Random(seed)
        val states = MutableList(replicas) { initial }
        repeat(steps) {
            val i = random.nextInt(replicas)
            states[i] =
                if (random.nextBoolean()) {
                    generator.applyRandomOp(states[i], i, random)
                } else {
                    states[i].piece(states[random.nextInt(replicas)])
                }
        }
        val converged = states.map { start -> states.shuffled(random).fold(start) { acc, other -> acc.piece(other) } }
        for (state in converged) assertEquals(converged.first(), state, "replicas diverge at seed $seed")
    }

    /** [run] at each of [seeds]. */
    fun runSeeds(seeds: LongRange) {
        for (seed in seeds) run(seed)
    }
}
