/*
 * Joins with the suite's join tag and returns the resulting seam.
 */
package us.norvero.kuilt.conformance

import us.norvero.kuilt.core.Loom
import us.norvero.kuilt.core.Seam

public suspend fun SeamConformanceSuite.incomingPreservesSendOrderToSingleCollectorJoinerDeferred(
    joinerLoom: Loom,
): Seam = joinerLoom.join(joinTag())
