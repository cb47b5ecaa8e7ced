package app.core.common.notification.messages.model;

/**
 * One unread message of the messages list, as a.t.w.a reads it. Both receivers use this class.
 */
public class MessageItem {
    public final String sender;
    public final String text;
    /** The sender's picture URL, or null when the item has none. */
    public final String thumb;
    /** The data-store "time" of the item. */
    public final long time;
    public final String threadId;
    public MessageItem(String sender, String text, String thumb, long time, String threadId) {
        this.sender = sender;
        this.text = text;
        this.thumb = thumb;
        this.time = time;
        this.threadId = threadId;
    }
}
