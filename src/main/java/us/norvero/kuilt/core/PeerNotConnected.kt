package us.norvero.kuilt.core

/** Thrown by [Seam.sendTo] when [peerId] is not connected to the fabric. */
public class PeerNotConnected(public val peerId: PeerId) :
    IllegalStateException("peer ${peerId.value} is not connected")
