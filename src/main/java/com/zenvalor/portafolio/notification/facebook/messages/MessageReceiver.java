/*
 * Each alarm broadcast re-arms a one-shot alarm for the next check and then fetches unread
 * messages from the mobile site on a background thread, posting them as notifications. onReceive
 * stores the context and preferences that the worker later reads, so it must run before the task
 * is submitted. The worker goes fetchWithRetries → fetchDocument → notifyIfEnabled →
 * processDocument → fetchMessagesJson → showMessages. The notifications page supplies only its
 * title, while the message list comes from a separate JSON response. Failures along the path set
 * "msg_last_status" to false, and "lastMsgsCheckedAt" holds the newest message time seen.
 */
package com.zenvalor.portafolio.notification.facebook.messages;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.webkit.CookieManager;

import app.notification.image.MessageNotifier;
import app.core.common.notification.messages.model.MessageItem;

import com.zenvalor.portafolio.notification.facebook.FacebookParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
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

public class MessageReceiver extends BroadcastReceiver {

    /**
     * Set in onReceive and read from the executor thread by every fetch and parse step.
     */
    public SharedPreferences prefs;
    public Context context;
    /**
     * Created lazily, and only when this instance has no executor yet.
     */
    public ExecutorService executor;
    /**
     * Built only when a parse yields at least one message; the posting loop never runs on an empty
     * list, so it is not used while null.
     */
    public MessageNotifier messageBuilder;


    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("Phoenix","onReceive: ****************Alarm Fired************");
        this.context=context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Create the executor for the background task
        if(executor==null) {
            executor=Executors.newCachedThreadPool();
        }

        // The interval is kept as a string of milliseconds; the default 900000 is 15 minutes. A
        // non-numeric value throws NumberFormatException before any alarm is set.
        int checkFrequencyMessage = Integer.parseInt(prefs.getString("interval_pref_message", "900000"));

