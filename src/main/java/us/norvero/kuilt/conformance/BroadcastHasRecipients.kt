package us.norvero.kuilt.conformance

import us.norvero.kuilt.session.Member

/** True when the observed roster is not empty. */
internal suspend fun broadcastHasRecipients(members: Set<Member>): Boolean = members.isNotEmpty()
