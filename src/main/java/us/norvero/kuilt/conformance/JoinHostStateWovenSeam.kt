/*
 * Joins a seam on the joiner loom using the tag the suite supplies.
 */
package us.norvero.kuilt.conformance

import us.norvero.kuilt.core.Loom
import us.norvero.kuilt.core.Seam

internal suspend fun joinHostStateWovenSeam(
  joinerLoom: Loom,
  suite: SeamConformanceSuite,
): Seam = joinerLoom.join(suite.joinTag())
