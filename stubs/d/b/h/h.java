// Stand-in for jsoup's Element, also used for Documents (obfuscated d.b.h.h): wraps an org.jsoup.nodes.Element.
package d.b.h;

public class h {

    private final org.jsoup.nodes.Element element;

    public h(org.jsoup.nodes.Element element) {
        this.element = element;
    }

    // The wrapped jsoup element, for own code that needs more of it.
    public org.jsoup.nodes.Element element() {
        return element;
    }

    // select(css)
    public d.b.j.b_2 g(String css) {
        return new d.b.j.b_2(element.select(css));
    }

    @Override
    public String toString() {
        return element.toString();
    }
}
