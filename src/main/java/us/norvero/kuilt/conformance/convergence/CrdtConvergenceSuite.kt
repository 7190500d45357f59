package us.norvero.kuilt.conformance.convergence

import org.junit.Test
import us.norvero.kuilt.crdt.Quilted

/**
 * Convergence test suite for CRDTs implementing `Quilted<S>`.
 *
 * Consumers extend this suite with their concrete CRDT type and supply a
 * [CrdtConvergenceHarness] via [newHarness].
 *
 * Runs the harness at seed 0 and across seeds 0..31.
 */
abstract class CrdtConvergenceSuite<S : Quilted<S>> {

    /** Extend with a harness binding your CRDT. */
    abstract fun newHarness(): CrdtConvergenceHarness<S>

    @Test fun convergesAtSeedZero() = newHarness().run(seed = 0)

    @Test
    fun convergesAcrossSeeds() {
        // The range includes seed 0, so a failure at seed zero fails both tests.
        newHarness().runSeeds(0L..31L)
    }
}
