package us.norvero.kuilt.conformance

import us.norvero.kuilt.session.Member

/** Predicate: exactly one peer is in the roster after the rejoin. */
internal suspend fun rosterAfterRejoinIsSingle(roster: Set<Member>): Boolean = roster.size == 1
