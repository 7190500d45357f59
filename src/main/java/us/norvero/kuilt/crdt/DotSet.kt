package us.norvero.kuilt.crdt

import kotlinx.serialization.Serializable

/**
 * A set of dots. Its `join` keeps a dot iff the other side still holds it, or the other side
 * has not yet observed it, and adds the other side's dots this side has not observed.
 */
@Serializable
public data class DotSet(override val dots: Set<Dot> = emptySet()) : DotStore<DotSet> {
  override val empty: DotSet get() = DotSet()

  /**
   * Example: this holds a; other holds nothing but has seen a, so a is dropped as removed.
   */
  override fun join(other: DotSet, context: DotContext, otherContext: DotContext): DotSet {
    // Insertion order puts surviving local dots before newly received ones, so iteration order is
    // deterministic.
    val merged = LinkedHashSet<Dot>()
    // Surviving locally-live dots: held by the other side, or that side never saw (so not a
    // remove, only an add it has not received).
    for (dot in dots) if (dot in other.dots || dot !in otherContext) merged += dot
    // Dots the other side holds that this side has not observed.
    for (dot in other.dots) if (dot !in context) merged += dot
    return DotSet(merged)
  }

  override fun toString(): String = "DotSet($dots)"
}
