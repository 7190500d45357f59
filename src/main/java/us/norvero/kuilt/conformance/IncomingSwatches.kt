/*
 * Collects the host's incoming swatches into a list, suspending until that flow completes.
 */
package us.norvero.kuilt.conformance

import kotlinx.coroutines.flow.toList
import us.norvero.kuilt.core.Seam
import us.norvero.kuilt.core.Swatch

internal suspend fun incomingSwatches(host: Seam): List<Swatch> =
  host.incoming.toList()
