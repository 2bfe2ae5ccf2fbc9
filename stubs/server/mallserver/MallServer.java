/*
 * Stand-in for the mall backend, which can't be had here. One HTTPS server answers every host
 * name the app uses (stubs/server/hosts maps them to 127.0.0.1; stubs/server/stub.p12 holds the
 * key and a certificate naming them all) and routes by path: the account, store, cart, order,
 * address, coupon, upload, update and push calls of StoreApi, StoreApi2, UserApi, UpdateApi, the
 * merchant's purchase orders of PurchaseApi, and the geocoding call to www.mapquestapi.com.
 * Answers are computed from the request and the in-memory state loaded from stubs/server/seed.json.
 * No SMS gateway: a password-reset code is written to stdout.
 *
 * Start: java -cp <test classes + gson> mallserver.MallServer [port]   (default 443, needs root)
 * Tests: MallServer s = new MallServer(); s.start(); ... s.stop();
 */
package mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

import static mallserver.MallState.arr;
import static mallserver.MallState.bool;
import static mallserver.MallState.byId;
import static mallserver.MallState.contains;
import static mallserver.MallState.dbl;
import static mallserver.MallState.lng;
import static mallserver.MallState.nextId;
import static mallserver.MallState.now;
import static mallserver.MallState.num;
import static mallserver.MallState.page;
import static mallserver.MallState.pub;
import static mallserver.MallState.sort;
import static mallserver.MallState.str;

public final class MallServer {
    /** Error codes of this backend beside the ones particular calls check (register, reset, invitation). */
    static final int INVALID = 1, WRONG_PASSWORD = 3, NOT_LOGGED_IN = 401;
    static final long SMS_RESEND_MS = 60_000, SMS_VALID_MS = 10 * 60_000;
    static final int SMS_MAX_TRIES = 5;

    interface Route {
        Object handle(Req r) throws Exception;
    }

    /** A non-ResData answer (image, APK, the geocoder's own JSON). */
    static final class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private final Path dir;
    private final int port;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, byte[]> generatedImages = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private MallState st;
    private HttpsServer server;
    private ExecutorService pool;

    /** Reads stubs/server (or -Dmallserver.dir) and binds 127.0.0.1:443 (or -Dmallserver.port). */
    public MallServer() {
        this(Paths.get(System.getProperty("mallserver.dir", "stubs/server")), Integer.getInteger("mallserver.port", 443));
    }

    public MallServer(Path dir, int port) {
        this.dir = dir;
        this.port = port;
        // account (UserApi)
        route("POST /be/api/app/user/register", this::register);
        route("POST /be/api/app/user/login", this::login);
        route("POST /be/api/user/login", this::merchantLogin);
        route("GET /be/api/app/user/profile", this::profile);
        route("PUT /be/api/app/user/profile", this::updateProfile);
        route("PUT /be/api/app/user/password", this::changePassword);
        route("POST /be/api/app/user/send-password-sms", this::sendPasswordSms);
        route("POST /be/api/app/user/confirm-password-sms", this::confirmPasswordSms);
        // store catalogue (StoreApi2, on the store's own host)
        route("GET /be/api/system-setting/common", this::commonSettings);
        route("GET /be/api/system-setting/group-settings", this::groupSettings);
        route("GET /be/api/app/store/product/categories", this::categories);
        route("GET /be/api/app/user/products", this::products);
        route("GET /be/api/app/user/product", this::product);
        route("GET /be/api/handy/memos", this::handyMemos);
        route("GET /geocoding/v1/address", this::geocode);
        // user stores and the mall (StoreApi)
        route("POST /be/api/app/user/store", this::addStoreByInvitation);
        route("POST /be/api/app/user/add-store", this::addStore);
        route("DELETE /be/api/app/user/stores", this::deleteStores);
        route("GET /be/api/app/user/stores", this::userStores);
        route("GET /be/api/app/user/mall-stores", r -> mallStores(r, false));
        route("GET /be/api/app/user/recommended-mall-stores", r -> mallStores(r, true));
        // carts and user orders
        route("GET /be/api/app/user/carts", this::carts);
        route("GET /be/api/app/user/cart", this::cart);
        route("POST /be/api/app/user/cart/details", this::addCartDetails);
        route("DELETE /be/api/app/user/cart/details", this::deleteCartDetails);
        route("DELETE /be/api/app/user/carts/stores", this::deleteCartStores);
        route("POST /be/api/app/user/cart/reload-commit", this::commitCart);
        route("GET /be/api/app/user/orders", this::userOrders);
        route("GET /be/api/app/user/order/details", this::userOrderDetails);
        route("POST /be/api/app/user/orders/rebuy", this::rebuy);
        route("GET /be/api/app/user/store/sale/order", this::storeSaleOrder);
        // sale orders, coupons, addresses
        route("POST /be/api/app/user/sale/order", this::createSaleOrder);
        route("POST /be/api/app/user/sale/details", this::addSaleDetails);
        route("POST /be/api/app/user/sale/order/save-commit", this::saveSaleOrder);
        route("GET /be/api/app/user/sale/orders", this::saleOrders);
        route("GET /be/api/app/user/sale/details", this::saleDetails);
        route("GET /be/api/app/user/coupon/release", this::coupon);
        route("POST /be/api/app/user/address", this::addAddress);
        route("PUT /be/api/app/user/address", this::updateAddress);
        route("GET /be/api/app/user/addresses", this::userAddresses);
        route("DELETE /be/api/app/user/addresses", this::deleteAddresses);
        // resources, update check, push (StoreApi, UpdateApi)
        route("POST /be/api/resource/image", this::uploadImage);
        route("GET /be/api/mobile/android-version", this::androidVersion);
        route("POST /be/api/app/user/xiaomi-push/register", this::registerPush);
        // merchant purchase orders (PurchaseApi, on the merchant's host)
        route("GET /be/api/purchase/orders", this::purchaseOrders);
        route("GET /be/api/purchase/order/details", this::purchaseOrderDetails);
        route("PUT /be/api/purchase/order/details", this::updatePurchaseDetails);
        route("POST /be/api/purchase/order/app-import", this::importPurchaseOrder);
        route("POST /be/api/purchase/order/app-import-details", this::importPurchaseDetails);
        route("POST /be/api/purchase/order/app-save-commit", this::saveCommitPurchaseOrder);
    }

    private void route(String key, Route r) {
        routes.put(key, r);
    }

    // ================================================================ life cycle

