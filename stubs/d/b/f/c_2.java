// Stand-in for jsoup's HttpConnection (obfuscated d.b.f.c_2): each member hands on to an org.jsoup.Connection.
// When the Java system property stubs.web is set (e.g. http://127.0.0.1:8089), that origin replaces the scheme, host
// and port of the request's URL when it is sent, so the code can be run against a server on this machine.
package d.b.f;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class c_2 implements d.b.a_2 {

    private final Connection connection;

    // The request settings (headers, cookies, body size, content-type check); cast by callers to b_2 or c_3.
    public final b_2 a_5;

    // Makes a connection for the URL (what Jsoup.connect does); a malformed URL throws IllegalArgumentException.
    public c_2(String url) {
        connection = Jsoup.connect(url);
        a_5 = new c_3(connection.request());
    }

    // userAgent
    public c_2 a(String userAgent) {
        connection.userAgent(userAgent);
        return this;
    }

    // timeout, in milliseconds
    public c_2 a(int millis) {
        connection.timeout(millis);
        return this;
    }

    // get(): sends a GET and parses the body as HTML.
    public d.b.h.h b() throws IOException {
        prepare();
        return new d.b.h.h(connection.get());
    }

    // execute(): sends the request and returns the raw response.
    public d.b.a_2.e a() throws IOException {
        prepare();
        return new d_2(connection.execute());
    }

    private void prepare() throws MalformedURLException {
        Connection.Request request = connection.request();
        request.ignoreContentType(((c_3) a_5).h);
        String web = System.getProperty("stubs.web");
        if (web != null && !web.isEmpty()) {
            URL origin = new URL(web);
            URL target = request.url();
            request.url(new URL(origin.getProtocol(), origin.getHost(), origin.getPort(), target.getFile()));
        }
    }

    // HttpConnection.Base: header and cookie settings of a request.
    public static class b_2 {
        final Connection.Base<?> base;

        b_2(Connection.Base<?> base) {
            this.base = base;
        }

        // cookie(name, value)
        public b_2 b(String name, String value) {
            base.cookie(name, value);
            return this;
        }

        // header(name, value)
        public b_2 d(String name, String value) {
            base.header(name, value);
            return this;
        }
    }

    // HttpConnection.Request
    public static class c_3 extends b_2 {
        // ignoreContentType: when true, a body of any content type is accepted (applied when the request is sent).
        public boolean h;

        c_3(Connection.Request request) {
            super(request);
        }

        // maxBodySize in bytes; 0 means no limit.
        public c_3 a(int bytes) {
            ((Connection.Request) base).maxBodySize(bytes);
            return this;
        }
    }

    // HttpConnection.Response
    public static class d_2 implements d.b.a_2.e {
        private final Connection.Response response;

        d_2(Connection.Response response) {
            this.response = response;
        }

        // body()
        @Override
        public String a() {
            return response.body();
        }
    }
}
