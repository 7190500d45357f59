package us.norvero.kuilt.conformance

import us.norvero.kuilt.core.Loom
import us.norvero.kuilt.core.Pattern
import us.norvero.kuilt.core.Seam

/** Host side of `sendToAbsentPeerThrowsPeerNotConnected`. */
internal suspend fun sendToAbsentPeerHost(hostLoom: Loom): Seam = hostLoom.host(Pattern("host"))
