package us.norvero.kuilt.conformance

import us.norvero.kuilt.session.Member

/**
 * Returns true when [members] contains exactly one entry.
 */
public fun isSingleMember(members: Set<Member>): Boolean = members.size == 1
