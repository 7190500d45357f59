package us.norvero.kuilt.session

/** Whether a session member is currently believed to be reachable. */
public enum class Liveness {

    /** Believed reachable. */
    Connected,

    /** Partition-marked but **not** evicted. */
    Partitioned,
}
