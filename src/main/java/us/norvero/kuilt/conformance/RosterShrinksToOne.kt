package us.norvero.kuilt.conformance

import us.norvero.kuilt.session.Member

/** True once the observed roster has shrunk to a single member. */
internal suspend fun rosterShrinksToOne(members: Set<Member>): Boolean {
    // Exact size check, so an empty roster does not count as shrunk.
    return members.size == 1
}
