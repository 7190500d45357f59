/*
 * Predicate that holds only when the given member set is empty.
 */
package us.norvero.kuilt.conformance

import us.norvero.kuilt.session.Member

internal class LeftMembersEmpty : suspend (Set<Member>) -> Boolean {
    override suspend fun invoke(members: Set<Member>): Boolean = members.isEmpty()
}
