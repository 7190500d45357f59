package us.norvero.kuilt.conformance

import us.norvero.kuilt.core.Loom
import us.norvero.kuilt.core.Seam
import us.norvero.kuilt.core.Tag

/** Join side of `sendToAbsentPeerThrowsPeerNotConnected`. */
internal suspend fun sendToAbsentPeerJoin(
    joinerLoom: Loom,
    tag: Tag,
): Seam = joinerLoom.join(tag)
