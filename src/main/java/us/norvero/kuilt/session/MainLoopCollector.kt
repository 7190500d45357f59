package us.norvero.kuilt.session

import kotlinx.coroutines.flow.FlowCollector

import us.norvero.kuilt.core.Swatch

/**
 * Collects each [Swatch] on the seam, re-broadcasts it to [SeamRoom.rawIncoming] for raw
 * observers, then hands it to [SeamRoom.dispatchIncoming].
 */
internal class MainLoopCollector(
    private val room: SeamRoom,
) : FlowCollector<Swatch> {
    override suspend fun emit(value: Swatch) {
        // Raw observers get each swatch before dispatch, so they still see it if dispatch throws.
        room.rawIncoming.emit(value)
        room.dispatchIncoming(value)
    }
}
