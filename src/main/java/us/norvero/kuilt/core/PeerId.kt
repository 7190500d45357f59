package us.norvero.kuilt.core

/** Identity of one peer on a [Loom]'s fabric. */
@JvmInline
public value class PeerId(public val value: String)
