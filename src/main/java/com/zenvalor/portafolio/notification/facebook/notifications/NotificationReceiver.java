/*
 * Polls the mobile Facebook site on a repeating alarm and turns unread notifications and messages
 * into Android notifications. Each alarm broadcast reaches onReceive, which stores the context and
 * preferences in fields, reschedules the next alarm and hands a FetchTask to a thread pool. The
 * task fetches the notifications page in up to three attempts and passes it to
 * dispatchNotifications. That method is gated by two preference switches and runs the message path
 * (fetchMessagesJson, loadMessages, analyse) and the notification path (showNotifications) on the
 * same page. All steps share mSharedPreferences, where they record the newest timestamps seen and
 * the flags msg_last_status and ntf_last_status.
 */
package com.zenvalor.portafolio.notification.facebook.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.webkit.CookieManager;

import androidx.core.app.NotificationCompat;

import app.notification.image.MessageNotifier;
import app.core.common.notification.messages.model.MessageItem;
import app.notification.core.feed.alerts.model.NotificationItem;
import app.notification.core.feed.alerts.notifications.NotificationBuilder;

import com.zenvalor.portafolio.Activities.DisplayActivity;
import com.zenvalor.portafolio.R;
import com.zenvalor.portafolio.notification.facebook.FacebookParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Receives the alarm broadcast and does the network work off the main thread; every method besides
 * onReceive reads mContext and mSharedPreferences, so onReceive must run before them.
 */
public class NotificationReceiver extends BroadcastReceiver {
    /**
     * 60 * 15 * 1000 = 900000 milliseconds, used as the default polling interval when
     * interval_pref is unset.
     */
    private static final long FIFTEEN_MINUTES = 60*15*1000;
    private static final String TAG = "OreoService";
    /**
     * Assigned in onReceive; holds the stored timestamps, filter keywords, feature switches and
     * status flags read and written by the other methods.
     */
    public SharedPreferences mSharedPreferences;
    /**
     * Created in showNotifications only when at least one notification was parsed, so it stays
     * null on a run with none.
     */
    public NotificationBuilder notificationBuilder;
    /**
     * Created in analyse only when at least one unread message was parsed.
     */
    public MessageNotifier messageBuilder;
    public Context mContext;
    /**
     * Created lazily in onReceive; each alarm adds one FetchTask to it.
     */
    public ExecutorService pool;


    /**
     * Runnable handed to the pool so the network requests run on a worker thread and not in
     * onReceive.
     */
    public class FetchTask implements Runnable {
        public FetchTask() {
        }

        @Override
        public void run() {
            fetchWithRetries();
        }
    }

