// Stand-in for jsoup's TreeBuilder (obfuscated d.b.i.m): names which org.jsoup parser to use and runs a parse.
package d.b.i;

import java.io.Reader;

public abstract class m {

    // A fresh org.jsoup parser for this kind of markup.
    abstract org.jsoup.parser.Parser newParser();

    // parse(input, baseUri, parser)
    public d.b.h.h b(Reader input, String baseUri, g parser) {
        return new d.b.h.h(parser.parser.parseInput(input, baseUri));
    }
}
