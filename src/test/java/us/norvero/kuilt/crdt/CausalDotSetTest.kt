/*
 * Checks that the join of causal dot sets gives the same result in both orders, and that joining a
 * Patch of a delta gives the same result as joining the delta itself.
 */
package us.norvero.kuilt.crdt

import kotlin.test.Test
import kotlin.test.assertEquals

class CausalDotSetTest {
  private val a = Dot(ReplicaId("a"), 1)
  private val b = Dot(ReplicaId("b"), 1)

  private fun causal(live: Set<Dot>, seen: Set<Dot>) = Causal(DotSet(live), DotContext(seen))

  @Test
  fun joinKeepsUnseenAddsAndDropsObservedRemoves() {
    // Left added a and b; right saw a and removed it, and has not seen b.
    val left = causal(setOf(a, b), setOf(a, b))
    val right = causal(emptySet(), setOf(a))

    // b survives because right never saw it, while a goes because right saw it and no longer holds
    // it.
    val expected = causal(setOf(b), setOf(a, b))
    assertEquals(expected, left.piece(right))
    assertEquals(expected, right.piece(left))
  }

  @Test
  fun patchAppliesAsJoin() {
    val state = causal(setOf(a), setOf(a))
    val delta = causal(setOf(b), setOf(b))

    assertEquals(state.piece(delta), state.piece(Patch(delta)))
    assertEquals(causal(setOf(a, b), setOf(a, b)), state.piece(Patch(delta)))
  }
}
