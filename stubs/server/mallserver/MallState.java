/*
 * Stand-in for the mall backend, which can't be had here: the state the stand-in server
 * (MallServer) keeps in memory, loaded at start from stubs/server/seed.json, and the small JSON
 * helpers its handlers share. Keys starting with "_" are internal (passwords, groups, links) and
 * never leave the server.
 */
package mallserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Parses a JSON seed file into one mutable list of JSON objects per entity, plus maps from issued
 * tokens to a {kind, id} pair and from upload ids to bytes. The constructor derives each
 * category's level, root id and sorts before it reshapes the products, because shapeProduct copies
 * rootId, rootSort and level from the category. shapeProduct turns name lists into colour, size
 * and SKU arrays, turns image names into URL objects, and sets the stock state. The look-up
 * methods resolve a store by host, falling back to the default store. Store settings are the
 * template with the store's "_settings" laid over it, numbered from 1 in template order. The
 * static helpers read fields leniently, so a missing, null or unparsable value gives "" or 0. They
 * also page and sort lists, and pub strips every "_" key from nested objects and arrays before
 * data is sent out.
 */
final class MallState {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Host that serves the generated and uploaded images. */
    static final String IMAGE_HOST = "https://shop.example/img/";

    final long defaultStoreId;
    final JsonObject settingsTemplate;
    final JsonObject androidVersions;
    final List<JsonObject> stores, categories, products, memos, invitations, coupons, places, users, userStores,
            merchants, suppliers, addresses, cartDetails, userOrders, userOrderDetails, saleOrders, saleDetails,
            purchaseOrders, purchaseDetails, pushDevices, images, smsRequests;
    /** token -> {kind: "user" | "merchant", id} */
    final Map<String, JsonObject> tokens = new HashMap<>();
    /** uploaded image id -> bytes */
    final Map<Long, byte[]> uploads = new HashMap<>();

