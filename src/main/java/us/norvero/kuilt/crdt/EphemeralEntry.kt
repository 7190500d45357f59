package us.norvero.kuilt.crdt

import kotlinx.serialization.Serializable

/**
 * An entry holding a possibly `null` [value] and the [clock] at which it was set.
 */
@Serializable
public data class EphemeralEntry<out V>(
  val value: V?,
  val clock: Long,
)
