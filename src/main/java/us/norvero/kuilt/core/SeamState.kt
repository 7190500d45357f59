package us.norvero.kuilt.core

/** The link state of a [Seam]. */
public sealed interface SeamState {
    /** The link is up and carries swatches. */
    public data object Woven : SeamState

    /** The link is closed; it carries nothing more. */
    public data object Torn : SeamState
}
