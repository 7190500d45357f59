package us.norvero.kuilt.core

/** What a host advertises on the fabric; [displayName] is shown to people nearby. */
public data class Pattern(public val displayName: String)
