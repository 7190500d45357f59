package us.norvero.kuilt.conformance

import us.norvero.kuilt.session.Member

/** Predicate: exactly one peer is in the roster. */
internal suspend fun resumeRosterIsSingle(roster: Set<Member>): Boolean = roster.size == 1
