package us.norvero.kuilt.conformance

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import us.norvero.kuilt.core.FabricAvailability
import us.norvero.kuilt.core.Loom
import us.norvero.kuilt.core.PeerId
import us.norvero.kuilt.core.Rendezvous
import us.norvero.kuilt.core.Seam
import us.norvero.kuilt.core.Swatch

/**
 * In-process test fabric: every [weave] creates a [DelayedWovenSeam] with a fresh
 * peer id, registers it in this loom's link table and publishes it in [peers].
 * Seams exchange [Swatch]es through [dispatch].
 */
internal class DelayedWovenLoom : Loom {

    private val _peers = MutableStateFlow<Set<PeerId>>(emptySet())
    internal val peers: StateFlow<Set<PeerId>> = _peers.asStateFlow()

    override fun availability(): FabricAvailability = FabricAvailability.Available

    private val links = mutableMapOf<PeerId, DelayedWovenSeam>()
    private var counter = 0

    override suspend fun weave(rendezvous: Rendezvous): Seam {
        val id = freshId()
        val seam = DelayedWovenSeam(selfId = id, loom = this)
        // Registered before publishing, so any id seen in peers can already receive dispatch.
        links[id] = seam
        _peers.update { it + id }
        return seam
    }

    /** Delivers [payload] to [recipient], or to every peer except [sender] when [recipient] is null. */
    internal fun dispatch(sender: PeerId, payload: ByteArray, recipient: PeerId?) {
        // An explicit recipient is used as given, even if it is the sender; only broadcast
        // excludes the sender.
        val targets = if (recipient != null) listOf(recipient) else links.keys.filter { it != sender }
        for (id in targets) {
            // Ids without a registered seam, such as removed ones, are skipped.
            links[id]?.deliver(Swatch(payload = payload, sender = sender))
        }
    }

    /** Drops the seam registered under [id] and removes it from [peers]. */
    internal fun remove(id: PeerId) {
        links.remove(id)
        _peers.update { it - id }
    }

    val wovenSeams: List<DelayedWovenSeam>
        get() = links.values.toList()

    /**
     * Pre-increment makes the first id "delayed-woven-1"; the counter never decreases, so removed
     * ids are not reused.
     */
    private fun freshId(): PeerId = PeerId("delayed-woven-${++counter}")
}
