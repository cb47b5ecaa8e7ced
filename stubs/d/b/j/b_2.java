// Stand-in for jsoup's Elements (obfuscated d.b.j.b_2): a list of wrapped elements; text comes from org.jsoup.
package d.b.j;

import java.util.ArrayList;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class b_2 extends ArrayList<d.b.h.h> {

    public b_2() {
    }

    public b_2(Elements elements) {
        super(elements.size());
        for (Element element : elements) {
            add(new d.b.h.h(element));
        }
    }

    // first(): the first element, or null when empty
    public d.b.h.h c() {
        return isEmpty() ? null : get(0);
    }

    // text(): the combined text of all elements, separated by spaces
    public String d() {
        Elements elements = new Elements(size());
        for (d.b.h.h item : this) {
            elements.add(item.element());
        }
        return elements.text();
    }
}
