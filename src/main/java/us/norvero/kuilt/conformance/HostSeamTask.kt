package us.norvero.kuilt.conformance

import us.norvero.kuilt.core.Loom
import us.norvero.kuilt.core.Pattern
import us.norvero.kuilt.core.Seam

/**
 * Hosts a `Pattern("host")` on [hostLoom] and returns the resulting [Seam].
 */
private class HostSeamTask(
  private val hostLoom: Loom,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Seam {
  /**
   * The scope is not used; this suspends exactly as long as host() does.
   */
  override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope): Seam =
    hostLoom.host(Pattern("host"))
}
