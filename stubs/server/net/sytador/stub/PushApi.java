/*
 * Part of the stand-in for the shop's servers: push registration and sending. The app's GDM
 * registration (GetGDMRegistrationID) gets an account on the local push server (PushXmppServer)
 * and a registration id naming it; SetMobilePushInfo3 stores the device's push token; and
 * SendPushMessage (the sending side, for a test or a run) hands a message to the push server for
 * the registered devices.
 */
package net.sytador.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class PushApi {

    /** device code -> its stored registration (the SetMobilePushInfo3 body) */
    private static final Map<String, JsonObject> DEVICES = new LinkedHashMap<>();

    private static PushXmppServer sPushServer;

    private PushApi() {
    }

    static void register(Map<String, ShopStubServer.Method> methods) {
        try {
            sPushServer = PushXmppServer.start();
        } catch (Exception e) {
            System.err.println("Push server not started: " + e);
        }

        // {"app_code","device_code","os_type"} -> {"d":{"ResultCode","RegistrationID"}}: the
        // device's account on the push server (made at its first registration) and the
        // registration id naming it: CryptDES of {"AppCode","OpenfireDomain","Port",
        // "PushClientId","Password"}. ResultCode -1 and no id without app or device code.
        methods.put("GetGDMRegistrationID", (params, catalogue) -> {
            String appCode = string(params, "app_code");
            String deviceCode = string(params, "device_code");
            JsonObject d = new JsonObject();
            if (appCode.isEmpty() || deviceCode.isEmpty() || sPushServer == null) {
                d.addProperty("ResultCode", -1);
                d.addProperty("RegistrationID", "");
                return envelope(d);
            }
            String pushClientId = appCode + "_" + sha1(deviceCode).substring(0, 16);
            String password = sPushServer.account(pushClientId);

            JsonObject info = new JsonObject();
            info.addProperty("AppCode", appCode);
            info.addProperty("OpenfireDomain", PushXmppServer.DOMAIN);
            info.addProperty("Port", PushXmppServer.PORT);
            info.addProperty("PushClientId", pushClientId);
            info.addProperty("Password", password);
            d.addProperty("ResultCode", 0);
            d.addProperty("RegistrationID", crypt(Cipher.ENCRYPT_MODE, info.toString()));
            return envelope(d);
        });

        // {"device_token","device_token_change","os_type","login_id","cust_no","device_code",
        // "app_code","c2dm_device_token"} -> {"d":{"ResultYN"}}: stores the token for the device
        // and drops the former one (c2dm_device_token). "N" without token or device code, or for a
        // GDM token that names no account of the push server.
        methods.put("SetMobilePushInfo3", (params, catalogue) -> {
            String token = string(params, "device_token");
            String deviceCode = string(params, "device_code");
            String oldToken = string(params, "c2dm_device_token");
            boolean ok = !token.isEmpty() && !deviceCode.isEmpty();
            JsonObject info = ok ? connectInfo(token) : null;
            if (info != null && (sPushServer == null || !sPushServer.hasAccount(string(info, "PushClientId")))) {
                ok = false;
            }
            if (ok) {
                synchronized (DEVICES) {
                    if (!oldToken.isEmpty()) {
                        DEVICES.values().removeIf(device -> oldToken.equals(string(device, "device_token")));
                    }
                    DEVICES.put(deviceCode, params.deepCopy());
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("ResultYN", ok ? "Y" : "N");
            return envelope(d);
        });

        // {"device_code" (none: every device), "message":{"Title","Content","ActionParam",
        // "SeqNo","MsgNo","MsgType",...} (object or its JSON text)} -> {"d":{"ResultCode",
        // "SentCount","WaitingCount"}}: the message goes to the push server for each registered
        // GDM device; sent now to a client online, kept for its next login otherwise. ResultCode
        // -1 when no registered device matched.
        methods.put("SendPushMessage", (params, catalogue) -> {
            String deviceCode = string(params, "device_code");
            JsonElement message = params.get("message");
            String body = message == null || message.isJsonNull() ? ""
                    : message.isJsonPrimitive() ? message.getAsString() : message.toString();
            int sent = 0;
            int waiting = 0;
            for (JsonObject device : devices()) {
                if (!deviceCode.isEmpty() && !deviceCode.equals(string(device, "device_code"))) {
                    continue;
                }
                JsonObject info = connectInfo(string(device, "device_token"));
                if (info == null || sPushServer == null || body.isEmpty()) {
                    continue;
                }
                if (sPushServer.deliver(string(info, "PushClientId"), body)) {
                    sent++;
                } else {
                    waiting++;
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("ResultCode", sent + waiting > 0 ? 0 : -1);
            d.addProperty("SentCount", sent);
            d.addProperty("WaitingCount", waiting);
            return envelope(d);
        });

        // {} -> {"d":[{"device_code","device_token","app_code","os_type","online"}]}: the devices
        // registered for push, and whether their push client is connected now.
        methods.put("GetPushDevices", (params, catalogue) -> {
            JsonArray list = new JsonArray();
            for (JsonObject device : devices()) {
                JsonObject row = new JsonObject();
                row.addProperty("device_code", string(device, "device_code"));
                row.addProperty("device_token", string(device, "device_token"));
                row.addProperty("app_code", string(device, "app_code"));
                row.addProperty("os_type", string(device, "os_type"));
                JsonObject info = connectInfo(string(device, "device_token"));
                row.addProperty("online", info != null && sPushServer != null
                        && sPushServer.isOnline(string(info, "PushClientId")));
                list.add(row);
            }
            return envelope(list);
        });
    }

    /** The push server of this process (null when it could not start). */
    public static PushXmppServer getPushServer() {
        return sPushServer;
    }

    /** @return the push token stored for the device, or null */
    public static String getDeviceToken(String deviceCode) {
        synchronized (DEVICES) {
            JsonObject device = DEVICES.get(deviceCode);
            return device == null ? null : string(device, "device_token");
        }
    }

    private static JsonObject[] devices() {
        synchronized (DEVICES) {
            return DEVICES.values().toArray(new JsonObject[0]);
        }
    }

    /** The decrypted content of a GDM registration id, or null for another kind of token. */
    private static JsonObject connectInfo(String token) {
        try {
            JsonElement info = JsonParser.parseString(crypt(Cipher.DECRYPT_MODE, token));
            return info.isJsonObject() ? info.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The app's CryptDES: DES/CBC/PKCS5Padding, the first 8 bytes of the key as key and IV,
     * Base64 without line breaks. The key is the app's string resource "des_key".
     */
    private static String crypt(int mode, String text) throws Exception {
        DESKeySpec keySpec = new DESKeySpec(desKey().getBytes(StandardCharsets.UTF_8));
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, secretKey, new IvParameterSpec(keySpec.getKey()));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static String sKey;

    private static synchronized String desKey() throws Exception {
        if (sKey == null) {
            File strings = new File(System.getProperty("user.dir"), "src/main/res/values/qlibrary_strings.xml");
            String xml = new String(Files.readAllBytes(strings.toPath()), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("<string name=\"des_key\"[^>]*>([^<]*)</string>").matcher(xml);
            if (!m.find()) {
                throw new IllegalStateException("no des_key in " + strings);
            }
            sKey = m.group(1);
        }
        return sKey;
    }

    private static String sha1(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String string(JsonObject params, String name) {
        JsonElement e = params.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject envelope(JsonElement d) {
        JsonObject out = new JsonObject();
        out.add("d", d);
        return out;
    }
}
