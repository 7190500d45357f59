package us.norvero.kuilt.conformance

import us.norvero.kuilt.session.Member

/** Predicate: the roster is empty after the leave. */
internal suspend fun rosterEmptyAfterLeave(roster: Set<Member>): Boolean = roster.isEmpty()
