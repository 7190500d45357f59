package us.norvero.kuilt.conformance

import kotlinx.coroutines.flow.first

import us.norvero.kuilt.session.Room
import us.norvero.kuilt.session.RoomFrame

/** The first frame arriving on the joiner's room. */
internal suspend fun firstIncomingRoomFrame(joinerRoom: Room): RoomFrame {
    // Suspends until a frame arrives and throws NoSuchElementException if incoming completes
    // empty.
    return joinerRoom.incoming.first()
}
