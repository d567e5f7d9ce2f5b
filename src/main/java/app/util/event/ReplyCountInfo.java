package app.util.event;

/**
 * Payload of the REPLY_MESSAGE event: the new reply count of the discussion item at position.
 */
public class ReplyCountInfo {

    public int replyCount;
    /**
     * Fields are public and mutable; subscribers read them directly.
     */
    public int position;

    public ReplyCountInfo(int replyCount, int position) {
        this.replyCount = replyCount;
        this.position = position;
    }
}
