/*
 * Checks the periodic notification and message checks end to end under Robolectric. A local
 * HttpServer answers each request from the served map, and a URL stream handler sends jsoup's
 * https fetches to that server. Each test fills the map with a notifications page and a messages
 * payload, then fires the alarm or broadcasts to the receiver. It idles the main looper until the
 * expected notifications are posted, then checks titles, icons, channels, content intents and the
 * preferences the checks record. Because the map can change between fires, one test runs a first
 * fetch, then a repeat that finds nothing new, then a failing fetch.
 */
package com.zenvalor.portafolio;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;

import com.sun.net.httpserver.HttpServer;
import com.zenvalor.portafolio.Activities.DisplayActivity;
import com.zenvalor.portafolio.Activities.Settings;
import com.zenvalor.portafolio.notification.facebook.messages.MessageReceiver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The notification alarm, the message receiver, the posted notifications and DisplayActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationCheckTest {

    /**
     * These are the request paths that redirected fetches arrive at. The handler looks replies up
     * by path only, so any query string on a request is ignored.
     */
    private static final String PAGE = "/notifications.php", MESSAGES = "/mobile/messages/jewel/content/";
    /**
     * The default preferences are shared with the code under test: the tests seed the switches and
     * keyword filter here and read back the check times and statuses.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    /** Path -> {status, content type, body}; changed between fires. */
    private final Map<String, Object[]> served = new ConcurrentHashMap<>();
    /**
     * base is the server's http origin including its ephemeral port. The fixtures use it for image
     * URLs, and it is also what the test.web property points at.
     */
    private HttpServer server;
    private String base;

    @BeforeClass
    public static void sendHttpsHere() {
        // jsoup's URL connections (not its HttpClient) to https pages go to this test's server (system property
        // test.web), keeping the path and query. Once a JVM: the factory can be set only once.
        if (System.getProperty("jsoup.useHttpClient") != null)
            return;
        // Later calls in the same JVM test this property to skip the setup. It also makes jsoup
        // open URL connections, which is the only path the factory below can see.
        System.setProperty("jsoup.useHttpClient", "false");
        // Every protocol except https returns null and keeps its default handler. That is why the
        // http URL built below opens normally rather than looping back into this handler.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                // url.getFile() is the path plus query, so a request for /notifications.php?x=1 on
                // the site becomes base + /notifications.php?x=1. The property is read on each
                // connection, so each test's new port is used.
                return new URL(System.getProperty("test.web") + url.getFile()).openConnection();
            }
        });
    }

    /**
     * A fresh server is started per test on port 0, which lets the OS pick a free port. The shared
     * red image and the login cookie are then seeded.
     */
    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Unknown paths get a 404 with an empty body. The stored array is {status, content
            // type, body}, as written by page(), messages() and the tests.
            Object[] reply = served.getOrDefault(exchange.getRequestURI().getPath(), new Object[]{404, "text/plain", new byte[0]});
            byte[] body = (byte[]) reply[2];
            exchange.getResponseHeaders().set("Content-Type", (String) reply[1]);
            // HttpServer takes -1 to mean no body and 0 to mean a chunked body of unknown length,
            // so an empty reply must map to -1.
            exchange.sendResponseHeaders((Integer) reply[0], body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("test.web", base);
        // The good image is a 64x64 solid red PNG, so a pixel of any large icon made from it can
        // be compared with Color.RED.
        Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        served.put("/img/ok.png", new Object[]{200, "image/png", png.toByteArray()});
        // A c_user cookie on the site's host is what the switches need before they turn on;
        // SettingsTest shows them refusing without it.
        CookieManager.getInstance().setCookie("https://m.facebook.com", "c_user=42");
    }

    @After
    public void stop() {
        server.stop(0);
        // Clearing the property keeps a later stray fetch from being sent to this stopped server's
        // port.
        System.clearProperty("test.web");
    }

    private void page(String html) {
        // The body is encoded as UTF-8 bytes to match the charset declared in the content type.
        served.put(PAGE, new Object[]{200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8)});
    }

    /**
     * Wraps the given list items in an ol marked contents, nested as payload.actions[0].html. It
     * then prefixes for (;;);, so the code under test only reaches the JSON by skipping that
     * prefix.
     */
    private void messages(String lis) throws Exception {
        String json = new JSONObject().put("payload", new JSONObject().put("actions", new JSONArray()
                .put(new JSONObject().put("html", "<ol data-sigil=\"contents\">" + lis + "</ol>")))).toString();
        served.put(MESSAGES, new Object[]{200, "application/javascript", ("for (;;);" + json).getBytes(StandardCharsets.UTF_8)});
    }

    /**
     * Builds one message item. Its data-store JSON carries thread_id, time and unread, and its
     * link points at the thread. A null img leaves the picture out, which the receiver test uses
     * for the logo case.
     */
    private static String message(String id, long time, boolean unread, String img, String name, String text) {
        return "<li data-sigil=\"message\" data-store='{\"thread_id\":\"" + id + "\",\"time\":" + time + ",\"unread\":" + unread
                + "}'><a href=\"/messages/thread/" + id + "/\">" + (img == null ? "" : "<img src=\"" + img + "\">")
                + "<strong data-sigil=\"name\">" + name + "</strong><span data-sigil=\"snippet\">" + text + "</span></a></li>";
    }

    /**
     * Builds a notification item in the same shape. href may be relative or absolute, and the
     * header span is what the titled() lookups later match as the title.
     */
    private static String notification(long time, boolean unread, String href, String img, String header) {
        return "<li data-sigil=\"notification\" data-store='{\"time\":" + time + ",\"unread\":" + unread + "}'><a href=\""
                + href + "\">" + (img == null ? "" : "<img src=\"" + img + "\">")
                + "<span data-sigil=\"header\">" + header + "</span></a></li>";
    }

    private List<Notification> posted() {
        // Returns what the shadow NotificationManager holds now, so a cancelled notification drops
        // out of the count.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Matches on EXTRA_TITLE. String.valueOf turns a missing title into the text null instead of
     * throwing.
     */
    private static Notification titled(List<Notification> all, String title) {
        for (Notification n : all)
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE))))
                return n;
        throw new AssertionError("no notification titled " + title);
    }

    /** Idles the main looper while the workers run, until done (at most ~10 s), then a little longer. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms make up the ~10 s budget. Each idle runs the main-thread work that
        // the background fetches have queued so far.
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i > 500)
                fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Ten more rounds (~200 ms) let late work land, so an extra post shows up in the caller's
        // count instead of racing it.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** The one scheduled alarm, re-armed 15 minutes after a moment between since and the recorded check. */
    private ScheduledAlarm reArmed(long since, String checkedPref) {
        ScheduledAlarm next = onlyAlarm();
        // The lower bound comes from the time taken before firing, the upper bound from the check
        // time the code stored. For example, since=1000 and a stored 1050 allow triggers from
        // 901000 to 901050; 900000 ms is 15 minutes.
        assertTrue(next.getTriggerAtMs() >= since + 900000 && next.getTriggerAtMs() <= prefs.getLong(checkedPref, 0) + 900000);
        return next;
    }

    private ScheduledAlarm onlyAlarm() {
        List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        // Fails unless exactly one alarm is scheduled.
        assertEquals(1, scheduled.size());
        return scheduled.get(0);
    }

    private Bitmap largeIcon(Notification n) {
        // The cast assumes the large icon is backed by a bitmap.
        return ((BitmapDrawable) n.getLargeIcon().loadDrawable(context)).getBitmap();
    }

    @Test
    public void alarmChecksNotificationsAndMessagesOnce() throws Exception {
        // There are five items. Two mention birthdays, and the one at time 400 is already read.
        // That leaves the comment (100) and the photo like (200), which, with the message and a
        // group summary, make the four posts awaited below.
        page("<html><head><title>Notifications</title></head><body><ol data-sigil=\"notifications\">"
                + notification(100, true, "/story.php?story_fbid=7&amp;id=42", base + "/img/ok.png", "Bob commented on your post.")
                + notification(300, true, "/birthdays/", null, "It is Carol's birthday today.")
                + notification(350, true, "/events/", null, "Frank's birthday party is tonight.")
                + notification(200, true, "https://m.facebook.com/photo.php?fbid=9", null, "Dan liked your photo.")
                + notification(400, false, "/old/", null, "Eve already seen.")
                + "</ol></body></html>");
        messages(message("1001", 500, true, null, "Alice", "See you at five"));
        // The keyword filter is what keeps the two birthday items out of the posted four.
        prefs.edit().putBoolean("filters", true).putString("keywords", "birthday,party").apply();

        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // With the cookie set, clicking both switches stores both flags and schedules the alarm
        // that is fired below.
        settings.notificationSwitch.performClick();
        settings.messageSwitch.performClick();
        assertTrue(prefs.getBoolean("notifications_activated", false) && prefs.getBoolean("message_notifications", false));
        // This time is taken before firing and serves as reArmed's lower bound.
        long since = System.currentTimeMillis();
        alarms().fireAlarm(onlyAlarm());
        // One idle is enough for the re-arm, which is checked before the posts are awaited.
        shadowOf(Looper.getMainLooper()).idle();
        ScheduledAlarm next = reArmed(since, "last_check");
        await(() -> posted().size() == 4);

        List<Notification> all = posted();
        assertEquals(4, all.size());
        Notification bob = titled(all, "Bob commented on your post.");
        // The pixel at (20, 20) being red shows the served image was downloaded and used as the
        // icon.
        assertEquals(Color.RED, largeIcon(bob).getPixel(20, 20));
        // An absolute link is kept as given.
        assertEquals("https://m.facebook.com/photo.php?fbid=9", shadowOf(titled(all, "Dan liked your photo.").contentIntent)
                .getSavedIntent().getStringExtra("start_url"));
        // A relative link gets the site origin in front, and the &amp; entity in the href comes
        // back as a plain &.
        assertEquals("https://m.facebook.com/story.php?story_fbid=7&id=42", shadowOf(bob.contentIntent).getSavedIntent()
                .getStringExtra("start_url"));
        assertEquals("See you at five", titled(all, "Alice").extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Notifications and messages post on separate channels.
        assertEquals("SN1", bob.getChannelId());
        assertEquals("SM1", titled(all, "Alice").getChannelId());
        Notification summary = titled(all, "Phoenix");
        // The summary counts only the two notifications, not the message.
        assertEquals("You have 2 unread notifications", summary.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((summary.flags & Notification.FLAG_GROUP_SUMMARY) != 0);
        // The stored checkpoints are the times of the newest posted items: 200, not 350 or 400,
        // because the filtered and read items do not advance it, and 500 for the only message.
        assertEquals(200, prefs.getLong("lastNtfsCheckedAt", 0));
        assertEquals(500, prefs.getLong("lastMsgsCheckedAt", 0));
        assertTrue(prefs.getBoolean("ntf_last_status", false) && prefs.getBoolean("msg_last_status", false));

        // Firing again finds nothing newer than what was recorded.
        prefs.edit().putBoolean("ntf_last_status", false).apply();
        // Resetting ntf_last_status beforehand gives await() a flag that only this second check
        // can set. The count staying at 4 shows items at or below the checkpoints are not posted
        // again.
        alarms().fireAlarm(next);
        await(() -> prefs.getBoolean("ntf_last_status", false));
        assertEquals(4, posted().size());

        // A page without the list and a failing messages request: nothing posted, statuses as set.
        page("<html><head><title>Log in</title></head><body><form></form></body></html>");
        // A 500 with an empty body makes the messages request fail.
        served.put(MESSAGES, new Object[]{500, "text/plain", new byte[0]});
        prefs.edit().putBoolean("ntf_last_status", false).apply();
        alarms().fireAlarm(onlyAlarm());
        await(() -> prefs.getBoolean("ntf_last_status", false));
        // The messages status was true before this fire, so false here shows the failed request
        // wrote it.
        assertFalse(prefs.getBoolean("msg_last_status", true));
        assertEquals(4, posted().size());

        // The summary opens DisplayActivity on its start_url and is taken down.
        Intent open = shadowOf(summary.contentIntent).getSavedIntent();
        assertEquals(DisplayActivity.class.getName(), open.getComponent().getClassName());
        DisplayActivity display = Robolectric.buildActivity(DisplayActivity.class, open).setup().get();
        // The summary's start_url loads the notifications page in the web view.
        assertEquals("https://m.facebook.com/notifications", shadowOf(display.webView).getLastLoadedUrl());
        // Opening the activity cancels the summary, so the count drops from 4 to 3.
        assertEquals(3, posted().size());
    }

    @Test
    public void messageReceiverPostsMessagesWithPictures() throws Exception {
        // The page has no list, so only messages can be posted.
        page("<html><head><title>Notifications</title></head><body></body></html>");
        // Four messages: a loadable picture, a picture path missing from served (so a 404), no
        // picture, and a read message. Only the three unread ones are awaited.
        messages(message("1001", 100, true, base + "/img/ok.png", "Alice", "See you at five")
                + message("1002", 200, true, base + "/img/missing.png", "Bob", "On my way")
                + message("1003", 300, true, null, "Carol", "Thanks")
                + message("1004", 400, false, null, "Dan", "Old news"));
        long since = System.currentTimeMillis();
        // Broadcasting straight to MessageReceiver, with no switch clicked, runs the message check
        // alone. It re-arms under last_check_message.
        context.sendBroadcast(new Intent(context, MessageReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        ScheduledAlarm next = reArmed(since, "last_check_message");
        assertEquals(MessageReceiver.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
        await(() -> posted().size() == 3);

        List<Notification> all = posted();
        assertEquals(3, all.size());
        // 300 is the newest unread message; the read one at 400 does not count.
        assertEquals(300, prefs.getLong("lastMsgsCheckedAt", 0));
        assertTrue(prefs.getBoolean("msg_last_status", false));
        // The loaded picture is circle-cropped; a failed load and no picture both give the logo.
        Notification alice = titled(all, "Alice");
        Bitmap picture = largeIcon(alice);
        // The centre is red while corner (0, 0) is fully transparent, which is what cutting a
        // circle out of a square leaves.
        assertEquals(Color.RED, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        assertEquals(0, Color.alpha(picture.getPixel(0, 0)));
        // The framework scales large icons down to its size, as it does the logo here.
        Bitmap logo = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo),
                picture.getWidth(), picture.getHeight(), true);
        // sameAs compares pixel data, so both the 404 case and the no-picture case must yield the
        // scaled logo.
        assertTrue(largeIcon(titled(all, "Bob")).sameAs(logo));
        assertTrue(largeIcon(titled(all, "Carol")).sameAs(logo));
        assertEquals("Sync Settings", alice.actions[0].title.toString());
        // The first action on a message opens Settings.
        assertEquals(Settings.class.getName(), shadowOf(alice.actions[0].actionIntent).getSavedIntent().getComponent().getClassName());
        Intent open = shadowOf(alice.contentIntent).getSavedIntent();
        assertEquals(DisplayActivity.class.getName(), open.getComponent().getClassName());
        // The thread link /messages/thread/1001/ ends up in start_url on the site origin, without
        // its trailing slash.
        assertEquals("https://m.facebook.com/messages/thread/1001", open.getStringExtra("start_url"));
    }
}
