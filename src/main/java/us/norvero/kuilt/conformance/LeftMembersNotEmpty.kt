/*
 * Predicate that holds when the given member set has at least one member.
 */
package us.norvero.kuilt.conformance

import us.norvero.kuilt.session.Member

internal class LeftMembersNotEmpty : suspend (Set<Member>) -> Boolean {
    override suspend fun invoke(members: Set<Member>): Boolean = members.isNotEmpty()
}
