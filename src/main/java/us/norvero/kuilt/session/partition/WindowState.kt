package us.norvero.kuilt.session.partition

import kotlinx.coroutines.Job

// Per-peer reconnect-window state: the expiry timer, whether the window
// has been consumed, and when it expired (null while not expired).
internal class WindowState(
    val timerJob: Job,
) {
    /**
     * Defaults to false, so a newly created window starts unconsumed.
     */
    var consumed: Boolean = false

    var expiredAt: Long? = null
}
