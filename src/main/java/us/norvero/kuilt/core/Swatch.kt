package us.norvero.kuilt.core

/** One payload received on a [Seam], with the peer that sent it. */
public class Swatch(public val payload: ByteArray, public val sender: PeerId)
