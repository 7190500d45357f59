package us.norvero.kuilt.crdt

/**
 * The dot-keyed block of a causal CRDT. Every concrete store names its own type as the type
 * parameter (`S : DotStore<S>`), so [join] and [empty] return the same kernel type without a cast.
 */
public interface DotStore<S : DotStore<S>> {
  /** The live dots this store carries. */
  public val dots: Set<Dot>

  /** The empty store (the identity for [join]). */
  public val empty: S

  /** True when the store holds no live dots. */
  public fun isBottom(): Boolean = dots.isEmpty()

  /**
   * Join this store with [other], where [context] and [otherContext] are the two replicas'
   * causal contexts. Returns the kernel of the merged state.
   */
  public fun join(other: S, context: DotContext, otherContext: DotContext): S
}
