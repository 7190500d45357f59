package us.norvero.kuilt.conformance

import us.norvero.kuilt.session.Member

/** Predicate: at least one peer is visible in the roster. */
internal suspend fun resumeRosterNotEmpty(roster: Set<Member>): Boolean = roster.isNotEmpty()
