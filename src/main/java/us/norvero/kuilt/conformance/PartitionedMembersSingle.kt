/*
 * Predicate that holds when the given member set has exactly one member.
 */
package us.norvero.kuilt.conformance

import us.norvero.kuilt.session.Member

internal class PartitionedMembersSingle : suspend (Set<Member>) -> Boolean {
    override suspend fun invoke(members: Set<Member>): Boolean = members.size == 1
}
