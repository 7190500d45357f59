package us.norvero.kuilt.session

/**
 * Why a member left; errors are carried as a message rather than thrown.
 */
public sealed interface LeaveReason {
    /** Voluntary leave. */
    public data object Normal : LeaveReason

    /** The peer stayed unreachable past its partition grace. */
    public data object PartitionExpired : LeaveReason

    /** A tolerated network or protocol error, reported rather than thrown. */
    public data class Error(val message: String) : LeaveReason
}