    MallState(Path seedFile) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
        defaultStoreId = lng(seed, "defaultStoreId");
        settingsTemplate = seed.getAsJsonObject("settings");
        androidVersions = seed.getAsJsonObject("androidVersions");
        stores = list(seed, "stores");
        categories = list(seed, "categories");
        products = list(seed, "products");
        memos = list(seed, "handyMemos");
        invitations = list(seed, "invitations");
        coupons = list(seed, "coupons");
        places = list(seed, "places");
        users = list(seed, "users");
        userStores = list(seed, "userStores");
        merchants = list(seed, "merchants");
        suppliers = list(seed, "suppliers");
        addresses = list(seed, "addresses");
        cartDetails = list(seed, "cartDetails");
        userOrders = list(seed, "userOrders");
        userOrderDetails = list(seed, "userOrderDetails");
        saleOrders = list(seed, "saleOrders");
        saleDetails = list(seed, "saleDetails");
        purchaseOrders = list(seed, "purchaseOrders");
        purchaseDetails = list(seed, "purchaseDetails");
        pushDevices = new ArrayList<>();
        images = new ArrayList<>();
        smsRequests = new ArrayList<>();
        for (JsonObject c : categories) {
            JsonObject root = c;
            while (lng(root, "parentId") > 0) root = byId(categories, lng(root, "parentId"));
            c.addProperty("level", lng(c, "parentId") > 0 ? 2 : 1);
            c.addProperty("rootId", lng(root, "id"));
            c.addProperty("rootSort", lng(root, "sort"));
            c.addProperty("categorySort", lng(c, "sort"));
            c.add("image", image(str(c, "image")));
        }
        for (JsonObject p : products) shapeProduct(p);
    }

    // ---------------------------------------------------------------- seed shaping

    /**
     * Turns a seed product (colours and sizes as names, image as a name) into the shape the app
     * reads: SkuAttr colours with their memo background, sizes, SKU colours with sizes, images,
     * category info, stock state.
     */
    void shapeProduct(JsonObject p) {
        JsonObject store = byId(stores, lng(p, "appMallStoreId"));
        JsonArray colorNames = p.has("colors") ? p.getAsJsonArray("colors") : new JsonArray();
        JsonArray sizeNames = p.has("sizes") ? p.getAsJsonArray("sizes") : new JsonArray();
        JsonArray colors = new JsonArray(), sizes = new JsonArray(), skuColors = new JsonArray(), productSizes = new JsonArray();
        JsonArray skuSizes = new JsonArray();
        for (JsonElement s : sizeNames) {
            JsonObject size = new JsonObject();
            size.addProperty("name", s.getAsString());
            sizes.add(size);
            skuSizes.add(size.deepCopy());
            productSizes.add(s.getAsString());
        }
        for (JsonElement c : colorNames) {
            JsonObject color = new JsonObject();
            color.addProperty("name", c.getAsString());
            color.addProperty("bgColor", colorBg(c.getAsString()));
            JsonObject sku = color.deepCopy();
            sku.add("sizes", skuSizes.deepCopy());
            color.add("values", productSizes.deepCopy());
            colors.add(color);
            skuColors.add(sku);
        }
        p.add("colors", colors);
        p.add("sizes", sizes);
        p.add("skuColors", skuColors);
        p.add("productSizes", productSizes);
        p.addProperty("hasSkuColor", skuColors.size() > 0);
        p.addProperty("noAttr", colors.size() == 0 && sizes.size() == 0);
        JsonArray imgs = new JsonArray(), urls = new JsonArray();
        if (p.has("images")) for (JsonElement n : p.getAsJsonArray("images")) {
            JsonObject img = image(n.getAsString());
            imgs.add(img);
            urls.add(str(img, "url"));
        }
        JsonObject main = image(str(p, "image"));
        p.add("image", main);
        p.addProperty("imageUrl", main == null ? "" : str(main, "staticUrl"));
        p.add("images", imgs);
        p.add("imageUrls", urls);
        p.addProperty("currency", str(store, "currencyName"));
        JsonObject cat = byId(categories, lng(p, "categoryId"));
        if (cat != null) {
            JsonObject info = new JsonObject();
            for (String k : new String[]{"id", "code", "name", "name2", "parentId", "rootId", "sort", "rootSort", "level"}) info.add(k, cat.get(k));
            p.add("category", info);
            p.addProperty("categoryName", str(cat, "name"));
            p.addProperty("categorySort", lng(cat, "sort"));
            p.addProperty("parentId", lng(cat, "parentId"));
            p.addProperty("rootId", lng(cat, "rootId"));
            JsonObject root = byId(categories, lng(cat, "rootId"));
            // the ids from the root down, comma-framed, as the app's cache filter matches them (",1,11,")
            p.addProperty("categoryPath", root == cat ? "," + lng(cat, "id") + "," : "," + lng(root, "id") + "," + lng(cat, "id") + ",");
        }
        if (!p.has("lastUpdateTime")) p.addProperty("lastUpdateTime", str(p, "createTime"));
        setStock(p, dbl(p, "sumStock"), p.has("statistic") ? dbl(p.getAsJsonObject("statistic"), "sumSale") : 0);
    }

    static void setStock(JsonObject p, double stock, double sold) {
        p.add("sumStock", num(stock));
        p.addProperty("outofStock", stock <= 0);
        p.addProperty("salability", stock <= 0 ? "SoldOut" : "OnSale");
        JsonObject st = new JsonObject();
        st.add("sumSale", num(sold));
        st.add("sumStock", num(stock));
        p.add("statistic", st);
    }

    String colorBg(String name) {
        for (JsonObject m : memos) {
            if ("ProductColorOption".equals(str(m, "type")) && name.equalsIgnoreCase(str(m, "memo"))) return str(m, "bgColor");
        }
        return "";
    }

    /** An ImageInfo for a generated image of that name (served by MallServer under /img/). */
    static JsonObject image(String name) {
        if (name == null || name.isEmpty()) return null;
        String url = IMAGE_HOST + name + ".png";
        JsonObject img = new JsonObject();
        img.addProperty("url", url);
        img.addProperty("staticUrl", url);
        img.addProperty("thumbnailUrl", url);
        img.addProperty("thumbnailStaticUrl", url);
        return img;
    }

    // ---------------------------------------------------------------- domain look-ups

    /** The store whose url names this host, or null. */
    JsonObject storeByHost(String host) {
        for (JsonObject s : stores) {
            String url = str(s, "url").toLowerCase(Locale.ROOT).replaceFirst("^https?://", "").replaceAll("/.*$", "");
            if (url.equals(host)) return s;
        }
        return null;
    }

    /** The store a store-level call (settings, categories, products, memos) addresses: by host, else the default store. */
    JsonObject storeFor(String host) {
        JsonObject s = storeByHost(host);
        return s != null ? s : byId(stores, defaultStoreId);
    }

    /** The store's settings: the template with the store's own "_settings" laid over it. */
    JsonObject settings(JsonObject store) {
        JsonObject all = new JsonObject();
        JsonObject own = store.has("_settings") ? store.getAsJsonObject("_settings") : new JsonObject();
        long id = 1;
        for (Map.Entry<String, JsonElement> e : settingsTemplate.entrySet()) {
            JsonObject s = e.getValue().getAsJsonObject().deepCopy();
            if (own.has(e.getKey())) for (Map.Entry<String, JsonElement> o : own.getAsJsonObject(e.getKey()).entrySet()) s.add(o.getKey(), o.getValue().deepCopy());
            s.addProperty("id", id++);
            s.addProperty("name", e.getKey());
            if (s.has("entity") && s.get("entity").isJsonPrimitive()) s.add("entity", image(s.get("entity").getAsString()));
            all.add(e.getKey(), s);
        }
        return all;
    }

    JsonObject setting(JsonObject store, String name) {
        return settings(store).getAsJsonObject(name);
    }

    /** The store's base currency entity. */
    JsonObject currency(JsonObject store) {
        return setting(store, "BaseCurrencyID").getAsJsonObject("entity");
    }

    /** The store's currency of that name (base, second or third), or its base currency. */
    JsonObject currencyNamed(JsonObject store, String name) {
        JsonObject all = settings(store);
        for (String k : new String[]{"BaseCurrencyID", "SecondCurrencyID", "ThirdCurrencyID"}) {
            JsonObject s = all.getAsJsonObject(k);
            if (s.has("entity") && s.get("entity").isJsonObject() && str(s.getAsJsonObject("entity"), "name").equalsIgnoreCase(name == null ? "" : name)) {
                return s.getAsJsonObject("entity");
            }
        }
        return currency(store);
    }

    JsonObject userByPhone(String phone) {
        for (JsonObject u : users) if (str(u, "phone").equals(phone)) return u;
        return null;
    }

    JsonObject link(long userId, long storeId) {
        for (JsonObject l : userStores) if (lng(l, "appUserId") == userId && lng(l, "appMallStoreId") == storeId) return l;
        return null;
    }

    String issueToken(String kind, long id) {
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject t = new JsonObject();
        t.addProperty("kind", kind);
        t.addProperty("id", id);
        tokens.put(token, t);
        return token;
    }

    /** The MallStore view of a store; added tells whether this user has it among his stores. */
    JsonObject mallStoreView(JsonObject store, long userId) {
        JsonObject v = store.deepCopy();
        v.addProperty("added", userId > 0 && link(userId, lng(store, "id")) != null);
        return v;
    }

    /** The UserStore view of a link: the link with the store's fields copied in and the store nested. */
    JsonObject userStoreView(JsonObject link) {
        JsonObject store = byId(stores, lng(link, "appMallStoreId"));
        JsonObject v = new JsonObject();
        for (String k : new String[]{"storeId", "storeName", "currencyName", "currencyCode", "defaultSalePackageType", "defaultSalePackageUnit",
                "mallZone", "mallClass", "url", "phone", "email", "intro", "logoUrl", "needInvitationCode", "enableRecommend", "memo", "recommend",
                "lastUpdateTime"}) {
            if (store.has(k)) v.add(k, store.get(k));
        }
        for (Map.Entry<String, JsonElement> e : link.entrySet()) v.add(e.getKey(), e.getValue().deepCopy());
        long lines = 0;
        for (JsonObject d : cartDetails) if (lng(d, "appUserId") == lng(link, "appUserId") && lng(d, "appMallStoreId") == lng(store, "id")) lines++;
        v.addProperty("numberInCart", lines);
        v.add("appMallStore", mallStoreView(store, lng(link, "appUserId")));
        return v;
    }

    // ---------------------------------------------------------------- JSON helpers

    static List<JsonObject> list(JsonObject seed, String key) {
        List<JsonObject> l = new ArrayList<>();
        if (seed.has(key)) for (JsonElement e : seed.getAsJsonArray(key)) l.add(e.getAsJsonObject());
        return l;
    }

    static String str(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return "";
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long lng(JsonObject o, String k) {
        String s = str(o, k);
        try {
            return s.isEmpty() ? 0 : (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double dbl(JsonObject o, String k) {
        String s = str(o, k);
        try {
            return s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean bool(JsonObject o, String k) {
        return Boolean.parseBoolean(str(o, k));
    }

    /** A number rounded to 4 places, written without ".0" when whole. */
    static JsonPrimitive num(double v) {
        double r = Math.round(v * 10000d) / 10000d;
        return r == Math.rint(r) && Math.abs(r) < 1e15 ? new JsonPrimitive((long) r) : new JsonPrimitive(r);
    }

    static JsonObject byId(List<JsonObject> l, long id) {
        for (JsonObject o : l) if (lng(o, "id") == id) return o;
        return null;
    }

    static long nextId(List<JsonObject> l) {
        long max = 0;
        for (JsonObject o : l) max = Math.max(max, lng(o, "id"));
        return max + 1;
    }

    static JsonArray arr(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(o);
        return a;
    }

    /** One page; a limit of 0 or less means all. */
    static List<JsonObject> page(List<JsonObject> l, int limit, int offset) {
        int from = Math.min(Math.max(offset, 0), l.size());
        int to = limit > 0 ? Math.min(from + limit, l.size()) : l.size();
        return new ArrayList<>(l.subList(from, to));
    }

    /** Sorts by a field, numbers by value and text without case; order "desc" reverses. */
    static void sort(List<JsonObject> l, String field, String order) {
        if (field == null || field.isEmpty()) return;
        Comparator<JsonObject> c = (a, b) -> {
            JsonElement x = a.get(field), y = b.get(field);
            boolean nx = x != null && x.isJsonPrimitive() && x.getAsJsonPrimitive().isNumber();
            boolean ny = y != null && y.isJsonPrimitive() && y.getAsJsonPrimitive().isNumber();
            if (nx && ny) return Double.compare(x.getAsDouble(), y.getAsDouble());
            return str(a, field).compareToIgnoreCase(str(b, field));
        };
        l.sort("desc".equalsIgnoreCase(order) ? c.reversed() : c);
    }

    static boolean contains(JsonObject o, String word, String... fields) {
        String w = word.toLowerCase(Locale.ROOT);
        for (String f : fields) if (str(o, f).toLowerCase(Locale.ROOT).contains(w)) return true;
        return false;
    }

    /** A deep copy without the internal "_" keys, for answers. */
    static JsonElement pub(JsonElement e) {
        if (e == null || e.isJsonNull() || e.isJsonPrimitive()) return e;
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(pub(x));
            return a;
        }
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
            if (!m.getKey().startsWith("_")) o.add(m.getKey(), pub(m.getValue()));
        }
        return o;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
    }
}
