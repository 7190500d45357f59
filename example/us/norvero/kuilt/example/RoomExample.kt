/*
 * Runs a host room and a joiner room over one in-process loom, waits until each roster shows the
 * other side, and sends one broadcast from the host to the joiner. Then the joiner leaves, and the
 * program prints the event and roster the host sees.
 */
package us.norvero.kuilt.example

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart.UNDISPATCHED
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import us.norvero.kuilt.conformance.DelayedWovenLoom
import us.norvero.kuilt.core.Pattern
import us.norvero.kuilt.core.Tag
import us.norvero.kuilt.session.Room
import us.norvero.kuilt.session.SeamRoomFactory

/**
 * A host and a joiner in one process. The in-process fabric [DelayedWovenLoom] stands in for a
 * platform transport.
 */
fun main() = runBlocking {
    // A Job with no parent, so the rooms' coroutines are not children of runBlocking.
    val scope = CoroutineScope(coroutineContext + Job())
    val factory = SeamRoomFactory.systemClock(DelayedWovenLoom(), scope)
    val host = factory.host(Pattern("game night"))
    val joiner = factory.join(Tag("game night"))
    // Printing before both rosters fill could show an empty list.
    host.roster.first { it.isNotEmpty() }
    joiner.roster.first { it.isNotEmpty() }
    println("host roster: ${names(host)}")
    println("joiner roster: ${names(joiner)}")

    // UNDISPATCHED subscribes before the broadcast; a shared flow without replay drops values
    // emitted before anyone collects.
    val received = async(start = UNDISPATCHED) { joiner.incoming.first() }
    host.broadcast("hello from the host".encodeToByteArray())
    val frame = received.await()
    println("joiner received from ${frame.from.value}: ${frame.payload.decodeToString()}")

    val event = async(start = UNDISPATCHED) { host.events.first() }
    joiner.leave()
    println("host event: ${event.await()}")
    println("host roster: ${names(host)}")
    // Stops whatever the factory launched in scope, so main can return.
    scope.cancel()
}

private fun names(room: Room) = room.roster.value.map { it.identity.displayName }
