package us.norvero.kuilt.conformance

import us.norvero.kuilt.core.Loom
import us.norvero.kuilt.core.Seam
import us.norvero.kuilt.core.Tag

/** Join side of `stateIsWovenAfterConnect`. */
internal suspend fun stateIsWovenJoin(
    joinerLoom: Loom,
    tag: Tag,
): Seam = joinerLoom.join(tag)
