/*
 * Hosts a seam under the pattern "host" and returns it for the send-order check.
 */
package us.norvero.kuilt.conformance

import us.norvero.kuilt.core.Loom
import us.norvero.kuilt.core.Pattern
import us.norvero.kuilt.core.Seam

public suspend fun SeamConformanceSuite.incomingPreservesSendOrderToSingleCollectorHostDeferred(
    hostLoom: Loom,
): Seam = hostLoom.host(Pattern("host"))
