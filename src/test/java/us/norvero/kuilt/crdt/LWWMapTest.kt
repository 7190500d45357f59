/*
 * Checks that the map's join keeps the latest write for each key, breaks timestamp ties by
 * replica, and leaves the state unchanged when a merge is repeated.
 */
package us.norvero.kuilt.crdt

import kotlin.test.Test
import kotlin.test.assertEquals

class LWWMapTest {
  private val empty = LWWMap.empty<String, String>()

  @Test
  fun laterWriteWinsWhateverTheMergeOrder() {
    val early = empty.set("a", 1, "k", "early")
    val late = empty.set("b", 2, "k", "late")

    assertEquals(mapOf("k" to "late"), early.piece(late).entries)
    assertEquals(mapOf("k" to "late"), late.piece(early).entries)
    // A local set with an older timestamp than the stored entry is ignored, just as it would be in
    // a merge.
    assertEquals(mapOf("k" to "late"), late.set("a", 1, "k", "stale").entries)
  }

  @Test
  fun timestampTieGoesToTheHigherReplicaOnBothSides() {
    val fromA = empty.set("a", 5, "k", "from-a")
    val fromB = empty.set("b", 5, "k", "from-b")

    // Both writes carry timestamp 5, so replica b beats replica a.
    assertEquals(mapOf("k" to "from-b"), fromA.piece(fromB).entries)
    assertEquals(fromA.piece(fromB), fromB.piece(fromA))
  }

  @Test
  fun mergingTwiceChangesNothing() {
    val left = empty.set("a", 1, "x", "1").set("a", 3, "y", "3")
    val right = empty.set("b", 2, "x", "2")
    val once = left.piece(right)

    assertEquals(once, once.piece(right))
    assertEquals(once, once.piece(once))
  }
}
