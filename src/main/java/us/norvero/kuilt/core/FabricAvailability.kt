package us.norvero.kuilt.core

/** Whether a [Loom]'s fabric can be used on this device now. */
public enum class FabricAvailability {
    /** The fabric is ready to weave. */
    Available,
}
