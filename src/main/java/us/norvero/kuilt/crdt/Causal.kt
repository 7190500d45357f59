package us.norvero.kuilt.crdt

import kotlinx.serialization.Serializable

/**
 * A replica's state: the dots still live in its [store], plus the [context] of dots it
 * knows happened whether or not it still holds them.
 */
@Serializable
data class Causal<S : DotStore<S>>(val store: S, val context: DotContext) : Quilted<Causal<S>> {
  /**
   * Stores join under each side's own, unpieced context, so each side's seen dots are weighed
   * separately.
   */
  override fun piece(other: Causal<S>): Causal<S> = Causal(
    store = store.join(other.store, context, other.context),
    context = context.piece(other.context),
  )
}
