/*
 * Hosts a seam on the given loom with a pattern built from the string host.
 */
package us.norvero.kuilt.conformance

import us.norvero.kuilt.core.Loom
import us.norvero.kuilt.core.Pattern
import us.norvero.kuilt.core.Seam

internal suspend fun hostYieldsHostSeam(hostLoom: Loom): Seam =
  hostLoom.host(Pattern("host"))
