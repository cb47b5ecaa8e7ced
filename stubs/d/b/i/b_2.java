// Stand-in for jsoup's HtmlTreeBuilder (obfuscated d.b.i.b_2): the HTML kind of tree builder.
package d.b.i;

public class b_2 extends m {

    public b_2() {
    }

    @Override
    org.jsoup.parser.Parser newParser() {
        return org.jsoup.parser.Parser.htmlParser();
    }
}
