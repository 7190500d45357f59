package us.norvero.kuilt.conformance

import us.norvero.kuilt.session.Member

/** True when the observed roster is not empty. */
internal suspend fun hostLostBroadcastHasRecipients(members: Set<Member>): Boolean {
    // A roster of any size from one up passes; only an empty one fails.
    return members.isNotEmpty()
}