    public synchronized void start() throws Exception {
        st = new MallState(dir.resolve("seed.json"));
        char[] pass = "stubpass".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("stub.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl) {
            @Override
            public void configure(HttpsParameters params) {
                // The app allows TLS 1.2 with ECDHE/DHE AES-128-GCM only; the JDK defaults include those.
                SSLParameters p = ssl.getDefaultSSLParameters();
                p.setProtocols(new String[]{"TLSv1.3", "TLSv1.2"});
                params.setSSLParameters(p);
            }
        });
        pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.createContext("/", this::serve);
        server.start();
        log("listening on https://127.0.0.1:" + port + " (seed " + dir.resolve("seed.json") + ")");
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
            log("stopped");
        }
    }

    /** The code last sent by "SMS" to that phone (also printed to stdout), or null. */
    public synchronized String smsCode(String phone) {
        synchronized (st) {
            for (int i = st.smsRequests.size() - 1; i >= 0; i--) {
                if (str(st.smsRequests.get(i), "phone").equals(phone)) return str(st.smsRequests.get(i), "code");
            }
            return null;
        }
    }

    /** The account a push device was registered under (xiaomi-push/register), or null. */
    public synchronized String pushAccount(String regId) {
        synchronized (st) {
            for (JsonObject d : st.pushDevices) if (str(d, "regId").equals(regId)) return str(d, "userAccount");
            return null;
        }
    }

    public static void main(String[] args) throws Exception {
        MallServer s = args.length > 0 ? new MallServer(Paths.get(System.getProperty("mallserver.dir", "stubs/server")), Integer.parseInt(args[0]))
                : new MallServer();
        s.start();
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    private static void log(String msg) {
        System.out.println("[mallserver] " + msg);
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        String what = ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI();
        try {
            Req r = new Req(ex);
            Route route = routes.get(r.method + " " + r.path);
            Object result;
            if (route == null) {
                result = file(r);
            } else {
                synchronized (st) {
                    result = route.handle(r);
                }
            }
            if (result instanceof Raw) {
                type = ((Raw) result).type;
                out = ((Raw) result).bytes;
            } else {
                out = envelope(0, "", (JsonElement) result);
            }
        } catch (Req.ApiError e) {
            status = e.code == 404 ? 404 : 200;
            out = envelope(e.code, e.getMessage(), e.data);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = envelope(500, String.valueOf(e), null);
        }
        log(what + " -> " + status + (type.startsWith("application/json") && out.length < 300 ? " " + new String(out, StandardCharsets.UTF_8) : ""));
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The ResData envelope: error {code, message} and data. */
    private static byte[] envelope(int code, String message, JsonElement data) {
        JsonObject err = new JsonObject();
        err.addProperty("code", code);
        err.addProperty("message", message == null ? "" : message);
        JsonObject res = new JsonObject();
        res.add("error", err);
        if (data != null) res.add("data", pub(data));
        return MallState.GSON.toJson(res).getBytes(StandardCharsets.UTF_8);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.add((String) kv[i], num(((Number) v).doubleValue()));
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else if (v != null) o.addProperty((String) kv[i], v.toString());
        }
        return o;
    }

    private JsonObject user(Req r) {
        JsonObject t = r.token == null ? null : st.tokens.get(r.token);
        if (t == null || !"user".equals(str(t, "kind"))) throw new Req.ApiError(NOT_LOGGED_IN, "Please log in");
        return byId(st.users, lng(t, "id"));
    }

    private long optionalUserId(Req r) {
        JsonObject t = r.token == null ? null : st.tokens.get(r.token);
        return t != null && "user".equals(str(t, "kind")) ? lng(t, "id") : 0;
    }

    private static <T> T found(T o, String what) {
        if (o == null) throw new Req.ApiError(INVALID, what + " not found");
        return o;
    }

    // ================================================================ account

    private Object register(Req r) {
        String phone = r.s("phone"), password = r.s("password");
        if (empty(phone)) throw new Req.ApiError(100, "Phone is empty");
        if (empty(password)) throw new Req.ApiError(110, "Password is empty");
        if (st.userByPhone(phone.trim()) != null) throw new Req.ApiError(101, "Phone already registered");
        long id = nextId(st.users);
        JsonObject u = obj("id", id, "userId", id, "phone", phone.trim(), "role", "AppUser", "language", "en", "_avatarId", 0,
                "loginTimes", 0, "blocked", false, "deleted", false, "_password", password);
        for (String k : new String[]{"name", "city", "country", "memo", "email", "idNo", "birthday", "gender"}) {
            if (r.s(k) != null) u.addProperty(k, r.s(k));
        }
        st.users.add(u);
        JsonObject p = u.deepCopy();
        p.addProperty("accessToken", st.issueToken("user", id));
        return p;
    }

    private Object login(Req r) {
        JsonObject u = st.userByPhone(r.s("phone") == null ? "" : r.s("phone").trim());
        if (u == null || !str(u, "_password").equals(r.s("password"))) throw new Req.ApiError(WRONG_PASSWORD, "Wrong phone or password");
        if (!empty(r.s("language"))) u.addProperty("language", r.s("language"));
        u.addProperty("loginTimes", lng(u, "loginTimes") + 1);
        u.addProperty("lastLoginIp", r.ex.getRemoteAddress().getAddress().getHostAddress());
        return obj("accessToken", st.issueToken("user", lng(u, "id")), "language", str(u, "language"), "userId", lng(u, "id"));
    }

    /** The merchant login of a store's own backend (purchase screens): username and password. */
    private Object merchantLogin(Req r) {
        JsonObject store = st.storeByHost(r.host);
        for (JsonObject m : st.merchants) {
            if ((store == null || lng(m, "appMallStoreId") == lng(store, "id")) && str(m, "username").equals(r.s("username"))
                    && str(m, "_password").equals(r.s("password"))) {
                return obj("accessToken", st.issueToken("merchant", lng(m, "id")), "language", "en", "userId", lng(m, "id"));
            }
        }
        throw new Req.ApiError(WRONG_PASSWORD, "Wrong username or password");
    }

    /** The profile; with appMallStoreId also the user's standing in that store (block, price group, VAT rate). */
    private Object profile(Req r) {
        JsonObject p = user(r).deepCopy();
        long storeId = r.l("appMallStoreId");
        if (storeId > 0) {
            JsonObject store = found(byId(st.stores, storeId), "Store");
            JsonObject link = st.link(lng(p, "id"), storeId);
            String group = link == null ? "" : str(link, "_groupPrice");
            String vat = link == null ? "" : str(link, "_vatRate");
            p.addProperty("storeBlockUser", link != null && bool(link, "storeBlockUser"));
            p.addProperty("groupPrice", group.isEmpty() ? str(st.setting(store, "AppDefaultPriceGroup"), "value") : group);
            p.addProperty("vatRate", vat.isEmpty() ? str(st.setting(store, "DefaultTax"), "value") : vat);
        }
        return p;
    }

    /**
     * With a positive avatarId only the avatar changes; otherwise the profile fields sent. The
     * answers give the avatar itself; its id stays here.
     */
    private Object updateProfile(Req r) {
        JsonObject u = user(r);
        long avatarId = r.l("avatarId");
        if (avatarId > 0) {
            JsonObject img = found(byId(st.images, avatarId), "Image");
            u.addProperty("_avatarId", avatarId);
            u.add("avatar", obj("url", str(img, "url"), "name", str(img, "name"), "mime", str(img, "mime")));
        } else {
            for (String k : new String[]{"name", "email", "idNo", "birthday", "gender"}) {
                if (r.body.has(k)) u.add(k, r.body.get(k));
            }
        }
        return u.deepCopy();
    }

    private Object changePassword(Req r) {
        JsonObject u = user(r);
        if (!str(u, "_password").equals(r.s("password"))) throw new Req.ApiError(WRONG_PASSWORD, "Wrong password");
        if (empty(r.s("newPassword"))) throw new Req.ApiError(110, "Password is empty");
        u.addProperty("_password", r.s("newPassword"));
        return obj("id", lng(u, "id"));
    }

    /** Starts a reset: a 6-digit code "sent" to the phone (printed here). Within a minute the same request is reused (code 10). */
    private Object sendPasswordSms(Req r) {
        String phone = r.s("phone");
        if (empty(phone)) throw new Req.ApiError(100, "Phone is empty");
        if (st.userByPhone(phone.trim()) == null) throw new Req.ApiError(INVALID, "Phone not registered");
        long now = System.currentTimeMillis();
        JsonObject last = lastSms(phone.trim());
        if (last != null && now - lng(last, "created") < SMS_RESEND_MS) {
            throw new Req.ApiError(10, "Code already sent", obj("requestId", str(last, "requestId")));
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        JsonObject req = obj("requestId", java.util.UUID.randomUUID().toString(), "phone", phone.trim(), "code", code, "created", now, "tries", 0);
        st.smsRequests.add(req);
        log("SMS to " + phone.trim() + ": verification code " + code + " (request " + str(req, "requestId") + ")");
        return obj("requestId", str(req, "requestId"));
    }

    /** Codes: 2 no such request, 6 expired, 16 wrong code, 17 too many wrong codes. */
    private Object confirmPasswordSms(Req r) {
        String phone = r.s("phone") == null ? "" : r.s("phone").trim();
        JsonObject req = null;
        for (JsonObject q : st.smsRequests) if (str(q, "requestId").equals(r.s("requestId"))) req = q;
        if (req == null && empty(r.s("requestId"))) req = lastSms(phone);
        if (req == null || !str(req, "phone").equals(phone)) throw new Req.ApiError(2, "Request not found");
        if (System.currentTimeMillis() - lng(req, "created") > SMS_VALID_MS) {
            st.smsRequests.remove(req);
            throw new Req.ApiError(6, "Request expired");
        }
        if (lng(req, "tries") >= SMS_MAX_TRIES) throw new Req.ApiError(17, "Too many wrong codes");
        if (!str(req, "code").equals(r.s("code"))) {
            req.addProperty("tries", lng(req, "tries") + 1);
            if (lng(req, "tries") >= SMS_MAX_TRIES) throw new Req.ApiError(17, "Too many wrong codes");
            throw new Req.ApiError(16, "Wrong code");
        }
        if (empty(r.s("password"))) throw new Req.ApiError(110, "Password is empty");
        JsonObject u = st.userByPhone(phone);
        u.addProperty("_password", r.s("password"));
        st.smsRequests.remove(req);
        return obj("id", lng(u, "id"), "requestId", str(req, "requestId"));
    }

    private JsonObject lastSms(String phone) {
        for (int i = st.smsRequests.size() - 1; i >= 0; i--) {
            if (str(st.smsRequests.get(i), "phone").equals(phone)) return st.smsRequests.get(i);
        }
        return null;
    }

    // ================================================================ store catalogue

    private Object commonSettings(Req r) {
        return st.settings(st.storeFor(r.host));
    }

    private Object groupSettings(Req r) {
        JsonObject all = st.settings(st.storeFor(r.host)), group = new JsonObject();
        for (Map.Entry<String, JsonElement> e : all.entrySet()) {
            if (str(e.getValue().getAsJsonObject(), "_group").equals(r.s("groupName"))) group.add(e.getKey(), e.getValue());
        }
        return obj("systemSettings", group);
    }

    /** Categories under parentId (all levels when searching), each with its direct children and product count. */
    private Object categories(Req r) {
        JsonObject store = st.storeFor(r.host);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : st.categories) {
            if (lng(c, "appMallStoreId") != lng(store, "id")) continue;
            if (empty(r.s("searchWord")) ? lng(c, "parentId") == r.l("parentId") : contains(c, r.s("searchWord"), "name", "name2", "code")) list.add(c);
        }
        sort(list, r.s("orderBy"), r.s("order"));
        JsonArray out = new JsonArray();
        for (JsonObject c : page(list, r.i("limit"), r.i("offset"))) out.add(categoryView(c));
        long without = st.products.stream().filter(p -> lng(p, "appMallStoreId") == lng(store, "id") && lng(p, "categoryId") == 0).count();
        return obj("total", list.size(), "productCountWithoutCategory", without, "productCategories", out);
    }

    private JsonObject categoryView(JsonObject c) {
        JsonObject v = c.deepCopy();
        JsonArray children = new JsonArray();
        List<JsonObject> subs = new ArrayList<>();
        for (JsonObject s : st.categories) if (lng(s, "parentId") == lng(c, "id")) subs.add(s);
        sort(subs, "sort", "desc");
        for (JsonObject s : subs) children.add(categoryView(s));
        v.add("children", children);
        v.addProperty("showSubClass", children.size() > 0);
        Set<Long> ids = subtree(lng(c, "id"));
        v.addProperty("productCount", st.products.stream().filter(p -> ids.contains(lng(p, "categoryId"))).count());
        return v;
    }

    private Set<Long> subtree(long categoryId) {
        Set<Long> ids = new HashSet<>();
        ids.add(categoryId);
        for (boolean grown = true; grown; ) {
            grown = false;
            for (JsonObject c : st.categories) if (ids.contains(lng(c, "parentId")) && ids.add(lng(c, "id"))) grown = true;
        }
        return ids;
    }

    /** productIds wins; otherwise the store's products by category (with sub-categories), word, flags, sort and page. */
    private Object products(Req r) {
        JsonObject store = st.storeFor(r.host);
        List<JsonObject> list = new ArrayList<>();
        if (!empty(r.s("productIds"))) {
            Set<Long> ids = new HashSet<>();
            for (String s : r.s("productIds").split(",")) if (!s.trim().isEmpty()) ids.add(Long.parseLong(s.trim()));
            for (JsonObject p : st.products) if (ids.contains(lng(p, "id"))) list.add(p);
        } else {
            Set<Long> cats = r.l("categoryId") > 0 ? subtree(r.l("categoryId")) : null;
            String word = r.s("searchWord");
            for (JsonObject p : st.products) {
                if (lng(p, "appMallStoreId") != lng(store, "id") || bool(p, "deleted")) continue;
                if (cats != null && !cats.contains(lng(p, "categoryId"))) continue;
                if (!empty(word) && !contains(p, word.trim(), "title1", "title2", "productNumber", "barCode1", "brand")) continue;
                if (r.l("onlyNewArrival") > 0 && !bool(p, "newArrival")) continue;
                if (r.l("onlyRecommended") > 0 && !bool(p, "recommended")) continue;
                if (r.l("onlySpecialPrice") > 0 && !bool(p, "specialPrice")) continue;
                list.add(p);
            }
            String orderBy = r.s("orderBy");
            sort(list, "productCategorySort".equals(orderBy) ? "categorySort" : orderBy, r.s("order"));
            return obj("list", arr(page(list, r.i("limit"), r.i("offset"))), "total", list.size());
        }
        return obj("list", arr(list), "total", list.size());
    }

    private Object product(Req r) {
        return found(byId(st.products, r.l("id")), "Product");
    }

    private Object handyMemos(Req r) {
        Set<String> types = new HashSet<>();
        String t = !empty(r.s("type")) ? r.s("type") : r.s("types");
        if (!empty(t)) for (String s : t.split(",")) types.add(s.trim());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : st.memos) {
            if (!types.isEmpty() && !types.contains(str(m, "type"))) continue;
            if (!empty(r.s("searchWord")) && !contains(m, r.s("searchWord"), "memo")) continue;
            list.add(m);
        }
        sort(list, empty(r.s("orderBy")) ? "sort" : r.s("orderBy"), empty(r.s("orderBy")) ? "desc" : r.s("order"));
        return obj("total", list.size(), "handyMemos", arr(page(list, r.i("limit"), r.i("offset"))));
    }

    /** MapQuest's own shape (no ResData): "lat,lng" gives the nearest place of the seed table, other text the places naming it. */
    private Object geocode(Req r) {
        // MapQuest's geocoding service refuses a request that lacks a valid key parameter, but
        // this stub never reads a key, so any request gets an answer.
        String location = r.s("location") == null ? "" : r.s("location").trim();
        JsonObject info = obj("statuscode", 0, "messages", new JsonArray());
        JsonArray locations = new JsonArray();
        Matcher m = Pattern.compile("^(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)$").matcher(location);
        if (location.isEmpty()) {
            info = obj("statuscode", 400, "messages", new JsonArray());
            info.getAsJsonArray("messages").add("Illegal argument from request: Insufficient info for location");
        } else if (m.matches()) {
            double lat = Double.parseDouble(m.group(1)), lng = Double.parseDouble(m.group(2)), best = Double.MAX_VALUE;
            JsonObject nearest = null;
            for (JsonObject p : st.places) {
                JsonObject ll = p.getAsJsonObject("latLng");
                double d = Math.pow(dbl(ll, "lat") - lat, 2) + Math.pow((dbl(ll, "lng") - lng) * Math.cos(Math.toRadians(lat)), 2);
                if (d < best) {
                    best = d;
                    nearest = p;
                }
            }
            if (nearest != null) locations.add(nearest);
        } else {
            for (JsonObject p : st.places) {
                if (contains(p, location, "street", "adminArea6", "adminArea5", "adminArea4", "adminArea3", "adminArea1", "postalCode")) locations.add(p);
            }
        }
        JsonObject result = obj("providedLocation", obj("location", location), "locations", locations);
        JsonArray results = new JsonArray();
        if (!location.isEmpty()) results.add(result);
        JsonObject body = obj("info", info, "results", results);
        return new Raw("application/json; charset=utf-8", MallState.GSON.toJson(pub(body)).getBytes(StandardCharsets.UTF_8));
    }

    // ================================================================ user stores and the mall

    private JsonObject addLink(JsonObject u, JsonObject store, String source) {
        JsonObject link = st.link(lng(u, "id"), lng(store, "id"));
        if (link == null) {
            link = obj("id", nextId(st.userStores), "appUserId", lng(u, "id"), "appMallStoreId", lng(store, "id"), "source", source,
                    "userBlockStore", false, "storeBlockUser", false, "lastViewTime", 0, "creatorId", lng(u, "id"), "deleted", false);
            st.userStores.add(link);
        }
        return link;
    }

    /** Codes: 100 unknown invitation, 101 expired, 102 used up. */
    private Object addStoreByInvitation(Req r) {
        JsonObject u = user(r);
        String code = r.s("invitationCode") == null ? "" : r.s("invitationCode").trim();
        JsonObject inv = null;
        for (JsonObject i : st.invitations) if (str(i, "code").equalsIgnoreCase(code)) inv = i;
        if (inv == null) throw new Req.ApiError(100, "Invitation not found");
        if (str(inv, "expireTime").compareTo(now()) < 0) throw new Req.ApiError(101, "Invitation expired");
        if (lng(inv, "used") >= lng(inv, "maxUses")) throw new Req.ApiError(102, "Invitation used up");
        inv.addProperty("used", lng(inv, "used") + 1);
        return st.userStoreView(addLink(u, byId(st.stores, lng(inv, "appMallStoreId")), "Invitation"));
    }

    /** By the numeric appMallStoreId, or by the store's text storeId. */
    private Object addStore(Req r) {
        JsonObject u = user(r), store = null;
        if (r.l("appMallStoreId") > 0) store = byId(st.stores, r.l("appMallStoreId"));
        else for (JsonObject s : st.stores) if (str(s, "storeId").equalsIgnoreCase(r.s("storeId") == null ? "" : r.s("storeId").trim())) store = s;
        if (store == null) throw new Req.ApiError(100, "Store not found");
        return st.userStoreView(addLink(u, store, "Mall"));
    }

    private Object deleteStores(Req r) {
        JsonObject u = user(r);
        List<Long> ids = r.ids("appMallStoreIds");
        st.userStores.removeIf(l -> lng(l, "appUserId") == lng(u, "id") && ids.contains(lng(l, "appMallStoreId")));
        return userStores(r);
    }

    private Object userStores(Req r) {
        JsonObject u = user(r);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject l : st.userStores) {
            if (lng(l, "appUserId") != lng(u, "id")) continue;
            JsonObject v = st.userStoreView(l);
            if (!empty(r.s("searchWord")) && !contains(v, r.s("searchWord"), "storeName", "storeId", "intro")) continue;
            if (!empty(r.s("mallZone")) && !"Globle".equalsIgnoreCase(r.s("mallZone")) && !str(v, "mallZone").equalsIgnoreCase(r.s("mallZone"))) continue;
            if (!empty(r.s("mallClass")) && !str(v, "mallClass").equalsIgnoreCase(r.s("mallClass"))) continue;
            list.add(v);
        }
        sort(list, r.s("orderBy"), r.s("order"));
        return obj("total", list.size(), "appUserStores", arr(page(list, r.i("limit"), r.i("offset"))));
    }

    /** Active stores of a zone ("Globle" = every zone) and class, by word or storeId; "added" marks the user's own. */
    private Object mallStores(Req r, boolean recommendedOnly) {
        long userId = optionalUserId(r);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : st.stores) {
            if (!"Active".equals(str(s, "status")) || bool(s, "deleted")) continue;
            if (recommendedOnly && !(bool(s, "recommend") && bool(s, "enableRecommend"))) continue;
            if (!empty(r.s("mallZone")) && !"Globle".equalsIgnoreCase(r.s("mallZone")) && !str(s, "mallZone").equalsIgnoreCase(r.s("mallZone"))) continue;
            if (!empty(r.s("mallClass")) && !str(s, "mallClass").equalsIgnoreCase(r.s("mallClass"))) continue;
            if (!empty(r.s("searchWord")) && !contains(s, r.s("searchWord"), "storeName", "storeId", "intro", "code")) continue;
            // a scanned store code names one store by its text storeId
            if (!empty(r.s("storeId")) && !str(s, "storeId").equalsIgnoreCase(r.s("storeId").trim())) continue;
            list.add(st.mallStoreView(s, userId));
        }
        sort(list, r.s("orderBy"), r.s("order"));
        return obj("total", list.size(), "appMallStores", arr(page(list, r.i("limit"), r.i("offset"))));
    }

    // ================================================================ carts

    private List<JsonObject> lines(long userId, long storeId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject d : st.cartDetails) {
            if (lng(d, "appUserId") == userId && (storeId == 0 || lng(d, "appMallStoreId") == storeId)) l.add(d);
        }
        return l;
    }

    /** A line priced from the product: number times the product's sale price. */
    private JsonObject priceLine(JsonObject line, JsonObject p, double number) {
        line.add("number", num(number));
        line.add("basePrice", num(dbl(p, "basePrice")));
        line.add("soPrice", num(dbl(p, "soPrice")));
        line.add("discount", num(dbl(p, "basePrice") > 0 ? dbl(p, "soPrice") / dbl(p, "basePrice") : 1));
        line.add("totalPrice", num(number * dbl(p, "soPrice")));
        return line;
    }

    /** Adds to the user's cart of the product's store, joining a line of the same product, colour and size. */
    private JsonObject addToCart(long userId, long storeId, long productId, String color, String size, double number, double packingNumber, String memo) {
        JsonObject p = found(byId(st.products, productId), "Product " + productId);
        if (lng(p, "appMallStoreId") != storeId) throw new Req.ApiError(INVALID, "Product " + productId + " is not sold by store " + storeId);
        JsonObject store = byId(st.stores, storeId), cur = st.currency(store);
        for (JsonObject d : lines(userId, storeId)) {
            if (lng(d, "productId") == productId && str(d, "color").equals(color == null ? "" : color) && str(d, "size").equals(size == null ? "" : size)) {
                d.add("packingNumber", num(dbl(d, "packingNumber") + packingNumber));
                d.addProperty("lastUpdateTime", now());
                d.add("unitNumber", num(dbl(d, "number") + number));
                return priceLine(d, p, dbl(d, "number") + number);
            }
        }
        JsonObject d = obj("id", nextId(st.cartDetails), "appUserId", userId, "appMallStoreId", storeId, "productId", productId,
                "color", color == null ? "" : color, "size", size == null ? "" : size, "packingNumber", packingNumber, "memo", memo,
                "deleted", false, "unitNumber", number, "packingBox", dbl(p, "packingBox"), "packingBigBag", dbl(p, "packingBigBag"),
                "packingBag", dbl(p, "packingBag"), "decimals", lng(cur, "decimals"), "currency", str(cur, "name"), "currencyId", lng(cur, "id"),
                "currencyType", str(cur, "type"), "bgColor", color == null ? "" : st.colorBg(color), "title1", str(p, "title1"),
                "title2", str(p, "title2"), "productNumber", str(p, "productNumber"), "staticUrl", str(p, "imageUrl"),
                "thumbnailStaticUrl", str(p, "imageUrl"), "colorsJson", p.get("colors").toString(), "sizesJson", p.get("sizes").toString(),
                "sku", productId + "_" + (color == null ? "" : color) + "_" + (size == null ? "" : size), "lastUpdateTime", now());
        st.cartDetails.add(d);
        return priceLine(d, p, number);
    }

    private JsonObject summary(List<JsonObject> lines, JsonObject cur) {
        double n = 0, packs = 0, total = 0;
        for (JsonObject d : lines) {
            n += dbl(d, "number");
            packs += dbl(d, "packingNumber");
            total += dbl(d, "totalPrice");
        }
        JsonObject s = obj("total", lines.size(), "sumNumber", n, "sumUnitNumber", n, "sumPackingNumber", packs, "sumTotalPrice", total,
                "sumBoxNumber", 0, "sumBigBagNumber", 0, "sumBagNumber", 0);
        if (cur != null) {
            s.addProperty("currencyDecimals", lng(cur, "decimals"));
            s.addProperty("currencyType", str(cur, "type"));
            s.addProperty("currencyName", str(cur, "name"));
        }
        return s;
    }

    private JsonObject cartView(long userId, JsonObject store) {
        List<JsonObject> lines = lines(userId, lng(store, "id"));
        JsonObject cur = st.currency(store), s = summary(lines, cur);
        String last = "";
        for (JsonObject d : lines) if (str(d, "lastUpdateTime").compareTo(last) > 0) last = str(d, "lastUpdateTime");
        return obj("appMallStoreId", lng(store, "id"), "appUserId", userId, "currencyId", lng(cur, "id"), "currencyName", str(cur, "name"),
                "currencyCode", str(cur, "code"), "currencyDecimals", lng(cur, "decimals"), "currencyType", str(cur, "type"),
                "defaultSalePackageUnit", str(store, "defaultSalePackageType"), "storeName", str(store, "storeName"),
                "storeLogoUrl", str(store, "logoUrl"), "storeUrl", str(store, "url"), "total", lines.size(), "sumNumber", s.get("sumNumber"),
                "sumPackingNumber", s.get("sumPackingNumber"), "sumTotalPrice", s.get("sumTotalPrice"), "lastUpdateTime", last,
                "storeVatRate", dbl(st.setting(store, "DefaultTax"), "value"));
    }

    /** One cart per store the user has lines in. */
    private Object carts(Req r) {
        JsonObject u = user(r);
        Map<Long, JsonObject> byStore = new LinkedHashMap<>();
        for (JsonObject d : lines(lng(u, "id"), 0)) byStore.putIfAbsent(lng(d, "appMallStoreId"), byId(st.stores, lng(d, "appMallStoreId")));
        List<JsonObject> carts = new ArrayList<>();
        for (JsonObject store : byStore.values()) carts.add(cartView(lng(u, "id"), store));
        return obj("total", carts.size(), "carts", arr(page(carts, r.i("limit"), r.i("offset"))), "summary", summary(lines(lng(u, "id"), 0), null));
    }

    private Object cart(Req r) {
        JsonObject u = user(r), store = found(byId(st.stores, r.l("appMallStoreId")), "Store");
        List<JsonObject> lines = lines(lng(u, "id"), lng(store, "id"));
        Set<Long> ids = new java.util.LinkedHashSet<>();
        for (JsonObject d : lines) ids.add(lng(d, "productId"));
        StringBuilder productIds = new StringBuilder();
        for (Long id : ids) productIds.append(id).append(',');
        return obj("total", lines.size(), "details", arr(lines), "productIds", productIds.toString(), "summary",
                summary(lines, st.currency(store)), "cart", cartView(lng(u, "id"), store));
    }

    private Object addCartDetails(Req r) {
        JsonObject u = user(r), store = found(byId(st.stores, r.l("appMallStoreId")), "Store");
        for (JsonElement e : r.list("details")) {
            JsonObject d = e.getAsJsonObject();
            double n = dbl(d, "number") > 0 ? dbl(d, "number") : dbl(d, "unitNumber");
            if (n <= 0) continue;
            addToCart(lng(u, "id"), lng(store, "id"), lng(d, "productId"), str(d, "color"), str(d, "size"), n,
                    dbl(d, "packingNumber") > 0 ? dbl(d, "packingNumber") : n, str(d, "memo"));
        }
        JsonObject s = summary(lines(lng(u, "id"), lng(store, "id")), null);
        return obj("appMallStoreId", lng(store, "id"), "sumNumber", s.get("sumNumber"), "totalPrice", s.get("sumTotalPrice"));
    }

    private Object deleteCartDetails(Req r) {
        JsonObject u = user(r);
        List<Long> ids = r.ids("ids");
        st.cartDetails.removeIf(d -> lng(d, "appUserId") == lng(u, "id") && ids.contains(lng(d, "id")));
        JsonObject s = summary(lines(lng(u, "id"), 0), null);
        return obj("sumNumber", s.get("sumNumber"), "totalPrice", s.get("sumTotalPrice"));
    }

    private Object deleteCartStores(Req r) {
        JsonObject u = user(r);
        List<Long> ids = r.ids("appMallStoreIds");
        st.cartDetails.removeIf(d -> lng(d, "appUserId") == lng(u, "id") && ids.contains(lng(d, "appMallStoreId")));
        JsonObject s = summary(lines(lng(u, "id"), 0), null);
        return obj("sumNumber", s.get("sumNumber"), "totalPrice", s.get("sumTotalPrice"));
    }

    // ================================================================ user orders (carts committed per store)

    private JsonObject address(JsonObject u, long id) {
        JsonObject a = byId(st.addresses, id);
        if (a == null || lng(a, "appUserId") != lng(u, "id")) throw new Req.ApiError(INVALID, "Address not found");
        return a;
    }

    /** The sent lines replace the store's cart and become one order; the cart is emptied. */
    private Object commitCart(Req r) {
        JsonObject u = user(r), store = found(byId(st.stores, r.l("appMallStoreId")), "Store");
        long userId = lng(u, "id"), storeId = lng(store, "id");
        JsonArray sent = r.list("details");
        if (sent.size() == 0) throw new Req.ApiError(INVALID, "The cart is empty");
        JsonObject addr = r.l("appUserAddressId") > 0 ? address(u, r.l("appUserAddressId")) : null;
        st.cartDetails.removeIf(d -> lng(d, "appUserId") == userId && lng(d, "appMallStoreId") == storeId);
        long orderId = nextId(st.userOrders);
        List<JsonObject> details = new ArrayList<>();
        for (JsonElement e : sent) {
            JsonObject d = e.getAsJsonObject();
            double n = dbl(d, "number") > 0 ? dbl(d, "number") : dbl(d, "unitNumber");
            if (n <= 0) continue;
            JsonObject p = found(byId(st.products, lng(d, "productId")), "Product " + lng(d, "productId"));
            JsonObject line = priceLine(obj("id", nextId(st.userOrderDetails), "appUserOrderId", orderId, "productId", lng(p, "id"),
                    "color", str(d, "color"), "size", str(d, "size"), "packingNumber", dbl(d, "packingNumber") > 0 ? dbl(d, "packingNumber") : n,
                    "memo", str(d, "memo")), p, n);
            st.userOrderDetails.add(line);
            details.add(line);
        }
        JsonObject cur = r.l("currencyId") > 0 ? obj("id", r.l("currencyId"), "code", r.s("currencyCode"), "name", r.s("currencyName"), "type", "")
                : st.currency(store);
        JsonObject s = summary(details, null);
        String date = now();
        long dayIndex = st.userOrders.stream().filter(o -> lng(o, "appUserId") == userId && str(o, "orderDateTime").startsWith(date.substring(0, 10))).count() + 1;
        JsonObject order = obj("id", orderId, "dayIndex", dayIndex, "orderDateTime", date, "auoId", "AUO" + orderId,
                "psoId", "PSO" + MallState.today() + "-" + orderId, "appUserAddressId", addr == null ? 0 : lng(addr, "id"), "status", "Processed",
                "appMallStoreId", storeId, "appUserId", userId, "currencyType", str(cur, "type"), "currencyCode", str(cur, "code"),
                "currencyName", str(cur, "name"), "sumNumber", s.get("sumNumber"), "sumPackingNumber", s.get("sumPackingNumber"),
                "totalPrice", s.get("sumTotalPrice"), "memo", r.s("memo"), "payType", r.s("payType"), "lastUpdateTime", date);
        st.userOrders.add(order);
        return obj("id", orderId, "appMallStoreId", storeId, "soId", str(order, "psoId"), "sumNumber", s.get("sumNumber"), "totalPrice", s.get("sumTotalPrice"));
    }

    private Object userOrders(Req r) {
        JsonObject u = user(r);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : st.userOrders) {
            if (lng(o, "appUserId") != lng(u, "id")) continue;
            if (!empty(r.s("searchWord")) && !contains(o, r.s("searchWord"), "psoId", "auoId", "memo")) continue;
            if (!empty(r.s("startDateTime")) && str(o, "orderDateTime").compareTo(r.s("startDateTime")) < 0) continue;
            if (!empty(r.s("endDateTime")) && str(o, "orderDateTime").compareTo(r.s("endDateTime")) > 0) continue;
            JsonObject v = o.deepCopy();
            v.add("appMallStore", st.mallStoreView(byId(st.stores, lng(o, "appMallStoreId")), lng(u, "id")));
            v.add("appUserAddress", byId(st.addresses, lng(o, "appUserAddressId")));
            list.add(v);
        }
        sort(list, empty(r.s("orderBy")) ? "orderDateTime" : r.s("orderBy"), empty(r.s("orderBy")) ? "desc" : r.s("order"));
        return obj("recordCount", list.size(), "appUserOrders", arr(page(list, r.i("limit"), r.i("offset"))));
    }

    private JsonObject ownOrder(JsonObject u, long id) {
        JsonObject o = byId(st.userOrders, id);
        if (o == null || lng(o, "appUserId") != lng(u, "id")) throw new Req.ApiError(INVALID, "Order not found");
        return o;
    }

    private Object userOrderDetails(Req r) {
        JsonObject o = ownOrder(user(r), r.l("appUserOrderId"));
        List<JsonObject> list = new ArrayList<>();
        Set<Long> ids = new java.util.LinkedHashSet<>();
        for (JsonObject d : st.userOrderDetails) {
            if (lng(d, "appUserOrderId") != lng(o, "id")) continue;
            list.add(d);
            ids.add(lng(d, "productId"));
        }
        sort(list, r.s("orderBy"), r.s("order"));
        StringBuilder productIds = new StringBuilder();
        for (Long id : ids) productIds.append(id).append(',');
        return obj("recordCount", list.size(), "appUserOrderDetails", arr(page(list, r.i("limit"), r.i("offset"))), "productIds", productIds.toString());
    }

    /** Puts the lines of the given orders back into the user's carts. */
    private Object rebuy(Req r) {
        JsonObject u = user(r);
        double n = 0;
        long storeId = 0;
        for (long id : r.ids("appUserOrderIds")) {
            JsonObject o = ownOrder(u, id);
            storeId = lng(o, "appMallStoreId");
            for (JsonObject d : st.userOrderDetails) {
                if (lng(d, "appUserOrderId") != id) continue;
                addToCart(lng(u, "id"), storeId, lng(d, "productId"), str(d, "color"), str(d, "size"), dbl(d, "number"), dbl(d, "packingNumber"), str(d, "memo"));
                n += dbl(d, "number");
            }
        }
        return obj("appMallStoreId", storeId, "sumNumber", n, "totalPrice", summary(lines(lng(u, "id"), storeId), null).get("sumTotalPrice"));
    }

    /** A store's placed sale order by store id and order id (the codes a merchant scans), as purchase-import data. */
    private Object storeSaleOrder(Req r) {
        JsonObject so = byId(st.saleOrders, r.l("hId"));
        JsonObject store = byId(st.stores, r.l("storeId"));
        if (store == null) for (JsonObject s : st.stores) if (str(s, "storeId").equals(r.s("storeId"))) store = s;
        if (so == null || store == null || lng(so, "appMallStoreId") != lng(store, "id") || "Draft".equals(str(so, "orderStatus"))) {
            throw new Req.ApiError(INVALID, "Order not found");
        }
        List<JsonObject> details = new ArrayList<>();
        for (JsonObject d : saleLines(lng(so, "id"))) {
            JsonObject p = byId(st.products, lng(d, "productId"));
            details.add(obj("productId", lng(d, "productId"), "color", str(d, "color"), "size", str(d, "size"), "number", dbl(d, "number"),
                    "soPrice", dbl(d, "soPrice"), "totalPrice", dbl(d, "totalPrice"), "unitNumber", dbl(d, "number"),
                    "unitPrice", dbl(p, "unitPrice"), "boxNumber", 0, "bigBagNumber", 0, "bagNumber", 0, "product", p));
        }
        return obj("currency", st.currency(store), "soId", str(so, "soId"), "orderDateTime", str(so, "orderDateTime"), "detailsCount", details.size(),
                "sumNumber", dbl(so, "sumNumber"), "totalPrice", dbl(so, "totalPrice"), "sumUnit", dbl(so, "sumNumber"), "sumBag", 0,
                "sumBigBag", 0, "sumBox", 0, "store", obj("storeName", str(store, "storeName"), "phone", str(store, "phone")),
                "details", arr(page(details, r.i("limit"), r.i("offset"))));
    }

    // ================================================================ sale orders (checkout of the store screen)

    private List<JsonObject> saleLines(long saleOrderId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject d : st.saleDetails) if (lng(d, "saleOrderId") == saleOrderId) l.add(d);
        return l;
    }

    private JsonObject ownSaleOrder(JsonObject u, long id) {
        JsonObject so = byId(st.saleOrders, id);
        if (so == null || lng(so, "appUserId") != lng(u, "id")) throw new Req.ApiError(INVALID, "Order not found");
        return so;
    }

    private void totalSaleOrder(JsonObject so) {
        JsonObject s = summary(saleLines(lng(so, "id")), null);
        so.add("sumNumber", s.get("sumNumber"));
        so.add("umUnit", s.get("sumNumber"));
        so.add("totalPrice", s.get("sumTotalPrice"));
        double pay = dbl(so, "totalPrice") + dbl(so, "vatPrice") - dbl(so, "couponPrice");
        so.add("totalPayPrice", num(Math.max(pay, 0)));
        so.add("unpaid", num(Math.max(pay, 0) - dbl(so, "paid")));
    }

    /** A draft order in the store the call addresses (the default store for api.example). */
    private Object createSaleOrder(Req r) {
        JsonObject u = user(r), store = st.storeFor(r.host), cur = st.currency(store);
        long id = nextId(st.saleOrders);
        JsonObject so = obj("id", id, "soId", "SO" + MallState.today() + "-" + id, "autoNumber", String.format("A%06d", id),
                "orderDateTime", now(), "currencyId", lng(cur, "id"), "currencyName", str(cur, "name"), "memo", r.s("memo"),
                "orderStatus", "Draft", "shippingStatus", "", "appUserId", lng(u, "id"), "appMallStoreId", lng(store, "id"),
                "vatPrice", 0, "couponPrice", 0, "paid", 0, "finalPaid", 0, "appUserCanceled", false, "salerId", 0);
        st.saleOrders.add(so);
        totalSaleOrder(so);
        return obj("id", id, "soId", str(so, "soId"), "appMallStoreId", lng(store, "id"));
    }

    private Object addSaleDetails(Req r) {
        JsonObject so = ownSaleOrder(user(r), r.l("saleOrderId"));
        if (!"Draft".equals(str(so, "orderStatus"))) throw new Req.ApiError(INVALID, "Order already submitted");
        for (JsonElement e : r.list("details")) {
            JsonObject d = e.getAsJsonObject();
            double n = dbl(d, "unitNumber") > 0 ? dbl(d, "unitNumber") : dbl(d, "number");
            if (n <= 0) continue;
            JsonObject p = found(byId(st.products, lng(d, "productId")), "Product " + lng(d, "productId"));
            if (lng(p, "appMallStoreId") != lng(so, "appMallStoreId")) throw new Req.ApiError(INVALID, "Product " + lng(p, "id") + " is not sold by this store");
            JsonObject line = null;
            for (JsonObject x : saleLines(lng(so, "id"))) {
                if (lng(x, "productId") == lng(p, "id") && str(x, "color").equals(str(d, "color")) && str(x, "size").equals(str(d, "size"))) line = x;
            }
            if (line == null) {
                line = saleLine(lng(so, "id"), p, str(d, "color"), str(d, "size"), str(d, "memo"));
                st.saleDetails.add(line);
            } else {
                n += dbl(line, "number");
            }
            priceLine(line, p, n);
            line.add("minus", num(Math.max(dbl(p, "basePrice") - dbl(p, "soPrice"), 0)));
        }
        totalSaleOrder(so);
        return obj("id", lng(so, "id"), "soId", str(so, "soId"), "sumNumber", dbl(so, "sumNumber"), "totalPrice", dbl(so, "totalPrice"));
    }

    private JsonObject saleLine(long saleOrderId, JsonObject p, String color, String size, String memo) {
        return obj("id", nextId(st.saleDetails), "saleOrderId", saleOrderId, "productId", lng(p, "id"), "productNumber", str(p, "productNumber"),
                "color", color, "size", size, "productTitle1", str(p, "title1"), "productTitle2", str(p, "title2"), "productImage", p.get("image"),
                "memo", memo);
    }

    /** Fills in delivery, payment and coupon, and places the order (NotPaid / NotShipped); the stock goes down. */
    private Object saveSaleOrder(Req r) {
        JsonObject u = user(r), so = ownSaleOrder(u, r.l("id"));
        if (!"Draft".equals(str(so, "orderStatus"))) throw new Req.ApiError(INVALID, "Order already submitted");
        List<JsonObject> lines = saleLines(lng(so, "id"));
        if (lines.isEmpty()) throw new Req.ApiError(INVALID, "The order has no lines");
        JsonObject store = byId(st.stores, lng(so, "appMallStoreId"));
        if (r.l("appUserAddressId") > 0) {
            address(u, r.l("appUserAddressId"));
            so.addProperty("appUserAddressId", r.l("appUserAddressId"));
        }
        for (String k : new String[]{"phone", "receiverName", "payType", "shippingType", "autoNumber", "sendingAddress", "sendingDate", "sendingTimeInfo", "sendingMemo"}) {
            if (r.s(k) != null) so.addProperty(k, r.s(k));
        }
        so.addProperty("sendingName", r.s("receiverName"));
        totalSaleOrder(so);
        if (bool(st.setting(store, "EnableSaleOrderTax"), "value")) {
            so.add("vatPrice", num(dbl(so, "totalPrice") * dbl(st.setting(store, "DefaultTax"), "value") / 100));
        }
        if (!empty(r.s("couponId"))) {
            JsonObject c = couponByCode(r.s("couponId"));
            JsonObject rule = c.getAsJsonObject("couponRule");
            if (bool(c, "used")) throw new Req.ApiError(INVALID, "Coupon already used");
            if (lng(c, "customerId") > 0 && lng(c, "customerId") != lng(u, "id")) throw new Req.ApiError(INVALID, "Coupon belongs to another user");
            String today = now().substring(0, 10);
            if (str(rule, "useStartDate").compareTo(today) > 0 || (!str(rule, "useEndDate").isEmpty() && str(rule, "useEndDate").compareTo(today) < 0)) {
                throw new Req.ApiError(INVALID, "Coupon not valid today");
            }
            if (dbl(so, "totalPrice") < dbl(rule, "useMinPrice")) throw new Req.ApiError(INVALID, "Coupon needs an order of at least " + str(rule, "useMinPrice"));
            c.addProperty("used", true);
            c.addProperty("customerId", lng(u, "id"));
            c.addProperty("posOrderId", str(so, "soId"));
            so.add("couponPrice", num(dbl(rule, "price")));
            so.addProperty("couponId", str(c, "couponId"));
        }
        so.addProperty("orderStatus", "NotPaid");
        so.addProperty("shippingStatus", "NotShipped");
        so.addProperty("orderDateTime", now());
        totalSaleOrder(so);
        for (JsonObject d : lines) {
            JsonObject p = byId(st.products, lng(d, "productId"));
            MallState.setStock(p, dbl(p, "sumStock") - dbl(d, "number"), dbl(p.getAsJsonObject("statistic"), "sumSale") + dbl(d, "number"));
        }
        return obj("id", lng(so, "id"), "soId", str(so, "soId"), "appMallStoreId", lng(so, "appMallStoreId"), "sumNumber", dbl(so, "sumNumber"),
                "totalPrice", dbl(so, "totalPayPrice"));
    }

    /** Placed orders by status (All / NotPaid / NotShipped / Finished) and order number. */
    private Object saleOrders(Req r) {
        JsonObject u = user(r);
        String status = empty(r.s("status")) ? "All" : r.s("status");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject so : st.saleOrders) {
            if (lng(so, "appUserId") != lng(u, "id") || "Draft".equals(str(so, "orderStatus"))) continue;
            if (!"All".equalsIgnoreCase(status) && !str(so, "orderStatus").equalsIgnoreCase(status)) continue;
            if (!empty(r.s("searchWord")) && !contains(so, r.s("searchWord").trim(), "soId", "autoNumber")) continue;
            list.add(so);
        }
        sort(list, "orderDateTime", "desc");
        return obj("total", list.size(), "list", arr(page(list, r.i("limit"), r.i("offset"))));
    }

    private Object saleDetails(Req r) {
        JsonObject so = ownSaleOrder(user(r), r.l("saleOrderId"));
        List<JsonObject> lines = saleLines(lng(so, "id"));
        return obj("saleOrder", so, "total", lines.size(), "list", arr(page(lines, r.i("limit"), r.i("offset"))));
    }

    private JsonObject couponByCode(String code) {
        for (JsonObject c : st.coupons) if (str(c, "couponId").equalsIgnoreCase(code.trim())) return c;
        throw new Req.ApiError(INVALID, "Coupon not found");
    }

    /** Looks a coupon up by its code and releases it to the user (the first user to ask for it). */
    private Object coupon(Req r) {
        JsonObject u = user(r);
        JsonObject c = couponByCode(r.s("couponId") == null ? "" : r.s("couponId"));
        if ("Disable".equals(str(c.getAsJsonObject("couponRule"), "status")) && lng(c, "customerId") == 0) {
            throw new Req.ApiError(INVALID, "Coupon can't be released");
        }
        if (lng(c, "customerId") > 0 && lng(c, "customerId") != lng(u, "id")) throw new Req.ApiError(INVALID, "Coupon belongs to another user");
        c.addProperty("customerId", lng(u, "id"));
        return c;
    }

    // ================================================================ addresses

    private static final String[] ADDRESS_FIELDS = {"city", "country", "address", "postcode", "phone", "taxno", "contact", "email", "company",
            "lng", "lat", "state", "memo"};

    private Object addAddress(Req r) {
        JsonObject u = user(r);
        JsonObject a = obj("id", nextId(st.addresses), "appUserId", lng(u, "id"));
        for (String k : ADDRESS_FIELDS) if (r.body.has(k)) a.add(k, r.body.get(k));
        st.addresses.add(a);
        return obj("id", lng(a, "id"));
    }

    private Object updateAddress(Req r) {
        JsonObject a = address(user(r), r.l("id"));
        for (String k : ADDRESS_FIELDS) if (r.body.has(k)) a.add(k, r.body.get(k));
        return obj("id", lng(a, "id"));
    }

    private Object userAddresses(Req r) {
        JsonObject u = user(r);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : st.addresses) {
            if (lng(a, "appUserId") != lng(u, "id")) continue;
            if (!empty(r.s("searchWord")) && !contains(a, r.s("searchWord"), "contact", "phone", "address", "company", "city")) continue;
            list.add(a);
        }
        sort(list, r.s("orderBy"), r.s("order"));
        return obj("recordCount", list.size(), "appUserAddresses", arr(page(list, r.i("limit"), r.i("offset"))));
    }

    private Object deleteAddresses(Req r) {
        JsonObject u = user(r);
        List<Long> ids = r.ids("ids");
        int before = st.addresses.size();
        st.addresses.removeIf(a -> lng(a, "appUserId") == lng(u, "id") && ids.contains(lng(a, "id")));
        return obj("status", before - st.addresses.size());
    }

    // ================================================================ resources, update check, push

    /** Keeps the uploaded file and serves it back under its URL. */
    private Object uploadImage(Req r) {
        user(r);
        Req.Part part = r.files.isEmpty() ? null : r.files.containsKey("file") ? r.files.get("file") : r.files.values().iterator().next();
        if (part == null || part.bytes.length == 0) throw new Req.ApiError(INVALID, "No file");
        boolean png = part.bytes.length > 4 && (part.bytes[0] & 0xff) == 0x89 && part.bytes[1] == 'P';
        long id = nextId(st.images);
        String url = MallState.IMAGE_HOST + "u" + id + (png ? ".png" : ".jpg");
        st.uploads.put(id, part.bytes);
        st.images.add(obj("id", id, "url", url, "name", part.fileName, "mime", png ? "image/png" : "image/jpeg"));
        return obj("id", id, "url", url, "staticUrl", url, "thumbnailUrl", url, "thumbnailStaticUrl", url);
    }

    /** The latest version of the package asked for (none known: version 0, so no update). */
    private Object androidVersion(Req r) {
        String pkg = !empty(r.s("package")) ? r.s("package") : r.s("pkgName");
        JsonElement v = pkg == null ? null : st.androidVersions.get(pkg);
        return v != null ? v : obj("versionCode", 0, "preVersionCode", 0, "updateLog", "");
    }

    /** Keeps the device's regId with the account it sets ("U" + user id). */
    private Object registerPush(Req r) {
        if (empty(r.s("regId"))) throw new Req.ApiError(INVALID, "regId is empty");
        long userId = optionalUserId(r);
        String account = r.s("userAccount") == null ? "" : r.s("userAccount");
        if (userId == 0 && account.matches("U\\d+")) userId = Long.parseLong(account.substring(1));
        JsonObject u = byId(st.users, userId);
        JsonObject device = null;
        for (JsonObject d : st.pushDevices) if (str(d, "regId").equals(r.s("regId"))) device = d;
        if (device == null) {
            device = obj("id", nextId(st.pushDevices), "regId", r.s("regId"));
            st.pushDevices.add(device);
        }
        device.addProperty("userAccount", account);
        device.addProperty("userId", userId);
        device.addProperty("username", u == null ? "" : str(u, "phone"));
        device.addProperty("unitType", r.s("unitType"));
        device.addProperty("os", r.s("os"));
        return device;
    }

    /** Generated images (/img/<name>.png), uploaded ones (/img/u<id>.jpg) and the APK downloads. */
    private Object file(Req r) throws IOException {
        Matcher up = Pattern.compile("^/img/u(\\d+)\\.(png|jpg)$").matcher(r.path);
        Matcher gen = Pattern.compile("^/img/([\\w.-]+)\\.png$").matcher(r.path);
        if ("GET".equals(r.method) && up.matches()) {
            synchronized (st) {
                byte[] b = st.uploads.get(Long.parseLong(up.group(1)));
                if (b != null) return new Raw("png".equals(up.group(2)) ? "image/png" : "image/jpeg", b);
            }
        } else if ("GET".equals(r.method) && gen.matches()) {
            return new Raw("image/png", png(gen.group(1)));
        } else if ("GET".equals(r.method) && r.path.matches("^(/be)?/download/[\\w.-]+\\.apk$")) {
            return new Raw("application/vnd.android.package-archive", apk(r.path.substring(r.path.lastIndexOf('/') + 1)));
        }
        throw new Req.ApiError(404, "No such resource: " + r.method + " " + r.path);
    }

    /** A 200x200 PNG in one colour taken from the name. */
    private synchronized byte[] png(String name) throws IOException {
        byte[] b = generatedImages.get(name);
        if (b == null) {
            BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            Color c = Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.55f, 0.85f);
            g.setColor(c);
            g.fillRect(0, 0, 200, 200);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            b = out.toByteArray();
            generatedImages.put(name, b);
        }
        return b;
    }

    /** A small zip standing for the APK of the latest version. */
    private byte[] apk(String fileName) throws IOException {
        String version;
        synchronized (st) {
            version = String.valueOf(st.androidVersions.get("androidappbuyer"));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write("Manifest-Version: 1.0\r\nCreated-By: mallserver stand-in\r\n".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("assets/release.json"));
            zip.write(("{\"file\":\"" + fileName + "\",\"release\":" + version + "}").getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    // ================================================================ merchant purchase orders

    /** The merchant of the token, or of the username and password in the body. */
    private JsonObject merchant(Req r) {
        JsonObject t = r.token == null ? null : st.tokens.get(r.token);
        if (t != null && "merchant".equals(str(t, "kind"))) return byId(st.merchants, lng(t, "id"));
        for (JsonObject m : st.merchants) {
            if (!empty(r.s("username")) && str(m, "username").equals(r.s("username")) && str(m, "_password").equals(r.s("password"))) return m;
        }
        throw new Req.ApiError(NOT_LOGGED_IN, "Please log in to the merchant server");
    }

    private JsonObject purchaseOrder(JsonObject m, long id) {
        JsonObject po = byId(st.purchaseOrders, id);
        if (po == null || lng(po, "appMallStoreId") != lng(m, "appMallStoreId")) throw new Req.ApiError(INVALID, "Purchase order not found");
        return po;
    }

    private List<JsonObject> poLines(long poId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject d : st.purchaseDetails) if (lng(d, "purchaseOrderId") == poId) l.add(d);
        return l;
    }

    private JsonObject poView(JsonObject po) {
        JsonObject v = po.deepCopy();
        double n = 0, total = 0, recv = 0, box = 0, bigBag = 0, bag = 0, unit = 0;
        List<JsonObject> lines = poLines(lng(po, "id"));
        for (JsonObject d : lines) {
            n += dbl(d, "number");
            total += dbl(d, "totalPrice");
            recv += dbl(d, "recvNumber");
            box += dbl(d, "boxNumber");
            bigBag += dbl(d, "bigBagNumber");
            bag += dbl(d, "bagNumber");
            unit += dbl(d, "unitNumber");
        }
        JsonObject store = byId(st.stores, lng(po, "appMallStoreId"));
        v.add("supplier", byId(st.suppliers, lng(po, "supplierId")));
        v.add("currency", lng(po, "currencyId") > 0 ? currencyById(store, lng(po, "currencyId")) : st.currency(store));
        JsonObject totals = obj("detailsCount", lines.size(), "sumNumber", n, "totalPrice", total, "sumRecvNumber", recv, "arrivedNumber", recv,
                "sumBox", box, "sumBigBag", bigBag, "sumBag", bag, "sumUnit", unit);
        for (Map.Entry<String, JsonElement> e : totals.entrySet()) v.add(e.getKey(), e.getValue());
        return v;
    }

    private JsonObject currencyById(JsonObject store, long id) {
        JsonObject all = st.settings(store);
        for (String k : new String[]{"BaseCurrencyID", "SecondCurrencyID", "ThirdCurrencyID", "CostCurrencyID"}) {
            JsonElement e = all.getAsJsonObject(k).get("entity");
            if (e != null && e.isJsonObject() && lng(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        }
        return st.currency(store);
    }

    private JsonObject poDetailView(JsonObject d) {
        JsonObject v = d.deepCopy();
        v.add("product", byId(st.products, lng(d, "productId")));
        return v;
    }

    private Object purchaseOrders(Req r) {
        JsonObject m = merchant(r);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject po : st.purchaseOrders) {
            if (lng(po, "appMallStoreId") != lng(m, "appMallStoreId")) continue;
            JsonObject v = poView(po);
            if (!empty(r.s("searchWord")) && !contains(v, r.s("searchWord"), "poId", "memo")
                    && !contains(v.getAsJsonObject("supplier"), r.s("searchWord"), "name")) continue;
            list.add(v);
        }
        sort(list, "id", "desc");
        return obj("total", list.size(), "purchaseOrders", arr(page(list, r.i("limit"), r.i("offset"))));
    }

    /** The lines of one order (by its poId), or of all the merchant's orders when none is named. */
    private Object purchaseOrderDetails(Req r) {
        JsonObject m = merchant(r);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject po : st.purchaseOrders) {
            if (lng(po, "appMallStoreId") != lng(m, "appMallStoreId")) continue;
            if (!empty(r.s("poId")) && !str(po, "poId").equals(r.s("poId")) && !String.valueOf(lng(po, "id")).equals(r.s("poId"))) continue;
            for (JsonObject d : poLines(lng(po, "id"))) list.add(poDetailView(d));
        }
        return obj("total", list.size(), "details", arr(page(list, r.i("limit"), r.i("offset"))));
    }

    /** Reprices lines; with updateUnitPrice the product's sale unit price follows. */
    private Object updatePurchaseDetails(Req r) {
        JsonObject po = purchaseOrder(merchant(r), r.l("purchaseOrderId"));
        for (JsonElement e : r.list("details")) {
            JsonObject in = e.getAsJsonObject(), d = byId(st.purchaseDetails, lng(in, "id"));
            if (d == null || lng(d, "purchaseOrderId") != lng(po, "id")) throw new Req.ApiError(INVALID, "Line " + lng(in, "id") + " not found");
            d.add("unitPrice", num(dbl(in, "unitPrice")));
            if (r.b("updateUnitPrice")) {
                JsonObject p = byId(st.products, lng(d, "productId"));
                if (p != null) p.add("unitPrice", num(dbl(in, "unitPrice")));
            }
        }
        return obj("id", lng(po, "id"), "soId", str(po, "poId"));
    }

    /** A new (temporary) purchase order from a scanned store order: its supplier and currency by name. */
    private Object importPurchaseOrder(Req r) {
        JsonObject m = merchant(r), store = byId(st.stores, lng(m, "appMallStoreId"));
        JsonObject sup = r.body.has("supplier") && r.body.get("supplier").isJsonObject() ? r.body.getAsJsonObject("supplier") : new JsonObject();
        String supplierName = empty(str(sup, "name")) ? "App import" : str(sup, "name");
        JsonObject supplier = null;
        for (JsonObject s : st.suppliers) {
            if (lng(s, "appMallStoreId") == lng(store, "id") && str(s, "name").equalsIgnoreCase(supplierName)) supplier = s;
        }
        if (supplier == null) {
            supplier = obj("id", nextId(st.suppliers), "appMallStoreId", lng(store, "id"), "name", supplierName, "type", "Supplier");
            st.suppliers.add(supplier);
        }
        JsonObject cur = r.body.has("currency") && r.body.get("currency").isJsonObject()
                ? st.currencyNamed(store, str(r.body.getAsJsonObject("currency"), "name")) : st.currency(store);
        long id = nextId(st.purchaseOrders);
        String date = now();
        JsonObject po = obj("id", id, "poId", "PO" + MallState.today() + "-" + id, "appMallStoreId", lng(store, "id"),
                "dayIndex", st.purchaseOrders.stream().filter(p -> str(p, "orderDateTime").startsWith(date.substring(0, 10))).count() + 1,
                "temp", true, "supplierId", lng(supplier, "id"), "orderDateTime", date, "memo", "App import", "currencyId", lng(cur, "id"),
                "confirmStatus", "NotConfirmed", "stockStatus", "NotStocked", "vatStockStatus", "NotStocked");
        st.purchaseOrders.add(po);
        return poView(po);
    }

    /** Lines for an imported order; a product unknown here (by productNumber) is created in the merchant's store. */
    private Object importPurchaseDetails(Req r) {
        JsonObject m = merchant(r), po = purchaseOrder(m, r.l("purchaseOrderId"));
        long storeId = lng(m, "appMallStoreId");
        for (JsonElement e : r.list("details")) {
            JsonObject in = e.getAsJsonObject();
            JsonObject given = in.has("product") && in.get("product").isJsonObject() ? in.getAsJsonObject("product") : new JsonObject();
            if (empty(str(given, "productNumber"))) throw new Req.ApiError(INVALID, "A line has no product number");
            JsonObject p = null;
            for (JsonObject x : st.products) if (lng(x, "appMallStoreId") == storeId && str(x, "productNumber").equals(str(given, "productNumber"))) p = x;
            if (p == null) {
                p = given.deepCopy();
                for (String k : new String[]{"category", "categoryId", "categoryName", "categoryPath", "parentId", "rootId", "onlyCartDetail", "proSkuTotal"}) p.remove(k);
                p.addProperty("id", nextId(st.products));
                p.addProperty("appMallStoreId", storeId);
                p.addProperty("categoryId", 0);
                p.addProperty("createTime", now());
                p.addProperty("lastUpdateTime", now());
                p.add("soPrice", num(dbl(in, "unitPrice")));
                p.add("basePrice", num(dbl(in, "unitPrice")));
                MallState.setStock(p, 0, 0);
                st.products.add(p);
            }
            p.add("costPrice", num(dbl(in, "poPrice")));
            if (r.b("updateUnitPrice")) p.add("unitPrice", num(dbl(in, "unitPrice")));
            double number = dbl(in, "unitNumber") + dbl(in, "bagNumber") * dbl(p, "packingBag") + dbl(in, "bigBagNumber") * dbl(p, "packingBigBag")
                    + dbl(in, "boxNumber") * dbl(p, "packingBox");
            st.purchaseDetails.add(obj("id", nextId(st.purchaseDetails), "purchaseOrderId", lng(po, "id"), "poId", str(po, "poId"),
                    "productId", lng(p, "id"), "productNumber", str(p, "productNumber"), "color", str(in, "color"), "size", str(in, "size"),
                    "boxNumber", dbl(in, "boxNumber"), "bigBagNumber", dbl(in, "bigBagNumber"), "bagNumber", dbl(in, "bagNumber"),
                    "unitNumber", dbl(in, "unitNumber"), "number", number, "recvNumber", 0, "poPrice", dbl(in, "poPrice"),
                    "costPrice", dbl(in, "poPrice"), "unitPrice", dbl(in, "unitPrice"), "totalPrice", number * dbl(in, "poPrice"),
                    "packingBox", dbl(p, "packingBox"), "packingBigBag", dbl(p, "packingBigBag"), "packingBag", dbl(p, "packingBag"),
                    "stockStatus", "NotStocked", "lastUpdateTime", now()));
        }
        JsonObject v = poView(po);
        return obj("id", lng(po, "id"), "soId", str(po, "poId"), "sumNumber", v.get("sumNumber"), "totalPrice", v.get("totalPrice"));
    }

    private Object saveCommitPurchaseOrder(Req r) {
        JsonObject po = purchaseOrder(merchant(r), r.l("id"));
        if (poLines(lng(po, "id")).isEmpty()) throw new Req.ApiError(INVALID, "The purchase order has no lines");
        po.addProperty("temp", false);
        po.addProperty("confirmStatus", "Confirmed");
        return poView(po);
    }
}
