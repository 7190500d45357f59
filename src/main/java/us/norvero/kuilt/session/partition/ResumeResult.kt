package us.norvero.kuilt.session.partition

/**
 * Only TokenInvalid carries detail; Success and WindowClosed are singleton objects.
 */
public sealed interface ResumeResult {
    /** Identity resumed. */
    public data object Success : ResumeResult

    /** No active reconnect window for the requested origin peer. */
    public data object WindowClosed : ResumeResult

    /** Token failed validation; [reason] says why. */
    public data class TokenInvalid(val reason: String) : ResumeResult
}
