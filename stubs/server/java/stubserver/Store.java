// Stands in for the product's server (which can't be had): its state, in memory, seeded from
// stubs/server/seed.xml. Records are field maps by kind (profile, org, dept, member, group, config...).
package stubserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class Store {
    private final Map<String, List<Map<String, String>>> kinds = new LinkedHashMap<String, List<Map<String, String>>>();
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis() / 1000 * 1000);

    public static Store load(File seed) throws Exception {
        Store store = new Store();
        Xml root = Xml.parse(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
        for (Xml element : root.elements()) {
            Map<String, String> record = store.insert(element.name, new LinkedHashMap<String, String>(element.attrs));
            if (record.get("src") != null) {
                // a seeded file's bytes lie beside the seed
                File src = new File(seed.getParentFile(), record.get("src"));
                record.put("src", src.getPath());
                record.put("fileSize", String.valueOf(src.length()));
            }
        }
        return store;
    }

    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public synchronized List<Map<String, String>> list(String kind) {
        List<Map<String, String>> list = kinds.get(kind);
        if (list == null) {
            list = new ArrayList<Map<String, String>>();
            kinds.put(kind, list);
        }
        return list;
    }

    public synchronized Map<String, String> insert(String kind, Map<String, String> record) {
        list(kind).add(record);
        return record;
    }

    /** Records of a kind whose fields equal every given key/value pair (pairs: key, value, key, value...). */
    public synchronized List<Map<String, String>> where(String kind, String... pairs) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> record : list(kind)) {
            boolean match = true;
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                if (!pairs[i + 1].equals(record.get(pairs[i]))) {
                    match = false;
                }
            }
            if (match) {
                found.add(record);
            }
        }
        return found;
    }

    public synchronized Map<String, String> one(String kind, String... pairs) {
        List<Map<String, String>> found = where(kind, pairs);
        return found.isEmpty() ? null : found.get(0);
    }

    public synchronized boolean remove(String kind, Map<String, String> record) {
        return list(kind).remove(record);
    }

    /** The account for a profile id, a mobile number or a user name. */
    public Map<String, String> account(String key) {
        if (key == null) {
            return null;
        }
        String local = key.contains("@") ? key.substring(0, key.indexOf('@')) : key;
        Map<String, String> profile = one("profile", "profile-id", local);
        if (profile == null) {
            profile = one("profile", "mobile", local);
        }
        if (profile == null) {
            profile = one("profile", "user-name", local);
        }
        return profile;
    }

    public String config(String key) {
        Map<String, String> config = one("config", "key", key);
        return config == null ? null : config.get("value");
    }
}
