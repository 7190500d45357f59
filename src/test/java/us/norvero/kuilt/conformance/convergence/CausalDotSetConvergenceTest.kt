/*
 * Feeds random operations on a causal dot set to the shared convergence suite. Each step either
 * removes a live dot from the store or adds a fresh dot to both the store and the context.
 */
package us.norvero.kuilt.conformance.convergence

import us.norvero.kuilt.crdt.Causal
import us.norvero.kuilt.crdt.Dot
import us.norvero.kuilt.crdt.DotContext
import us.norvero.kuilt.crdt.DotSet
import us.norvero.kuilt.crdt.ReplicaId

/** Convergence of `Causal<DotSet>` under adds of fresh dots and removes of live ones. */
class CausalDotSetConvergenceTest : CrdtConvergenceSuite<Causal<DotSet>>() {
    override fun newHarness(): CrdtConvergenceHarness<Causal<DotSet>> =
        CrdtConvergenceHarness(Causal(DotSet(), DotContext()), OperationGenerator { state, replicaIndex, random ->
            val live = state.store.dots
            if (live.isNotEmpty() && random.nextBoolean()) {
                // The context keeps the removed dot, so the removal counts as observed and must
                // win on join.
                state.copy(store = DotSet(live - live.random(random)))
            } else {
                val replica = ReplicaId("r$replicaIndex")
                // The next counter is one past this replica's highest counter in the context. For
                // example, r0:1 and r0:2 already seen gives r0:3, and none seen gives 1.
                val next = (state.context.dots.filter { it.replica == replica }.maxOfOrNull { it.counter } ?: 0) + 1
                val dot = Dot(replica, next)
                Causal(DotSet(live + dot), DotContext(state.context.dots + dot))
            }
        })
}
