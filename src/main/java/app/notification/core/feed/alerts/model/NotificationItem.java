package app.notification.core.feed.alerts.model;

/**
 * One unread notification of the notifications page, as a.t.w.b reads it.
 */
public class NotificationItem {
    public final String header;
    /** The picture URL, or null when the item has none. */
    public final String content;
    /** The data-store "time" of the item. */
    public final long timestamp;
    /** The item's link as the page gives it, usually relative ("/story.php?..."). */
    public final String href;
    public NotificationItem(String header, String content, long timestamp, String href) {
        this.header = header;
        this.content = content;
        this.timestamp = timestamp;
        this.href = href;
    }

    /**
     * The link on m.facebook.com: a relative href gets that origin, an absolute one is kept.
     * For example "/story.php?id=1" gives "https://m.facebook.com/story.php?id=1".
     */
    public String getUrl() {
        if (href.startsWith("http://") || href.startsWith("https://"))
            return href;
        return "https://m.facebook.com" + (href.startsWith("/") ? "" : "/") + href;
    }
}
