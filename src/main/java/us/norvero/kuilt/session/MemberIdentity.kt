package us.norvero.kuilt.session

/**
 * Self-chosen member identity. [displayName] is user-chosen; [sessionId]
 * identifies one app run; [deviceId], when present, identifies the device.
 */
public data class MemberIdentity(
    val displayName: String,
    val sessionId: String,
    val deviceId: String? = null,
) {
    /**
     * Dedup key: `deviceId ?? sessionId`.
     */
    public val dedupKey: String get() = deviceId ?: sessionId
}
