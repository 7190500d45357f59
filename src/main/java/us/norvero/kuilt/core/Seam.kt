package us.norvero.kuilt.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/** One side's link into a woven session, as a [Loom] hands it out. */
public interface Seam {
    /** This side's id on the fabric; never empty. */
    public val selfId: String

    /** The link state; [SeamState.Torn] once the seam is closed. */
    public val state: StateFlow<SeamState>

    /** Swatches from the other peers; completes when the seam closes. */
    public val incoming: Flow<Swatch>

    /** Sends [payload] to [peer]; throws [PeerNotConnected] when it is not on the fabric. */
    public suspend fun sendTo(peer: PeerId, payload: ByteArray)

    /** Sends [payload] to every other peer. */
    public suspend fun broadcast(payload: ByteArray)

    /** Closes the seam; the state is [SeamState.Torn] when this returns. Closing twice is harmless. */
    public suspend fun close()
}
