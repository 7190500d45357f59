package us.norvero.kuilt.crdt

/**
 * Last-writer-wins map: per key, the write with the higher timestamp wins, and on a tie the one of
 * the higher replica, so [piece] is commutative, associative and idempotent.
 */
@ConsistentCopyVisibility
public data class LWWMap<K, V> private constructor(private val cells: Map<K, Cell<V>>) :
  Quilted<LWWMap<K, V>> {

  /** The winning value of each key. */
  public val entries: Map<K, V> get() = cells.mapValues { it.value.value }

  /** Writes [value] under [key]; it takes effect only if it wins against the current write. */
  public fun set(replica: String, timestamp: Long, key: K, value: V): LWWMap<K, V> =
    piece(LWWMap(mapOf(key to Cell(value, timestamp, replica))))

  override fun piece(other: LWWMap<K, V>): LWWMap<K, V> {
    val merged = cells.toMutableMap()
    for ((key, cell) in other.cells) {
      val mine = merged[key]
      if (mine == null || cell.beats(mine)) merged[key] = cell
    }
    return LWWMap(merged)
  }

  private data class Cell<V>(val value: V, val timestamp: Long, val replica: String) {
    fun beats(other: Cell<V>): Boolean =
      timestamp > other.timestamp || (timestamp == other.timestamp && replica > other.replica)
  }

  public companion object {
    public fun <K, V> empty(): LWWMap<K, V> = LWWMap(emptyMap())
  }
}
