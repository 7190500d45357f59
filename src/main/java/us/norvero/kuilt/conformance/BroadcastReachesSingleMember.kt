package us.norvero.kuilt.conformance

import us.norvero.kuilt.session.Member

/** True when the observed roster holds exactly one member. */
internal suspend fun broadcastReachesSingleMember(members: Set<Member>): Boolean {
    // Exact match: an empty roster and a roster of two or more both yield false.
    return members.size == 1
}
