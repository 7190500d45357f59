package us.norvero.kuilt.conformance

import kotlinx.coroutines.CoroutineScope
import us.norvero.kuilt.core.Loom
import us.norvero.kuilt.core.Pattern
import us.norvero.kuilt.core.Seam

/**
 * Hosts a `Pattern("host")` on [hostLoom] and returns the resulting [Seam].
 */
private class HostSeamTask(
  private val hostLoom: Loom,
) : suspend (CoroutineScope) -> Seam {
  /**
   * The scope is not used; this suspends exactly as long as host() does.
   */
  override suspend fun invoke(scope: CoroutineScope): Seam =
    hostLoom.host(Pattern("host"))
}
