package helper.web.cookie.parser;

/**
 * Reads single values out of a cookie string.
 */
public class FacebookCookie {

    /**
     * Gives the text between start and the next end, or up to the end of text when no end
     * follows. Null when text is null or start is not in it.
     */
    public static String subtractString(String text, String start, String end) {
        if (text == null || start == null) {
            return null;
        }
        int from = text.indexOf(start);
        if (from < 0) {
            return null;
        }
        from += start.length();
        int to = text.indexOf(end, from);
        return to < 0 ? text.substring(from) : text.substring(from, to);
    }
}
