/*
 * Stand-in for the vendor's sign-in service (/app/overseas/user/...): accounts kept in memory, codes
 * "e-mailed" by writing them to the log (and readable through lastCode), session tokens checked from
 * the Jmgo-accessToken header. No real mail and no security beyond what the app's calls need.
 * Codes: 0 ok, 1004 wrong or missing e-mail code, 2001 e-mail already registered, 2004 no valid
 * session, 2005 unknown e-mail, 2009 wrong password.
 */
package stub;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Accounts {
    static final String USER = "/app/overseas/user/";

    static class Account {
        int id;
        String email;
        String password;
        String nickname = "";
        String mobile = "";
        String whatsappId = "";
        String facebookId = "";
        long lastLoginTime;
    }

    private final Map<String, Account> byEmail = new ConcurrentHashMap<>();
    private final Map<String, Account> byToken = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000;

    static Accounts install(VendorServer server) {
        Accounts a = new Accounts();
        server.route(USER + "sendEmailVerifyCode", a::sendCode);
        server.route(USER + "register", a::register);
        server.route(USER + "login", a::login);
        server.route(USER + "info", a::info);
        server.route(USER + "password", a::changePassword);
        server.route(USER + "email", a::changeEmail);
        server.route(USER + "resetPassword", a::resetPassword);
        server.route(USER + "logout", a::logout);
        server.route(USER + "logoff", a::logoff);
        return a;
    }

    public String lastCode(String email) {
        return codes.get(email);
    }

    public boolean exists(String email) {
        return byEmail.containsKey(email);
    }

    /** {"email","type"}: 0 register (new address), 1 forgot password (known address), 2 change e-mail (new address). */
    private void sendCode(VendorServer.Call call) throws IOException {
        String email = call.field("email");
        String type = call.field("type");
        if (email == null || !email.contains("@")) {
            call.fail(2005, "invalid email");
            return;
        }
        if ("1".equals(type) != byEmail.containsKey(email)) {
            call.fail("1".equals(type) ? 2005 : 2001, "1".equals(type) ? "email not registered" : "email already registered");
            return;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(email, code);
        VendorServer.log("mail to " + email + ": your verification code is " + code);
        call.ok(null);
    }

    /** Takes the code (once) if it matches the last one sent to this address. */
    private boolean takeCode(String email, String code) {
        return email != null && code != null && codes.remove(email, code);
    }

    private void register(VendorServer.Call call) throws IOException {
        String email = call.field("email");
        if (email != null && byEmail.containsKey(email)) {
            call.fail(2001, "email already registered");
        } else if (!takeCode(email, call.field("code"))) {
            call.fail(1004, "wrong verification code");
        } else {
            call.ok(signIn(create(email, call.field("password"))));
        }
    }

    /** Opens an account as a registration does (the password as the app sends it, MD5); for a run's set-up. */
    public Account create(String email, String password) {
        Account a = new Account();
        synchronized (this) {
            a.id = nextId++;
        }
        a.email = email;
        a.password = password;
        byEmail.put(email, a);
        return a;
    }

    private void login(VendorServer.Call call) throws IOException {
        Account a = byEmail.get(String.valueOf(call.field("email")));
        if (a == null) {
            call.fail(2005, "email not registered");
        } else if (!a.password.equals(call.field("password"))) {
            call.fail(2009, "wrong password");
        } else {
            call.ok(signIn(a));
        }
    }

    private JsonObject signIn(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(token, a);
        a.lastLoginTime = System.currentTimeMillis();
        return dto(a, token);
    }

    private static JsonObject dto(Account a, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("token", token);
        o.addProperty("nickname", a.nickname);
        o.addProperty("mobile", a.mobile);
        o.addProperty("email", a.email);
        o.addProperty("avatar", "");
        o.addProperty("lastLoginTime", a.lastLoginTime);
        o.addProperty("facebookId", a.facebookId);
        o.addProperty("whatsappId", a.whatsappId);
        return o;
    }

    /** The account of the session token the app sends, or null after answering 2004. */
    private Account session(VendorServer.Call call) throws IOException {
        Account a = byToken.get(call.header("Jmgo-accessToken"));
        if (a == null || byEmail.get(a.email) != a) {
            call.fail(2004, "not signed in");
            return null;
        }
        return a;
    }

    private void info(VendorServer.Call call) throws IOException {
        Account a = session(call);
        if (a == null) {
            return;
        }
        if ("PUT".equals(call.method)) {
            JsonObject body = call.json();
            if (body.has("nickname")) a.nickname = body.get("nickname").getAsString();
            if (body.has("mobile")) a.mobile = body.get("mobile").getAsString();
            if (body.has("whatsappId")) a.whatsappId = body.get("whatsappId").getAsString();
            if (body.has("facebookId")) a.facebookId = body.get("facebookId").getAsString();
        }
        call.ok(dto(a, call.header("Jmgo-accessToken")));
    }

    private void changePassword(VendorServer.Call call) throws IOException {
        Account a = session(call);
        if (a == null) {
            return;
        }
        if (!a.password.equals(call.field("password"))) {
            call.fail(2009, "wrong password");
            return;
        }
        a.password = call.field("newPassword");
        byToken.values().removeIf(x -> x == a);
        call.ok(null);
    }

    private void changeEmail(VendorServer.Call call) throws IOException {
        Account a = session(call);
        if (a == null) {
            return;
        }
        String email = call.field("email");
        if (email != null && byEmail.containsKey(email)) {
            call.fail(2001, "email already registered");
        } else if (!takeCode(email, call.field("code"))) {
            call.fail(1004, "wrong verification code");
        } else {
            byEmail.remove(a.email);
            a.email = email;
            byEmail.put(email, a);
            call.ok(null);
        }
    }

    private void resetPassword(VendorServer.Call call) throws IOException {
        String email = call.field("email");
        Account a = email == null ? null : byEmail.get(email);
        if (a == null) {
            call.fail(2005, "email not registered");
        } else if (!takeCode(email, call.field("code"))) {
            call.fail(1004, "wrong verification code");
        } else {
            a.password = call.field("password");
            byToken.values().removeIf(x -> x == a);
            call.ok(null);
        }
    }

    private void logout(VendorServer.Call call) throws IOException {
        if (session(call) != null) {
            byToken.remove(call.header("Jmgo-accessToken"));
            call.ok(null);
        }
    }

    private void logoff(VendorServer.Call call) throws IOException {
        Account a = session(call);
        if (a != null) {
            byEmail.remove(a.email);
            byToken.values().removeIf(x -> x == a);
            VendorServer.log("account " + a.email + " deleted");
            call.ok(null);
        }
    }
}
