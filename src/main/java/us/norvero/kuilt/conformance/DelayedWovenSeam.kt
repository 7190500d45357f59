package us.norvero.kuilt.conformance

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import us.norvero.kuilt.core.PeerId
import us.norvero.kuilt.core.PeerNotConnected
import us.norvero.kuilt.core.Seam
import us.norvero.kuilt.core.SeamState
import us.norvero.kuilt.core.Swatch

/**
 * A [Seam] of the in-process fabric [DelayedWovenLoom]: Woven from the start, it queues what the
 * loom delivers until [incoming] reads it, and sends through the loom.
 */
internal class DelayedWovenSeam(
    selfId: PeerId,
    private val loom: DelayedWovenLoom,
) : Seam {
    private val peerId = selfId
    override val selfId: String = selfId.value

    private val _state = MutableStateFlow<SeamState>(SeamState.Woven)
    override val state: StateFlow<SeamState> = _state.asStateFlow()

    private val queue = Channel<Swatch>(Channel.UNLIMITED)
    override val incoming: Flow<Swatch> = queue.receiveAsFlow()

    /** Queues [swatch] for [incoming]; dropped once the seam is closed. */
    internal fun deliver(swatch: Swatch) {
        queue.trySend(swatch)
    }

    override suspend fun sendTo(peer: PeerId, payload: ByteArray) {
        if (peer !in loom.peers.value) throw PeerNotConnected(peer)
        loom.dispatch(peerId, payload, peer)
    }

    override suspend fun broadcast(payload: ByteArray) {
        loom.dispatch(peerId, payload, null)
    }

    override suspend fun close() {
        loom.remove(peerId)
        queue.close()
        _state.value = SeamState.Torn
    }
}
