/*
 * Joins on the joiner loom with the suite's join tag and returns the resulting seam.
 */
package us.norvero.kuilt.conformance

import us.norvero.kuilt.core.Loom
import us.norvero.kuilt.core.Seam

internal suspend fun joinYieldsSeam(
  joinerLoom: Loom,
  suite: SeamConformanceSuite,
): Seam = joinerLoom.join(suite.joinTag())
