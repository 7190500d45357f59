package us.norvero.kuilt.conformance

import us.norvero.kuilt.core.Loom
import us.norvero.kuilt.core.Tag

/** Runs every Seam conformance check against the in-process fabric; one loom serves both sides. */
class DelayedWovenLoomConformanceTest : SeamConformanceSuite() {
    override fun factory(): Pair<Loom, Loom> = DelayedWovenLoom().let { it to it }

    override fun joinTag(): Tag = Tag("host")
}
