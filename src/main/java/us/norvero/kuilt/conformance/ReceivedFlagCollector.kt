/*
 * Flow collector that sets the shared flag to true on each frame and ignores the frame's content.
 */
package us.norvero.kuilt.conformance

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

import us.norvero.kuilt.session.RoomFrame

internal class ReceivedFlagCollector(
    private val received: Ref.BooleanRef,
) : FlowCollector<RoomFrame> {
    override suspend fun emit(value: RoomFrame) {
        // Later frames leave the flag true.
        received.element = true
    }
}
