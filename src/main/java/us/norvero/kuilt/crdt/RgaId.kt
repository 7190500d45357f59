package us.norvero.kuilt.crdt

import kotlinx.serialization.Serializable

/** Identifier of one element of a replicated growable array: the [counter]-th insert of [replica]. */
@Serializable
public data class RgaId(val replica: ReplicaId, val counter: Long)