    /**
     * Requests the messages jewel endpoint with the WebView session cookie and returns its parsed
     * JSON, or null after any failure, in which case msg_last_status is set to false.
     */
    public JSONObject fetchMessagesJson() {
        String url = "https://m.facebook.com/mobile/messages/jewel/content/?spinner_id=u_0_8";

        Connection messagesConnection;
        Connection.Response messagesResponse;
        JSONObject messagesJson;
        try {
            messagesConnection = Jsoup.connect(url);
            // request headers, user agent, timeout and session cookie
            messagesConnection.header("Accept-Encoding", "gzip,deflate,sdch");
            messagesConnection.referrer("https://m.facebook.com");
            messagesConnection.userAgent("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
            messagesConnection.timeout(10000);
            // Sends the cookie string that the app's WebView holds for m.facebook.com, so the
            // request runs as the logged-in session.
            messagesConnection.cookie("https://m.facebook.com", CookieManager.getInstance().getCookie("https://m.facebook.com"));
            // The endpoint answers with JSON, not HTML, so jsoup's content-type check is turned
            // off to let execute() accept the body.
            messagesConnection.ignoreContentType(true);
            messagesResponse = messagesConnection.execute();

            // the body is JSON prefixed by an infinite-loop guard
            messagesJson = new JSONObject(messagesResponse.body().replace("for (;;);", ""));
        }catch (Exception ex){
            // Covers network, HTTP and JSON parse failures alike; the caller sees only the null
            // return.
            mSharedPreferences.edit().putBoolean("msg_last_status", false).apply();
            return null;
        }



        return messagesJson;
    }
    /**
     * Reads payload.actions[0].html from the messages JSON, parses that HTML fragment and passes
     * the message list to analyse together with the notifications page.
     */
    public final void loadMessages(Document filteredData) {

        String htmlContent;
        JSONObject messageJson = fetchMessagesJson();
        try {
            // A null JSON from fetchMessagesJson throws here; that exception is not a
            // JSONException, so it reaches the catch in dispatchNotifications, which also sets
            // msg_last_status to false.
            JSONObject payload = messageJson.getJSONObject("payload");
            JSONArray actions = payload.getJSONArray("actions");
            JSONObject content = actions.getJSONObject(0);
            htmlContent = content.getString("html");

            // Selects the ordered lists whose data-sigil attribute equals contents; analyse uses
            // only the first match.
            Elements iffyMessages = Jsoup.parse(htmlContent).select("ol[data-sigil=contents]");

            analyse(iffyMessages, filteredData);
        } catch (JSONException e) {
            e.printStackTrace();
            mSharedPreferences.edit().putBoolean("msg_last_status", false).apply();
        }
    }
    /**
     * Turns the parsed message list into notifications, one per message on API 24 and later, or
     * one grouped notification on older versions. Any NullPointerException inside clears
     * msg_last_status.
     */
    public final void analyse(Elements iffyMessages, Document filteredData) {
        try {
            if (iffyMessages.isEmpty()){
                Log.d(TAG, "analyse1: List is empty!!!");
                return;
            }
            Element theMessages = iffyMessages.first();

            // The title text of the notifications page, compared below with each sender to decide
            // whether the grouped notification gets a sender line.
            String pageTitle = filteredData.select("title").text();
            List<MessageItem> unreadMessages = FacebookParser.parseMessages(theMessages, mSharedPreferences);
            NotificationManager notificationManager;
            notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            // messageBuilder is created only here, so the loop below, which needs it, runs only
            // for a non-empty list.
            if (unreadMessages.size() > 0) {
                messageBuilder = new MessageNotifier(mContext, mSharedPreferences, notificationManager);
                Log.d(TAG, "run: Initializing MessageBuilder");
            }

            ArrayList<String> titleStore = new ArrayList<>();
            int index = 0;
            // Starts at 0 so that after the loop it holds the largest msg.time seen in this run.
            long lastMsgsCheckedAt = 0;
            for (MessageItem msg : unreadMessages) {
                // On API 24 and later each message gets its own notification; the stored
                // lastMsgsCheckedAt is written each time a newer time appears.
                if (Build.VERSION.SDK_INT >= 24) {

                    if (msg.time > lastMsgsCheckedAt) {
                        lastMsgsCheckedAt = msg.time;
                        mSharedPreferences.edit().putLong("lastMsgsCheckedAt", lastMsgsCheckedAt).apply();
                    }
                    String messageTitle = msg.sender;
                    String messageSender = msg.text;
                    String messageContent = msg.thumb;
                    String id = msg.threadId;
                    String url = "https://m.facebook.com/messages/thread/" + id;
                    Log.d(TAG, "GetMessages: Message Link==  " + url);
                    messageBuilder.showMessageNotification(messageTitle, messageSender, url, messageTitle, messageContent, null);
                } else {
                    if (msg.time > lastMsgsCheckedAt)
                        lastMsgsCheckedAt = msg.time;

                    // For sender Alice and text hi, contact is "Alice: " and the span text is
                    // "Alice:  hi", with two spaces, bold over the first seven characters.
                    String contact = msg.sender + ": ";

                    String title = msg.text;
                    // An empty message text falls back to the word Message, so the line never
                    // shows only the sender.
                    if (title.isEmpty())
                        title = "Message";
                    SpannableString spannableString = new SpannableString(contact + " " + title);
                    StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                    spannableString.setSpan(boldSpan, 0, contact.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                    // toString() keeps only the plain characters, so the bold span does not reach
                    // titleStore.
                    titleStore.add(spannableString.toString());

                    // The contact carries a ": " suffix here, so it equals pageTitle only if the title
                    // read from the page ends the same way. When they match, the notification gets
                    // a null sender line.
                    String curTitle = !pageTitle.equals(contact) ? spannableString.toString() : null;
                    index++;
                    // The grouped notification is built once, on the last message, after
                    // lastMsgsCheckedAt has reached the newest time in the list.
                    if (index == unreadMessages.size()) {
                        Log.d("JSOUP Msgs", "Last msgs time is: " + lastMsgsCheckedAt +
                                "\nPrevious msgs time is: " + mSharedPreferences.getLong("lastMsgsCheckedAt", 0));
                        // Notifies only when this run found a message newer than the stored time.
                        // For example, stored 1000 and newest 1200 notifies and stores 1200, while
                        // a newest of 1000 only logs.
                        if (lastMsgsCheckedAt > mSharedPreferences.getLong("lastMsgsCheckedAt", 0)) {
                            mSharedPreferences.edit().putLong("lastMsgsCheckedAt", lastMsgsCheckedAt).apply();

                            String more_url;

                            if (titleStore.size() > 0) {
                                mSharedPreferences.edit().putBoolean("MoreThanOnceMessage", false).apply();

                                // The grouped notification shows the first message's sender, text
                                // and thumb; an empty text falls back to a fixed label.
                                MessageItem firstUnreadMessage = unreadMessages.get(0);
                                String firstUnreadMsgTitle = firstUnreadMessage.text;
                                if (firstUnreadMsgTitle.isEmpty())
                                    firstUnreadMsgTitle = "Phoenix Message";
                                // Opens the thread of the loop's current message, which at this
                                // point is the last one; with more than one message this is
                                // replaced by the inbox link below.
                                more_url = "https://m.facebook.com/messages/thread/" + msg.threadId;
                                CharSequence title1 = firstUnreadMessage.sender;
                                String title2 = firstUnreadMessage.thumb;

                                SpannableString text = new SpannableString(title1);
                                SpannableString text1 = new SpannableString(firstUnreadMsgTitle);
                                // With two or more messages, MoreThanOnceMessage is set true and
                                // the title becomes a count. The format string has no specifier,
                                // so the extra argument has no effect; three messages give "You
                                // have 3 unread messages!".
                                if (titleStore.size() > 1) {
                                    mSharedPreferences.edit().putBoolean("MoreThanOnceMessage", true).apply();
                                    title1 = (String.format("You have " +
                                            unreadMessages.size() + " unread messages!", titleStore.size()));
                                    text = new SpannableString(title1);
                                    more_url = "https://m.facebook.com/messages#";
                                }
                                try {
                                    messageBuilder.showMessageNotification(text.toString(), curTitle, more_url, text1.toString(), title2, titleStore);

                                } catch (Exception e) {
                                    Log.e("CheckHeadUpMessage", "Starting failed "+ e);
                                    mSharedPreferences.edit().putBoolean("msg_last_status", false).apply();
                                }
                            }
                        } else Log.d("NotificationService", "Picked up all the messages");
                    }
                }

            }
        } catch (NullPointerException eve
                ) {
            eve.printStackTrace();
            mSharedPreferences.edit().putBoolean("msg_last_status", false).apply();
        }

    }
    /**
     * Parses notifications from the page, drops those whose header contains a filter keyword, and
     * shows the rest. On API 24 and later each one is shown individually plus a summary when more
     * than one remains; on older versions a single grouped one is shown. Any exception clears
     * ntf_last_status.
     */
    public final void showNotifications(Document data) {

        try {
            Log.d(TAG, "Notification: Checking notifications NOW!");
            if (data != null) {
                NotificationManager notificationManager;
                notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                // notificationBuilder is created only when this list is non-empty, which keeps the
                // loop below from reaching a null builder.
                List<NotificationItem> notifications = FacebookParser.parseNotifications(data, mSharedPreferences);

                int index = 0;
                long lastNtfsCheckedAt = 0;
                NotificationItem firstUnreadNotification;
                ArrayList<String> notifTitles = new ArrayList<>();

                if (notifications.size() > 0) {
                    notificationBuilder = new NotificationBuilder(notificationManager, mContext, mSharedPreferences);
                    Log.d(TAG, "Notification: Initializing Builder");
                }
                // count starts at the parsed total and is lowered for each filtered item. With 5
                // parsed and 2 filtered it ends at 3, the number shown in the summary.
                int count = notifications.size();
                ArrayList<NotificationItem> notCountArray = new ArrayList<>();
                for (NotificationItem notification : notifications) {
                    index++;
                    boolean sendNotification = true;
                    // Keyword filtering applies only when the filters switch is on and keywords is
                    // non-empty.
                    if (mSharedPreferences.getBoolean("filters", false)) {
                        String keywords = mSharedPreferences.getString("keywords", null);
                        if (keywords != null && !keywords.isEmpty()) {
                            // Keywords are split on commas with no trimming. "birthday,event"
                            // drops headers containing either word, while "birthday, event" looks
                            // for " event" with its leading space. The first matching key drops
                            // the item.
                            String[] keys = keywords.split(",");
                            for (String key : keys) {
                                if (notification.header.contains(key)) {
                                    sendNotification = false;
                                    // The count drops once per dropped notification.
                                    count--;
                                    Log.d(TAG, "Ignoring it for: " + key);
                                    break;
                                }
                            }
                        }
                    }
                    // Kept items are collected in notCountArray and raise the stored
                    // lastNtfsCheckedAt whenever their timestamp is newer.
                    if (sendNotification) {
                        notCountArray.add(notification);
                        if (notification.timestamp > lastNtfsCheckedAt) {
                            lastNtfsCheckedAt = notification.timestamp;
                            mSharedPreferences.edit().putLong("lastNtfsCheckedAt", lastNtfsCheckedAt).apply();
                        }

                        if (Build.VERSION.SDK_INT >= 24) {

                            String url = notification.getUrl();
                            Log.d(TAG, "Notification: NOTIFICATION URL = " + url);
                            String content = notification.content;
                            String header = notification.header;
                            notificationBuilder.showNotification(header, header, url, header, content, null);

                        } else {

                            // Below API 24 only the header is collected; it becomes one line of
                            // the grouped notification built after the loop's last item.
                            notifTitles.add(notification.header);


                        }

                    }
                    // Below API 24, one grouped notification is built after the last item,
                    // whether or not that item passed the filter.
                    if (Build.VERSION.SDK_INT < 24 && index == notifications.size()) {

                        // If every item was filtered out, notCountArray is empty and nothing is
                        // shown.
                        if (notCountArray.size() > 0) {

                            firstUnreadNotification = notCountArray.get(0);
                            String header = firstUnreadNotification.header;
                            String content = firstUnreadNotification.content;
                            String url = firstUnreadNotification.getUrl();
                            String title;

                            // One kept item shows its own URL with a fixed title; two or more show
                            // a count title and open the notifications list.
                            if (notCountArray.size() > 1) {
                                header = String.format("%s", firstUnreadNotification.header);
                                title = "You have " + notCountArray.size() + " unread notifications!";
                                url = "https://m.facebook.com/notifications.php";
                            } else
                                title = "Phoenix notification";
                            try {
                                Log.d(TAG, "Notification: New Notification Arrived!!");
                                notificationBuilder.showNotification(title, header, url, header, content, notifTitles);

                            } catch (Exception err) {
                                Log.e("CheckHeadUpNotification", "Starting failed");
                                mSharedPreferences.edit().putBoolean("ntf_last_status", false).apply();
                            }
                        }
                    }
                }
                // The summary is only for API 24 and later, where individual notifications were
                // already posted, and only when at least two remain after filtering.
                if (count> 1)
                    if (Build.VERSION.SDK_INT >= 24) {
                        // summary notification grouping the individual ones
                        Log.d(TAG, "Notification: Initializing summary");
                        // A random value serves as both the notification id and the PendingIntent
                        // request code, so each summary posts under a new id with its own intent.
                        int tag = new Random().nextInt();
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, "SN1");
                        builder.mNotification.icon = R.drawable.ic_public_white_24dp;
                        builder.setContentTitle("Phoenix");
                        builder.setContentText("You have " + count + " unread notifications");
                        builder.mGroupKey = "FB Notification";
                        builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
                        builder.mGroupSummary = true;

                        Intent i = new Intent(mContext, DisplayActivity.class);
                        i.putExtra("start_url", "https://m.facebook.com/notifications");
                        i.putExtra("NotificationID", tag);
                        // The intent opens DisplayActivity on the notifications page and carries
                        // the notification id. FLAG_UPDATE_CURRENT replaces the extras if an
                        // intent with the same request code already exists.
                        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, tag, i, PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.mContentIntent = pendingIntent;
                        notificationManager.notify(tag, builder.build());
                    }

            } else Log.d("JSOUP", "NotificationsService -> 'element' is null in 'Notification' method");
        } catch (Exception e) {
            mSharedPreferences.edit().putBoolean("ntf_last_status", false).apply();
            e.printStackTrace();
        }
    }

    /**
     * Downloads the notifications page as the logged-in WebView session and returns the parsed
     * document, or null when jsoup rejects an argument or the request fails with an IOException.
     */
    public final Document fetchNotificationsPage() {
        Document document;

        try {
            Connection facebookNotifications = Jsoup
                    .connect("https://m.facebook.com/notifications.php?more&refid=17&pos=4");
            // A size of 0 lifts jsoup's body size limit, so a long page is read whole and not cut
            // off.
            facebookNotifications.maxBodySize(0);
            facebookNotifications.userAgent("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
            facebookNotifications.timeout(10000);
            facebookNotifications.cookie("https://m.facebook.com", CookieManager.getInstance().getCookie("https://m.facebook.com"));

            document = facebookNotifications.get();
        } catch (IllegalArgumentException e1) {
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return document;
    }
    /**
     * Runs the message and notification checks for a fetched page. Each check sets its status flag
     * true before it starts and false if it throws, so the flags show how the last run of each
     * check ended.
     */
    public final void dispatchNotifications(Document page){

        // Both switches default to false, so nothing is checked until the user turns them on.
        boolean showNotifications = mSharedPreferences.getBoolean("notifications_activated", false);
        boolean showMessages = mSharedPreferences.getBoolean("message_notifications", false);


        // A null page skips both checks without changing either status flag.
        if(page != null) {


            Log.d(TAG, "getNotification: Ex-Message = " + showMessages);
            if(showMessages) {
                //Start task for getting messages!

                Log.d(TAG, "MessagesTask: Getting Messages!");
                // Message failures are caught separately, so the notification check below still
                // runs after one.
                try{
                    //Start getting messages
                    mSharedPreferences.edit().putBoolean("msg_last_status", true).apply();
                    loadMessages(page);
                }catch (Exception e){
                    mSharedPreferences.edit().putBoolean("msg_last_status", false).apply();
                    e.printStackTrace();
                }
            }

            // Runs after the message check, on the same page.
            if(showNotifications) {
                //Start getting notifications
                try{
                    mSharedPreferences.edit().putBoolean("ntf_last_status", true).apply();
                    showNotifications(page);
                    Log.d(TAG, "NotificationTask: Getting Notifications!");
                } catch (Exception e){
                    mSharedPreferences.edit().putBoolean("ntf_last_status", false).apply();
                    e.printStackTrace();
                    Log.d(TAG, "getNotification: there was an error in getting notification");
                }
            }
        }
    }
    /**
     * Tries to fetch the notifications page at most three times and dispatches the first page that
     * is not null. An unexpected exception ends the loop at once, without further tries.
     */
    public final void fetchWithRetries(){

        int tries = 0;
        Document page = null;
        // The loop stops after three attempts or once a page is held; the break after dispatch
        // also ends it.
        while (tries < 3 && page == null) {

            try {
                Log.d(TAG, "doInBackground: Getting Element Required!");
                Log.d(TAG, "doInBackground: Tried = " + tries);
                tries++;
                page = fetchNotificationsPage();
                // A null page, from a failed fetch, leaves the loop free to try again while tries
                // is below 3.
                if(page != null){
                    dispatchNotifications(page);
                    break;
                }
            } catch (Exception e) {
                // Exceptions from dispatchNotifications also end up here, so a failed dispatch is
                // not followed by another fetch.
                e.printStackTrace();
                break;
            }

        }

    }
    /**
     * Runs on each alarm. It reschedules the next alarm before starting the fetch, so the polling
     * chain continues even if this run's work fails.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("Phoenix","onReceive: ****************Alarm Fired************");
        mContext = context;
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The pool is kept in a field and only created when missing.
        if(pool == null){
            pool = Executors.newCachedThreadPool();
        }
        // interval_pref is stored as a string of milliseconds; the default of "900000" schedules
        // the next run 15 minutes after now.
        int INTERVAL = Integer.parseInt(mSharedPreferences.getString("interval_pref",String.valueOf(FIFTEEN_MINUTES)));
        Intent receiver = new Intent(mContext, NotificationReceiver.class);
        // Built from the same component and request code 0 on each run, so it matches the alarm
        // set by the previous run.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(mContext, 0, receiver, 0);
        AlarmManager manager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
        // Cancelling first leaves only the alarm set below pending.
        manager.cancel(pendingIntent);
        // From API 23 the allow-while-idle variant is used so the alarm can still fire while the
        // device is idle; older versions use setExact.
        if(Build.VERSION.SDK_INT >= 23){
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+INTERVAL
                    , pendingIntent);
        }else  {
            manager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + INTERVAL
                    , pendingIntent);
        }
        // The fetch runs asynchronously; onReceive returns without waiting for it.
        pool.submit(new FetchTask());
        // Records when this check was started, not when it finished, since the task may still be
        // running.
        mSharedPreferences.edit().putLong("last_check", System.currentTimeMillis()).apply();

    }
}
