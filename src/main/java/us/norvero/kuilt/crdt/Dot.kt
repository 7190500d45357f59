package us.norvero.kuilt.crdt

import kotlinx.serialization.Serializable

/** One event: the [counter]-th event of [replica]. */
@Serializable
public data class Dot(val replica: ReplicaId, val counter: Long)