        //Setting up the new alarm
        Intent new_alarm_intent = new Intent(context, MessageReceiver.class);
        // The same target class and request code 0 give an intent that matches the pending alarm,
        // so the cancel below removes it before a new one is set.
        PendingIntent pending_intent = PendingIntent.getBroadcast(context , 0,new_alarm_intent, 0);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pending_intent);

        Log.d("OreoServiceMessages", "startAlarmBroadcastReceiver: Everything going Smoothly");

        // On API 23 and up the alarm can fire while the device is idle. With the default, the next
        // broadcast comes at now + 900000 ms.
        if (Build.VERSION.SDK_INT >= 23) {
            alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + checkFrequencyMessage, pending_intent);
        } else {
            alarm.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + checkFrequencyMessage, pending_intent);
        }

        // Start the Background Task
        executor.submit(new MessageFetchTask());

        // Setting up the time of when the msg notification has been checked
        prefs.edit().putLong("last_check_message", System.currentTimeMillis()).apply();
    }


    /**
     * Parses the first matched list and posts notifications. On Android N and up, each message is
     * posted separately. Below N, one summary is posted, and only after the last item when the
     * newest time beats the stored one. A NullPointerException anywhere here marks the check as
     * failed.
     */
    public final void showMessages(Elements list, Document doc) {
        try {

            // An empty selection returns without posting and leaves the status flag unchanged.
            if (list.isEmpty()){
                Log.d("OreoServiceMessages", "analyse1: List is empty!!!");
                return;
            }

            Element contents = list.first();
            // obtain title , this title serves to judge if send me or me send
            String title = doc.select("title").text();
            List<MessageItem> messages = FacebookParser.parseMessages(contents, prefs);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (messages.size() > 0) {
                //If unread messages exists initialize MessageBuilder.
                messageBuilder = new MessageNotifier(context, prefs, notificationManager);
                Log.d("OreoServiceMessages", "run: Initializing MessageBuilder");
            }
            ArrayList<String> messageLines = new ArrayList<>();
            int i = 0;
            long maxTime = 0;
            for (MessageItem messageItem : messages) {
                // This branch stores each new maximum time as it is found and posts every parsed
                // message, whatever the stored time.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                    if (messageItem.time > maxTime) {
                        maxTime = messageItem.time;
                        prefs.edit().putLong("lastMsgsCheckedAt",maxTime).apply();
                    }
                    // Show the notification (Android N+)
                    String sender = messageItem.sender;
                    String msgBody= messageItem.text;
                    String photoURL= messageItem.thumb;
                    String msgLink="https://m.facebook.com/messages/thread/" + messageItem.threadId;

                    Log.d("OreoServiceMessages", "GetMessages: Message Link==  " + msgLink);
                    messageBuilder.showMessageNotification(sender,msgBody, msgLink, sender,photoURL,null);

                }else {
                    if (messageItem.time > maxTime) {
                        maxTime = messageItem.time;
                    }
                    // the Spannable is to bold the name of person who chat with me
                    String sender = messageItem.sender + ": ";
                    // Empty text becomes "Message". Sender "X" with text "hi" gives "X:  hi", with
                    // two spaces because the sender already ends in ": ".
                    SpannableString msg = new SpannableString(sender + " " + (messageItem.text.isEmpty() ? "Message" : messageItem.text));
                    StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                    msg.setSpan(boldSpan, 0, sender.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    messageLines.add(msg.toString());
                    // the message text is left out when the sender matches the page title
                    String finalMsg= title.equals(messageItem.sender) ? null : msg.toString();
                    i++;
                    // i counts processed items, so the summary block runs once, on the last
                    // message.
                    if(i==messages.size()){
                        Log.d("JSOUP Msgs","Last msgs time is: " + maxTime + "\nPrevious msgs time is: " + prefs.getLong("lastMsgsCheckedAt",0));
                        // Example: with 1000 stored, a maxTime of 1200 posts and stores 1200,
                        // while a maxTime of 1000 posts nothing.
                        if (maxTime > prefs.getLong("lastMsgsCheckedAt",0)){
                            prefs.edit().putLong("lastMsgsCheckedAt",maxTime).apply();
                            if(messageLines.size()>0){
                                // Saving this check to know if more than one message came
                                prefs.edit().putBoolean("MoreThanOnceMessage", false).apply();

                                // take the info of the first message item for the notification
                                MessageItem messageItemNew = messages.get(0);
                                String textFromNew=messageItemNew.text.isEmpty() ? "Phoenix Message": messageItemNew.text;
                                String link= "https://m.facebook.com/messages/thread/" + messageItem.threadId;
                                String sender1=messageItemNew.sender;
                                String photoURL1= messageItemNew.thumb;

                                sender1=new Spannable.Factory().newSpannable(sender1).toString();
                                textFromNew=new Spannable.Factory().newSpannable(textFromNew).toString();

                                // With more than one line, the title becomes a count of unread
                                // messages and the link points to the message list instead of a
                                // thread.
                                if(messageLines.size()>1){

                                    // Set the flag to indicate the user with more than one message came
                                    prefs.edit().putBoolean("MoreThanOnceMessage",true).apply();

                                    // Obtain the title of messages
                                    sender1=new SpannableString(String.format("You have "+ messages.size()+" unread messages!", messageLines.size())).toString();
                                    link="https://m.facebook.com/messages#";

                                }
                                // A posting failure is logged and marks the status false without
                                // stopping the receiver.
                                try {
                                    messageBuilder.showMessageNotification(sender1,finalMsg,link,textFromNew,photoURL1,messageLines);
                                }catch (Exception e){
                                    Log.e("CheckHeadUpMessage", "Starting failed "+e);
                                    prefs.edit().putBoolean("msg_last_status", false).apply();
                                }
                            }
                        } else {
                            Log.d("NotificationService", "Picked up all the messages");
                        }
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            prefs.edit().putBoolean("msg_last_status", false).apply();
        }
    }

    // Fetch the document of the notifications page
    public final Document fetchDocument() {
        Connection connection;
        Document doc;

        try {
            // maxBodySize(0) lifts jsoup's body limit, and the timeout is 10 seconds. Only the
            // page title is read from this document.
            connection = Jsoup.connect("https://m.facebook.com/notifications.php?more&refid=17&pos=4");
            connection.maxBodySize(0);
            connection.userAgent("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
            connection.timeout(10000);

            // Uses the WebView's stored cookies, so the request runs in the session the user
            // signed into in the app.
            String cookie = CookieManager.getInstance().getCookie("https://m.facebook.com");
            connection.cookie("https://m.facebook.com", cookie);
            doc = connection.get();
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException or IOException returns null so that fetchWithRetries
            // tries again. Other exceptions reach its catch and end the retries.
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return doc;
    }


    /**
     * If fetchMessagesJson returns null, the next line throws NullPointerException. That exception
     * is not a JSONException, so notifyIfEnabled catches it and sets the status to false.
     */
    public final void processDocument(Document doc) {
        JSONObject jsonObject = fetchMessagesJson();

        try {
            JSONObject payload = jsonObject.getJSONObject("payload");
            JSONArray jsonArray = payload.getJSONArray("actions");
            // Only the first action's html is parsed, and the message list is the ol element whose
            // data-sigil is "contents".
            JSONObject jsonObject1 = jsonArray.getJSONObject(0);
            String html = jsonObject1.getString("html");

            // analyse messages by Jsoup
            Elements elements = Jsoup.parse(html).select("ol[data-sigil=contents]");

            // Show the message notification
            showMessages(elements,doc);
        } catch (JSONException e) {
            e.printStackTrace();
            prefs.edit().putBoolean("msg_last_status", false).apply();
        }
    }

    /**
     * Connecting, sending and parsing each have their own catch. A failure in any of them sets the
     * status false and returns null.
     */
    public JSONObject fetchMessagesJson() {
        Connection connection;
        Connection.Response response;
        String jsonText;
        try {
            connection = Jsoup.connect("https://m.facebook.com/mobile/messages/jewel/content/?spinner_id=u_0_8");
        } catch (Exception e) {
            prefs.edit().putBoolean("msg_last_status", false).apply();
            return null;
        }
        try {
            connection.header("Accept-Encoding", "gzip,deflate,sdch");
            connection.referrer("https://m.facebook.com");
            connection.userAgent("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
            connection.timeout(10000);
            String cookie = CookieManager.getInstance().getCookie("https://m.facebook.com");
            connection.cookie("https://m.facebook.com", cookie);
            connection.ignoreContentType(true);
            response = connection.execute();
        } catch (Exception e) {
            prefs.edit().putBoolean("msg_last_status", false).apply();
            return null;
        }
        try {
            // The body begins with a "for (;;);" guard that has to be stripped before JSONObject
            // can parse it.
            jsonText = response.body().replace("for (;;);", "");
            return new JSONObject(jsonText);
        } catch (Exception e) {
            prefs.edit().putBoolean("msg_last_status", false).apply();
        }
        return null;
    }


    /**
     * Runs on an executor thread, so network calls stay off the receiver's main thread.
     */
    public class MessageFetchTask implements Runnable {

        @Override
        public void run() {

            fetchWithRetries();

        }
    }


    /**
     * Makes up to three attempts while no document is returned. Example: if the first fetch gives
     * null and the second succeeds, notifyIfEnabled runs twice, returning at once the first time,
     * and the loop stops. Any exception ends the attempts.
     */
    public final void fetchWithRetries() {
        Document doc = null;
        int i = 0;
        while (i < 3 && doc == null) {

            try {
                Log.d("OreoServiceMessages", "doInBackground: Getting and messages!");
                Log.d("OreoServiceMessages", "doInBackground: Tried = " + i);
                doc = fetchDocument();
                notifyIfEnabled(doc);
                i++;

            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    public final void notifyIfEnabled(Document doc) {
        final boolean messagesNotificationEnabled= prefs.getBoolean("message_notifications",true);

        //Obtain a preference that specified if msg_notifications is enabled or not.
        final boolean newMessageNotificationsEnabled = prefs.getBoolean("newMessagesNotisEnabled", true);

        // Both preferences default to true. A null document, from a failed fetch, leaves the
        // status untouched.
        if (doc == null || !messagesNotificationEnabled || !newMessageNotificationsEnabled) {
            return;
        }
        Log.d("OreoServiceMessages", "MessagesTask: Getting Messages!");
        try {
            // The flag is set to true first, so any failure path further down can still override
            // it with false.
            prefs.edit().putBoolean("msg_last_status", true).apply();
            processDocument(doc);

        } catch (Exception e) {
            prefs.edit().putBoolean("msg_last_status", false).apply();
            e.printStackTrace();
        }
    }

}
