package com.zenvalor.portafolio.notification.facebook;

import android.content.SharedPreferences;

import app.core.common.notification.messages.model.MessageItem;
import app.notification.core.feed.alerts.model.NotificationItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Element;

/** Reads the unread messages and notifications out of the fetched Facebook markup. */
public final class FacebookParser {
    private FacebookParser() {
    }

    /*
     * Reads the messages list: the first ol[data-sigil=contents] of the html in the messages JSON
     * (payload.actions[0].html), one li per thread:
     *
     *   <ol data-sigil="contents">
     *     <li data-sigil="message" data-store='{"thread_id":"1001","time":1700000200,"unread":true}'>
     *       <a href="/messages/thread/1001/">
     *         <img src="https://example.net/alice.jpg">       the sender's picture; may be absent
     *         <strong data-sigil="name">Alice</strong>
     *         <span data-sigil="snippet">See you at five</span>
     *       </a>
     *     </li>
     *   </ol>
     *
     * "time" is in epoch seconds. An item is given, in page order, when its data-store has
     * "unread": true and a "time" above pref lastMsgsCheckedAt.
     */
    public static List<MessageItem> parseMessages(Element list, SharedPreferences prefs) {
        long checkedAt = prefs.getLong("lastMsgsCheckedAt", 0);
        List<MessageItem> messages = new ArrayList<>();
        for (Element item : list.select("li[data-sigil=message]")) {
            JSONObject store = store(item);
            if (store == null || !store.optBoolean("unread") || store.optLong("time") <= checkedAt)
                continue;
            messages.add(new MessageItem(text(item, "[data-sigil=name]"), text(item, "[data-sigil=snippet]"),
                    picture(item), store.optLong("time"), store.optString("thread_id")));
        }
        return messages;
    }

    /*
     * Reads the notifications page (its title is read by the receivers):
     *
     *   <title>Notifications</title>
     *   <ol data-sigil="notifications">
     *     <li data-sigil="notification" data-store='{"time":1700000100,"unread":true}'>
     *       <a href="/story.php?story_fbid=7&amp;id=42">        the item's link, relative to m.facebook.com
     *         <img src="https://example.net/bob.jpg">         the picture; may be absent
     *         <span data-sigil="header">Bob commented on your post.</span>
     *       </a>
     *     </li>
     *   </ol>
     *
     * An item is given, in page order, when its data-store has "unread": true and a "time" above
     * pref lastNtfsCheckedAt. A page without the list gives none.
     */
    public static List<NotificationItem> parseNotifications(Element page, SharedPreferences prefs) {
        long checkedAt = prefs.getLong("lastNtfsCheckedAt", 0);
        List<NotificationItem> notifications = new ArrayList<>();
        Element list = page.selectFirst("ol[data-sigil=notifications]");
        if (list == null)
            return notifications;
        for (Element item : list.select("li[data-sigil=notification]")) {
            JSONObject store = store(item);
            if (store == null || !store.optBoolean("unread") || store.optLong("time") <= checkedAt)
                continue;
            Element link = item.selectFirst("a[href]");
            notifications.add(new NotificationItem(text(item, "[data-sigil=header]"), picture(item),
                    store.optLong("time"), link == null ? "" : link.attr("href")));
        }
        return notifications;
    }

    /** The item's data-store JSON, or null when it has none or it does not parse. */
    private static JSONObject store(Element item) {
        try {
            return new JSONObject(item.attr("data-store"));
        } catch (JSONException e) {
            return null;
        }
    }

    /** The text of the item's first element matching css, or "" when there is none. */
    private static String text(Element item, String css) {
        Element part = item.selectFirst(css);
        return part == null ? "" : part.text();
    }

    /** The src of the item's first picture, or null when it has none. */
    private static String picture(Element item) {
        Element img = item.selectFirst("img[src]");
        return img == null || img.attr("src").isEmpty() ? null : img.attr("src");
    }
}
