package network

/** Tells whether the device has a connected network. */
interface NetworkChecker {
    fun isConnected(): Boolean
}
