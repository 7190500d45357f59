package us.norvero.kuilt.session.partition

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Configurable heartbeat intervals for partition detection and joiner reconnect.
 */
public data class HeartbeatConfig(
    /** How often the host sends a heartbeat to each peer. */
    val interval: Duration = 5.seconds,
    /** Window after the last heartbeat before a peer is marked unresponsive. */
    val timeout: Duration = 15.seconds,
    /** How long after the host detects a joiner is gone the reconnect window stays open. */
    val reconnectWindow: Duration = 60.seconds,
)
