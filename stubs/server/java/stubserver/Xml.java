// Stands in for the product's server (which can't be had): a small XML element tree over the
// XML pull parser that Smack uses (xpp3), for the stanzas the stand-in reads and writes.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Holds an XML element as a name, a namespace, ordered attributes and a mixed list of child
 * elements and text strings. parse and read build the tree from an xpp3 pull parser. The chaining
 * builders (attr, add, text) assemble outgoing stanzas. write serializes the tree and emits xmlns
 * only where an element's namespace differs from the one it inherits.
 */
public class Xml {
    public final String name;
    public String ns;
    public final Map<String, String> attrs = new LinkedHashMap<String, String>();
    public final List<Object> children = new ArrayList<Object>();

    public Xml(String name, String ns) {
        this.name = name;
        this.ns = ns;
    }

    public static Xml parse(String text) throws Exception {
        XmlPullParser parser = new org.xmlpull.mxp1.MXParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new java.io.StringReader(text));
        while (parser.next() != XmlPullParser.START_TAG) {
        }
        return read(parser);
    }

    /** Reads the element the parser stands on, through its end tag. */
    public static Xml read(XmlPullParser parser) throws Exception {
        Xml element = new Xml(parser.getName(), parser.getNamespace());
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String prefix = parser.getAttributePrefix(i);
            element.attrs.put(prefix == null ? parser.getAttributeName(i) : prefix + ":" + parser.getAttributeName(i),
                    parser.getAttributeValue(i));
        }
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                element.children.add(read(parser));
            } else if (event == XmlPullParser.TEXT) {
                element.children.add(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                return element;
            }
        }
    }

    public String attr(String key) {
        return attrs.get(key);
    }

    public Xml attr(String key, Object value) {
        if (value != null) {
            attrs.put(key, String.valueOf(value));
        }
        return this;
    }

    public Xml add(Xml child) {
        children.add(child);
        return this;
    }

    /** Adds a child element holding text; no child when the value is null. */
    public Xml add(String childName, Object value) {
        if (value != null) {
            children.add(new Xml(childName, null).text(String.valueOf(value)));
        }
        return this;
    }

    public Xml text(String value) {
        children.add(value);
        return this;
    }

    public Xml child(String childName) {
        for (Xml child : elements()) {
            if (child.name.equals(childName)) {
                return child;
            }
        }
        return null;
    }

    /** First descendant with this name, depth first. */
    public Xml find(String childName) {
        for (Xml child : elements()) {
            if (child.name.equals(childName)) {
                return child;
            }
            Xml found = child.find(childName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public List<Xml> all(String childName) {
        List<Xml> list = new ArrayList<Xml>();
        for (Xml child : elements()) {
            if (childName == null || child.name.equals(childName)) {
                list.add(child);
            }
        }
        return list;
    }

    public List<Xml> elements() {
        List<Xml> list = new ArrayList<Xml>();
        for (Object child : children) {
            if (child instanceof Xml) {
                list.add((Xml) child);
            }
        }
        return list;
    }

    public Xml first() {
        List<Xml> list = elements();
        return list.isEmpty() ? null : list.get(0);
    }

    public String text() {
        StringBuilder builder = new StringBuilder();
        for (Object child : children) {
            if (child instanceof String) {
                builder.append(child);
            }
        }
        return builder.toString().trim();
    }

    public String childText(String childName) {
        Xml child = child(childName);
        return child == null ? null : child.text();
    }

    public Xml copy() {
        Xml copy = new Xml(name, ns);
        copy.attrs.putAll(attrs);
        for (Object child : children) {
            copy.children.add(child instanceof Xml ? ((Xml) child).copy() : child);
        }
        return copy;
    }

    @Override
    public String toString() {
        return toString(null);
    }

    /** The markup as it reads inside an element whose default namespace is inheritedNs. */
    public String toString(String inheritedNs) {
        StringBuilder builder = new StringBuilder();
        write(builder, inheritedNs);
        return builder.toString();
    }

    /** The children as markup, as they read inside this element. */
    public String inner() {
        StringBuilder builder = new StringBuilder();
        for (Object child : children) {
            builder.append(child instanceof Xml ? ((Xml) child).toString(ns) : escape((String) child));
        }
        return builder.toString();
    }

    private void write(StringBuilder builder, String parentNs) {
        builder.append('<').append(name);
        if (ns != null && !ns.equals(parentNs) && !attrs.containsKey("xmlns")) {
            builder.append(" xmlns=\"").append(escape(ns)).append('"');
        }
        for (Map.Entry<String, String> entry : attrs.entrySet()) {
            builder.append(' ').append(entry.getKey()).append("=\"").append(escape(entry.getValue())).append('"');
        }
        if (children.isEmpty()) {
            builder.append("/>");
            return;
        }
        builder.append('>');
        String inner = ns != null ? ns : parentNs;
        for (Object child : children) {
            if (child instanceof Xml) {
                ((Xml) child).write(builder, inner);
            } else {
                builder.append(escape((String) child));
            }
        }
        builder.append("</").append(name).append('>');
    }

    public static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
