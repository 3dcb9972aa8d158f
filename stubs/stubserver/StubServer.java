package stubserver;

import com.mivira.sdk.core.api.ZdzqConstants;
import com.mivira.sdk.framework.safe.SDKEncrypt;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's backend (https://sdk.example and https://sdk-api.example): an HTTPS
 * server on port 443 of the loopback address that stubs/hosts gives sdk.example, reached through
 * that hosts file and the build-made certificate (target/stub.p12, system property stub.keystore).
 * Each request body {"data":"..."} is decrypted and each answer
 * {"ptgpb":state,"w_bpn__e":data,"d_ki":msg} encrypted with the SDK's own SDKEncrypt. Accounts,
 * bindings, SMS codes and orders are kept in memory and every answer is computed from them and
 * from the request.
 *
 * <p>A test starts its own server with {@link #start()} and stops it with {@link #stop()}; a
 * fresh server holds no state. Tests may change the init answer ({@link #initData()}), make a
 * path refuse ({@link #refuse}), close a provider login gate ({@link #closeGate}), choose the
 * tips_type of the next orders ({@link #setTipsType}), the polling status
 * ({@link #setPollStatus}) and the link the login answers carry ({@link #setLoginLink}), and
 * read what reached the server ({@link #requests}, {@link #lastSmsCode()}).
 * A path can also be made to answer an HTTP error, as a server that is down ({@link #failHttp}).
 */
public class StubServer {

    private static final String[] PROVIDERS = {"", "account", "phone", "", "guest", "google", "",
            "facebook", "", "snapchat", "tiktok", "", "whatsapp"};

    /** The app's TikTok client key (res string zdzq_tiktok_client_key) and the scope it asks for. */
    private static final String TIKTOK_CLIENT_KEY = "YOUR_TIKTOK_CLIENT_KEY";
    private static final String TIKTOK_SCOPE = "user.info.basic";

    private final HttpsServer server;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> duids = new HashMap<>();
    private final Map<String, List<JSONObject>> received = new HashMap<>();
    private final Map<String, String> refusals = new HashMap<>();
    private final Map<String, Integer> httpErrors = new HashMap<>();
    private final Set<Integer> closedGates = new HashSet<>();
    private final JSONObject initData;
    private int nextUserId = 10001;
    private int tipsType = 1;
    private int pollStatus = 1;
    private String lastSmsCode;
    private JSONObject loginLink;

    private static class Account {
        String id;
        String name;
        String password;
        String token;
        String inviteCode = "";
        // bind type -> the provider's id for this player
        final Map<Integer, String> bindings = new TreeMap<>();
    }

    private static class Order {
        String id;
        Account account;
        JSONObject request;
        String purchaseToken;
        boolean reported;
    }

    private StubServer() throws Exception {
        initData = new JSONObject()
                .put("b_pe", 1)
                .put("gqez", 1)
                .put("kobey", "60000")
                .put("rxzxlt", "https://sdk.example/agreement")
                .put("y_hk", "https://sdk.example/privacy")
                .put("xwbllqj_w", new JSONObject().put("u__fadw", 1).put("auto", 0)
                        .put("hdzu__pm", "100000000000001").put("afzy", "zdzq-fb-client-token"))
                .put("yof_dx", new JSONObject().put("u__fadw", 1))
                .put("bp_dfxn", new JSONObject().put("u__fadw", 1));

        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("sdk.example"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
    }

    /** Binds port 443 of the address the hosts file gives sdk.example and starts answering. */
    public static StubServer start() throws Exception {
        StubServer stub = new StubServer();
        stub.server.start();
        return stub;
    }

    /** Closes the port and every open connection. */
    public void stop() {
        server.stop(0);
    }

    /** The data of the init answers (duid added per device); tests may put or remove keys. */
    public synchronized JSONObject initData() {
        return initData;
    }

    /** Makes every later request to this path answer a non-zero state with the message. */
    public synchronized void refuse(String path, String message) {
        refusals.put(path, message);
    }

    /** Makes every later request to this path answer this HTTP error status (e.g. 503), no body. */
    public synchronized void failHttp(String path, int status) {
        httpErrors.put(path, status);
    }

    /** Makes the login/bind gate of this provider type (5, 7, 9, 10, 12) answer closed. */
    public synchronized void closeGate(int type) {
        closedGates.add(type);
    }

    /** The tips_type given to the orders created from now on (1 Google billing by default). */
    public synchronized void setTipsType(int type) {
        tipsType = type;
    }

    /** The status the polling answers carry (1 by default; 2 makes the SDK show its dialog). */
    public synchronized void setPollStatus(int status) {
        pollStatus = status;
    }

    /** The link the login answers carry from now on (openyydb: type 1 SDK web page, 2 browser). */
    public synchronized void setLoginLink(int type, String url) throws JSONException {
        loginLink = new JSONObject().put("yydb_type", type).put("yydb", url);
    }

    /** The decrypted bodies of the requests to this path, oldest first. */
    public synchronized List<JSONObject> requests(String path) {
        List<JSONObject> list = received.get(path);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** The code of the last SMS sent, as it reaches the player. */
    public synchronized String lastSmsCode() {
        return lastSmsCode;
    }

    private void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            String host = exchange.getRequestHeaders().getFirst("Host");
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String answer;
            synchronized (this) {
                if ("GET".equals(exchange.getRequestMethod())) {
                    answer = plain(path);
                } else {
                    JSONObject request = new JSONObject(SDKEncrypt.decryptDInfo(ZdzqConstants.ENCRYPT_KEY,
                            ZdzqConstants.ENCRYPT_IV, new JSONObject(body).optString("data")));
                    received.computeIfAbsent(path, k -> new ArrayList<>()).add(request);
                    Integer httpError = httpErrors.get(path);
                    if (httpError != null) {
                        exchange.sendResponseHeaders(httpError, -1);
                        return;
                    }
                    JSONObject envelope = answer(host == null ? "" : host.split(":")[0], path, request);
                    answer = SDKEncrypt.encryptDInfo(ZdzqConstants.ENCRYPT_KEY, ZdzqConstants.ENCRYPT_IV,
                            envelope.toString());
                }
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    /** The one plain GET: the phone area codes. */
    private String plain(String path) throws JSONException {
        received.computeIfAbsent(path, k -> new ArrayList<>()).add(new JSONObject());
        if (!"/e8z82/ytokkj".equals(path)) {
            return new JSONObject().put("code", 1).put("message", "unknown path " + path).toString();
        }
        JSONArray codes = new JSONArray().put(new JSONObject().put("code", "86"))
                .put(new JSONObject().put("code", "1"));
        return new JSONObject().put("code", 0).put("data", codes).put("message", "ok").toString();
    }

    private JSONObject answer(String host, String path, JSONObject req) throws JSONException {
        String refusal = refusals.get(path);
        if (refusal != null) {
            return fail(refusal);
        }
        switch (path) {
            case "/h5icf/4l2":
                return init(req);
            case "/q7trno/1hk":
                return gate(req.optInt("tsfclzu"));
            case "/qugoj/n7l6t0":
                // The same path creates a guest on sdk.example and logs in on sdk-api.example.
                return "sdk.example".equals(host)
                        ? ok(userJson(newAccount(null, null, ZdzqConstants.TYPE_VISITOR, null), true)) : login(req);
            case "/bxpju/o0kre":
                return register(req.optString("yoxur_l"), req.optString("ij_d"));
            case "/969oyc/pxgf":
                return sendCode(req.optString("yoxur_l"));
            case "/zm5a4/wfn1":
                return bind(req);
            case "/02ew7/dt154r":
                return userCenter(req);
            case "/c42um5/od64":
                return unbind(req);
            case "/t5jv4/9ojl":
                return inviteCode(req);
            case "/3bo/6j9rd":
                return deleteAccount(req);
            case "/ggp/frveet":
                return createOrder(req);
            case "/lgd/cn1ju6":
                return platformOrder(req);
            case "/u7buh/tefhp":
                return verifyPurchase(req);
            case "/2627a9/zbp":
                return poll(req.optString("blljo_pecc"));
            case "/ihqhid/aiaspw":
                return byId(req.optString("blljo_pecc")) == null ? fail("user not found") : ok("");
            case "/nfsnd2/km0be":
            case "/nt4xj/J5dC":
            case "/e1d/73e5j6":
            case "/0zm0z/dqc6a":
                return ok("");
            default:
                return fail("unknown path " + path);
        }
    }

    private JSONObject init(JSONObject req) throws JSONException {
        JSONObject data = new JSONObject(initData.toString());
        if (!data.has("jjemlghu")) {
            String device = req.optString("lhuw");
            String duid = duids.get(device);
            if (duid == null) {
                duid = "D" + (duids.size() + 1);
                duids.put(device, duid);
            }
            data.put("jjemlghu", duid);
        }
        return ok(data);
    }

    private JSONObject gate(int type) throws JSONException {
        if (closedGates.contains(type)) {
            return ok(new JSONObject().put("u__fadw", 0).put("km_xr", "This sign-in is not available now"));
        }
        JSONObject data = new JSONObject().put("u__fadw", 1);
        if (type == ZdzqConstants.TYPE_WHATSAPP) {
            data.put("deeplink", "https://wa.me/message/zdzq-login");
        }
        return ok(data);
    }

    private JSONObject login(JSONObject req) throws JSONException {
        int type = req.optInt("tsfclzu");
        if (type == ZdzqConstants.TYPE_ACCOUNT || type == ZdzqConstants.TYPE_VISITOR) {
            Account account = accounts.get(req.optString("yoxur_l"));
            if (account == null) {
                return fail("account does not exist");
            }
            if (!account.password.equals(req.optString("ij_d"))) {
                return fail("wrong password");
            }
            account.token = token();
            return ok(userJson(account, false));
        }
        JSONObject data = req.optJSONObject("iutmtg___e");
        String key = providerKey(type, data);
        if (key == null) {
            return fail("login data error");
        }
        if (type == ZdzqConstants.TYPE_PHONE && !takeCode(key, data.optString("jry"))) {
            return fail("wrong verification code");
        }
        Account account = byBinding(type, key);
        if (account != null) {
            account.token = token();
            return ok(userJson(account, false));
        }
        return ok(userJson(newAccount(null, null, type, key), true));
    }

    private JSONObject register(String name, String password) throws JSONException {
        if (name.isEmpty() || password.isEmpty()) {
            return fail("account and password are required");
        }
        if (accounts.containsKey(name)) {
            return fail("account already exists");
        }
        return ok(userJson(newAccount(name, password, ZdzqConstants.TYPE_ACCOUNT, null), true));
    }

    private JSONObject sendCode(String phone) throws JSONException {
        if (phone.replace("_", "").isEmpty()) {
            return fail("phone number is required");
        }
        lastSmsCode = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(phone, lastSmsCode);
        return ok("");
    }

    private JSONObject bind(JSONObject req) throws JSONException {
        Account account = user(req);
        if (account == null) {
            return fail("login expired, please log in again");
        }
        int type = req.optInt("tsfclzu");
        JSONObject data = req.optJSONObject("iutmtg___e");
        String key = providerKey(type, data);
        if (key == null) {
            return fail("bind data error");
        }
        if (type == ZdzqConstants.TYPE_PHONE && !takeCode(key, data.optString("jry"))) {
            return fail("wrong verification code");
        }
        Account owner = byBinding(type, key);
        if (owner != null && owner != account) {
            return fail("already bound to another account");
        }
        if (account.bindings.containsKey(type)) {
            return fail("already bound");
        }
        account.bindings.put(type, key);
        return ok("");
    }

    private JSONObject userCenter(JSONObject req) throws JSONException {
        Account account = user(req);
        if (account == null) {
            return fail("login expired, please log in again");
        }
        JSONArray bound = new JSONArray();
        for (Integer type : account.bindings.keySet()) {
            bound.put(new JSONObject().put("tsfclzu", type).put("izkf_op", PROVIDERS[type]));
        }
        return ok(new JSONObject().put("x__x_b", account.name).put("blljo_pecc", account.id)
                .put("ici", account.inviteCode).put("dak__xq", bound).put("yxggfo_p", 1));
    }

    private JSONObject unbind(JSONObject req) throws JSONException {
        Account account = user(req);
        if (account == null) {
            return fail("login expired, please log in again");
        }
        if (account.bindings.remove(req.optInt("tsfclzu")) == null) {
            return fail("not bound");
        }
        return ok("");
    }

    private JSONObject inviteCode(JSONObject req) throws JSONException {
        Account account = user(req);
        if (account == null) {
            return fail("login expired, please log in again");
        }
        String code = req.optString("ici");
        if (code.isEmpty()) {
            return fail("invite code is required");
        }
        if (!account.inviteCode.isEmpty()) {
            return fail("invite code already bound");
        }
        account.inviteCode = code;
        return ok("");
    }

    private JSONObject deleteAccount(JSONObject req) throws JSONException {
        Account account = user(req);
        if (account == null) {
            return fail("login expired, please log in again");
        }
        accounts.remove(account.name);
        return ok("");
    }

    private JSONObject createOrder(JSONObject req) throws JSONException {
        Account account = user(req);
        if (account == null) {
            return fail("login expired, please log in again");
        }
        // An order needs the game's order id, the product and the amount.
        if (req.optString("nfwgqhd_r").isEmpty() || req.optString("jdp_pfk").isEmpty()
                || req.optString("u_fy_kny").isEmpty()) {
            return fail("order id, product id and amount are required");
        }
        Order order = new Order();
        order.id = "M" + (orders.size() + 1);
        order.account = account;
        order.request = req;
        orders.put(order.id, order);
        String tips = "";
        if (tipsType == 3 || tipsType == 4) {
            tips = "https://sdk.example/cashier/" + order.id;
        } else if (tipsType != 1 && tipsType != 2) {
            tips = "Order " + order.id + " is waiting for payment";
        }
        return ok(new JSONObject().put("fvxpmfh", order.id).put("tips_type", tipsType).put("tips", tips));
    }

    private JSONObject platformOrder(JSONObject req) throws JSONException {
        Account account = user(req);
        if (account == null) {
            return fail("login expired, please log in again");
        }
        Order order = orders.get(req.optString("fvxpmfh"));
        if (order == null || order.account != account) {
            return fail("order not found");
        }
        JSONObject data = new JSONObject().put("jdp_pfk", order.request.optString("jdp_pfk"))
                .put("fvxpmfh", order.id);
        if ("google_wallet".equals(req.optString("zywzml"))) {
            data.put("cedanogyq", order.id);
        }
        return ok(data);
    }

    private JSONObject verifyPurchase(JSONObject req) throws JSONException {
        Account account = user(req);
        if (account == null) {
            return fail("login expired, please log in again");
        }
        JSONObject purchase = req.optJSONObject("ti_on_huha");
        String token = purchase == null ? "" : purchase.optString("afxs_sh_dt");
        String product = purchase == null ? "" : purchase.optString("w_j_viaebg");
        Order order = orders.get(req.optString("fvxpmfh"));
        boolean valid = order != null && order.account == account && !token.isEmpty()
                && product.equals(order.request.optString("jdp_pfk"))
                && (order.purchaseToken == null || order.purchaseToken.equals(token));
        for (Order other : orders.values()) {
            valid &= other == order || !token.equals(other.purchaseToken);
        }
        if (!valid) {
            // The purchase comes back so that the SDK consumes it.
            JSONObject verify = new JSONObject().put("verify",
                    new JSONObject().put("purchaseToken", token).put("productId", product).toString());
            return fail("purchase does not match the order").put("w_bpn__e", verify);
        }
        order.purchaseToken = token;
        return ok(new JSONObject().put("e_f__cge_j", 1));
    }

    /** Reports each paid order of the player once, for the purchase events. */
    private JSONObject poll(String userId) throws JSONException {
        JSONObject data = new JSONObject().put("e_f__cge_j", pollStatus);
        JSONArray paid = new JSONArray();
        for (Order order : orders.values()) {
            if (order.purchaseToken != null && !order.reported && order.account.id.equals(userId)) {
                order.reported = true;
                paid.put(new JSONObject().put("lmi", order.id)
                        .put("u_fy_kny", order.request.optString("u_fy_kny"))
                        .put("jdp_pfk", order.request.optString("jdp_pfk")));
            }
        }
        if (paid.length() > 0) {
            data.put("pdfm", new JSONObject().put("aee", paid).put("pdrisv_l", paid).put("bp_dfxn", paid));
        }
        return ok(data);
    }

    /** The player's id from a login payload, or null when it lacks one. */
    private String providerKey(int type, JSONObject data) {
        if (data == null) {
            return null;
        }
        String key;
        switch (type) {
            case ZdzqConstants.TYPE_PHONE:
            case ZdzqConstants.TYPE_GOOGLE:
            case ZdzqConstants.TYPE_FB:
            case ZdzqConstants.TYPE_SNAPCHAT:
                key = data.optString("u_geb");
                break;
            case ZdzqConstants.TYPE_TIKTOK:
                key = tiktokOpenId(data.optString("ia__qpmfb"), data.optString("code_verifier"));
                break;
            case ZdzqConstants.TYPE_WHATSAPP:
                key = data.optString("123");
                break;
            default:
                return null;
        }
        return key.isEmpty() ? null : key;
    }

    /**
     * Redeems a TikTok auth code as TikTok's token endpoint does for the app's client key: the code
     * must be the one the TikTok stand-in (com.tiktok.open.sdk.auth.AuthApi) issues for this PKCE
     * verifier; the answer is the open id of the app's TikTok user, or "" for any other code.
     */
    private static String tiktokOpenId(String code, String verifier) {
        // Unlike TikTok's token endpoint, which also checks the client secret and redirect URI,
        // takes each code only once and answers an access token along with the open id of the user
        // who authorized, this stub takes no secret or redirect URI and answers only an open id.
        // That open id comes from the client key alone, so it is the same for every code it
        // accepts, and the same code is accepted again on every call.
        String issued = UUID.nameUUIDFromBytes((TIKTOK_CLIENT_KEY + "|" + TIKTOK_SCOPE + "|" + verifier)
                .getBytes()).toString().replace("-", "");
        return !issued.equals(code) ? ""
                : "tt" + Long.toUnsignedString(UUID.nameUUIDFromBytes(TIKTOK_CLIENT_KEY.getBytes()).getMostSignificantBits());
    }

    /** Uses up the code sent to the phone when the given code is that code. */
    private boolean takeCode(String phone, String code) {
        return !code.isEmpty() && smsCodes.remove(phone, code);
    }

    /** A new player; without a name, one is made from the id (g for guests, u for the others). */
    private Account newAccount(String name, String password, int type, String key) {
        Account account = new Account();
        account.id = String.valueOf(nextUserId++);
        account.name = name != null ? name : (type == ZdzqConstants.TYPE_VISITOR ? "g" : "u") + account.id;
        account.password = password != null ? password : Long.toString(random.nextLong() >>> 1, 36).substring(0, 8);
        account.token = token();
        if (key != null) {
            account.bindings.put(type, key);
        }
        accounts.put(account.name, account);
        return account;
    }

    private String token() {
        return Long.toHexString(random.nextLong());
    }

    private Account byId(String id) {
        for (Account account : accounts.values()) {
            if (account.id.equals(id)) {
                return account;
            }
        }
        return null;
    }

    private Account byBinding(int type, String key) {
        for (Account account : accounts.values()) {
            if (key.equals(account.bindings.get(type))) {
                return account;
            }
        }
        return null;
    }

    /** The logged-in player the request names by id and token, or null. */
    private Account user(JSONObject req) {
        Account account = byId(req.optString("blljo_pecc"));
        return account != null && account.token.equals(req.optString("yyzd_xod")) ? account : null;
    }

    private JSONObject userJson(Account account, boolean isNew) throws JSONException {
        JSONObject user = new JSONObject().put("blljo_pecc", account.id).put("yoxur_l", account.name)
                .put("yyzd_xod", account.token).put("ij_d", account.password)
                .put("lsqpmuwgx", isNew ? "2" : "1");
        return loginLink == null ? user : user.put("openyydb", loginLink);
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("ptgpb", 0).put("w_bpn__e", data).put("d_ki", "ok");
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("ptgpb", 1).put("w_bpn__e", "").put("d_ki", message);
    }
}
