package us.norvero.kuilt.crdt

import kotlinx.serialization.Serializable
import kotlin.jvm.JvmInline

/** Identity of one replica. */
@Serializable
@JvmInline
value class ReplicaId(val value: String)
