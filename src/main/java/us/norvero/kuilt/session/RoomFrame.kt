package us.norvero.kuilt.session

import us.norvero.kuilt.core.PeerId

/** One application payload received in a [Room], with the member it came [from]. */
public class RoomFrame(public val from: PeerId, public val payload: ByteArray)
