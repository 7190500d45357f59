package us.norvero.kuilt.core

/** What a joiner looks for on the fabric; [displayName] names the session to join. */
public data class Tag(public val displayName: String)
