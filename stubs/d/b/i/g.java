// Stand-in for jsoup's Parser (obfuscated d.b.i.g): holds the org.jsoup parser made for its tree builder.
package d.b.i;

public class g {

    final org.jsoup.parser.Parser parser;

    public g(m treeBuilder) {
        parser = treeBuilder.newParser();
    }
}
