package us.norvero.kuilt.session

import us.norvero.kuilt.core.Pattern
import us.norvero.kuilt.core.Tag

/** Opens [Room]s, as the host of a [Pattern] or as a joiner of a [Tag]. */
public interface RoomFactory {
    public suspend fun host(pattern: Pattern): Room

    public suspend fun join(tag: Tag): Room
}
