package us.norvero.kuilt.crdt

import kotlinx.serialization.Serializable

/** The dots a replica has observed, whether or not it still holds them. */
@Serializable
public data class DotContext(val dots: Set<Dot> = emptySet()) : Quilted<DotContext> {
  public operator fun contains(dot: Dot): Boolean = dot in dots

  /** Observations only grow, so the join is the union. */
  override fun piece(other: DotContext): DotContext = DotContext(dots + other.dots)
}
