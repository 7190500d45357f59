package us.norvero.kuilt.session.partition

/**
 * Stable identifier for a room. An inline value class so it has
 * zero runtime overhead while remaining a distinct type — call sites
 * cannot accidentally pass an arbitrary `String` where a room id
 * is required.
 *
 * Generation is the caller's responsibility; the value must not be blank.
 */
@JvmInline
value class RoomId(val value: String) {
    init {
        // Throws IllegalArgumentException for empty or whitespace-only values, so no blank RoomId
        // can exist.
        require(value.isNotBlank()) { "RoomId cannot be blank" }
    }
}
