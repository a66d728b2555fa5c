/*
 * Part of the stand-in for the shop's servers: the GDM push (openfire) server, which can't be had
 * here. A small XMPP server on this machine for the app's GDMClient (Smack): stream, STARTTLS
 * (required by the client), SASL PLAIN against the accounts that the registration (PushApi,
 * GetGDMRegistrationID) issued, resource binding and session; then it delivers the push messages
 * handed to it as <message><body>JSON</body></message> stanzas. A message for a client that is not
 * online waits until its next login. Its TLS certificate (CN and SAN "localhost") is made once with
 * the JDK's keytool under target/stub-push/; a device must trust it as a user CA to connect.
 */
package net.sytador.stub;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class PushXmppServer {

    /** XMPP domain and host of the push server, as the registration id names them. */
    public static final String DOMAIN = "localhost";
    /** Port of the push server, as the registration id names it. */
    public static final int PORT = Integer.getInteger("stub.pushPort", 15222);

    private static final String STORE_PASSWORD = "stubpush";
    private static final String ALIAS = "push";

    private static final SecureRandom RANDOM = new SecureRandom();

    private static PushXmppServer sRunning;
    private static final String STOP_KEY = "stub.pushServer.stop";

    /** push client id -> password, as issued by the registration */
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** push client id -> its logged-in sessions */
    private final Map<String, List<Session>> online = new ConcurrentHashMap<>();
    /** push client id -> message bodies waiting for its next login */
    private final Map<String, List<String>> offline = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();

    private final SSLContext sslContext;
    private final X509Certificate certificate;
    private final ServerSocket serverSocket;

    private PushXmppServer(File root) throws Exception {
        KeyStore keyStore = loadKeyStore(new File(root, "target/stub-push/push-server.p12"));
        certificate = (X509Certificate) keyStore.getCertificate(ALIAS);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, STORE_PASSWORD.toCharArray());
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), null, null);
        serverSocket = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
    }

    /** Starts the push server once per class loader; the copy that starts stops the one before it (see ShopStubServer.start). */
    public static synchronized PushXmppServer start() throws Exception {
        if (sRunning == null) {
            Object before = System.getProperties().get(STOP_KEY);
            if (before instanceof Runnable) {
                ((Runnable) before).run();
            }
            PushXmppServer server = new PushXmppServer(new File(System.getProperty("user.dir")));
            Thread acceptor = new Thread(server::acceptLoop, "push-xmpp-accept");
            acceptor.setDaemon(true);
            acceptor.start();
            sRunning = server;
            System.getProperties().put(STOP_KEY, (Runnable) () -> {
                synchronized (PushXmppServer.class) {
                    try {
                        server.serverSocket.close();
                    } catch (IOException ignored) {
                        // closed already
                    }
                    sRunning = null;
                }
            });
        }
        return sRunning;
    }

    /** The certificate of the push server's TLS, for a device to trust. */
    public X509Certificate getCertificate() {
        return certificate;
    }

    /**
     * @return the password of the push client's account, made (random) when the account is new
     */
    public String account(String pushClientId) {
        return accounts.computeIfAbsent(pushClientId, id -> {
            byte[] secret = new byte[12];
            RANDOM.nextBytes(secret);
            return Base64.getUrlEncoder().withoutPadding().encodeToString(secret);
        });
    }

    /** @return true when the registration issued this push client id */
    public boolean hasAccount(String pushClientId) {
        return accounts.containsKey(pushClientId);
    }

    /** @return true when the client has a logged-in session */
    public boolean isOnline(String pushClientId) {
        List<Session> sessions = online.get(pushClientId);
        return sessions != null && !sessions.isEmpty();
    }

    /**
     * Sends a message body to every session of the client, or keeps it for its next login.
     *
     * @return true when it was sent now
     */
    public boolean deliver(String pushClientId, String body) {
        List<Session> sessions = online.get(pushClientId);
        if (sessions != null && !sessions.isEmpty()) {
            for (Session session : sessions) {
                session.sendMessage(body);
            }
            return true;
        }
        offline.computeIfAbsent(pushClientId, k -> new CopyOnWriteArrayList<>()).add(body);
        return false;
    }

    private static KeyStore loadKeyStore(File file) throws Exception {
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=" + DOMAIN, "-ext", "SAN=dns:" + DOMAIN,
                    "-storetype", "PKCS12", "-keystore", file.getPath(),
                    "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                    .redirectErrorStream(true).start();
            p.getInputStream().readAllBytes();
            if (p.waitFor() != 0 || !file.exists()) {
                throw new IOException("keytool could not make " + file);
            }
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, STORE_PASSWORD.toCharArray());
        }
        return keyStore;
    }

    private void acceptLoop() {
        while (true) {
            try {
                Socket socket = serverSocket.accept();
                Thread t = new Thread(() -> new Session(socket).run(), "push-xmpp-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static String unescape(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    private static String attribute(String xml, String name) {
        Matcher m = Pattern.compile("\\s" + name + "=['\"]([^'\"]*)['\"]").matcher(xml.substring(0, xml.indexOf('>') + 1));
        return m.find() ? unescape(m.group(1)) : null;
    }

    private static String text(String xml, String element) {
        Matcher m = Pattern.compile("<" + element + "(\\s[^>]*)?>([^<]*)</" + element + ">").matcher(xml);
        return m.find() ? unescape(m.group(2)) : null;
    }

    /** One client connection: reads its top-level elements and answers them. */
    private final class Session {
        private Socket socket;
        private Reader reader;
        private OutputStream out;
        private boolean secure;
        private String user;
        private String fullJid;

        Session(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                setStreams(socket.getInputStream(), socket.getOutputStream());
                String element;
                while ((element = readElement()) != null) {
                    if (element.startsWith("<stream:stream")) {
                        openStream();
                    } else if (element.startsWith("</stream:stream")) {
                        break;
                    } else if (element.startsWith("<starttls")) {
                        write("<proceed xmlns='urn:ietf:params:xml:ns:xmpp-tls'/>");
                        SSLSocket ssl = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, DOMAIN, PORT, true);
                        ssl.setUseClientMode(false);
                        ssl.startHandshake();
                        socket = ssl;
                        secure = true;
                        setStreams(ssl.getInputStream(), ssl.getOutputStream());
                    } else if (element.startsWith("<auth")) {
                        authenticate(element);
                    } else if (element.startsWith("<iq")) {
                        answerIq(element);
                    } else if (element.startsWith("<presence") && user != null && fullJid != null) {
                        List<String> waiting = offline.remove(user);
                        if (waiting != null) {
                            for (String body : waiting) {
                                sendMessage(body);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // the client went away
            } finally {
                if (user != null && online.containsKey(user)) {
                    online.get(user).remove(this);
                }
                try {
                    socket.close();
                } catch (IOException e) {
                    // closed already
                }
            }
        }

        private void setStreams(InputStream in, OutputStream os) {
            reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            out = os;
        }

        private void openStream() throws IOException {
            StringBuilder sb = new StringBuilder();
            sb.append("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns:stream='http://etherx.jabber.org/streams'")
                    .append(" xmlns='jabber:client' from='").append(DOMAIN).append("' id='push").append(ids.incrementAndGet())
                    .append("' version='1.0' xml:lang='en'><stream:features>");
            if (!secure) {
                sb.append("<starttls xmlns='urn:ietf:params:xml:ns:xmpp-tls'><required/></starttls>");
            } else if (user == null) {
                sb.append("<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms>");
            } else {
                sb.append("<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/><session xmlns='urn:ietf:params:xml:ns:xmpp-session'/>");
            }
            sb.append("</stream:features>");
            write(sb.toString());
        }

        /** SASL PLAIN: "authzid NUL authcid NUL password", checked against the issued accounts. */
        private void authenticate(String element) throws IOException {
            String[] parts = new String[0];
            if ("PLAIN".equals(attribute(element, "mechanism"))) {
                String payload = text(element, "auth");
                try {
                    parts = new String(Base64.getDecoder().decode(payload == null ? "" : payload.trim()), StandardCharsets.UTF_8).split("\u0000", -1);
                } catch (IllegalArgumentException e) {
                    parts = new String[0];
                }
            }
            if (secure && parts.length == 3 && parts[2].equals(accounts.get(parts[1]))) {
                user = parts[1];
                write("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
            } else {
                write("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
            }
        }

        private void answerIq(String element) throws IOException {
            String id = attribute(element, "id");
            String type = attribute(element, "type");
            String idAttr = id == null ? "" : " id='" + escape(id) + "'";
            if ("result".equals(type) || "error".equals(type)) {
                return;
            }
            if (user != null && element.contains("urn:ietf:params:xml:ns:xmpp-bind")) {
                String resource = text(element, "resource");
                fullJid = user + "@" + DOMAIN + "/" + (resource == null || resource.isEmpty() ? "push" + ids.incrementAndGet() : resource);
                online.computeIfAbsent(user, k -> new CopyOnWriteArrayList<>()).add(this);
                write("<iq type='result'" + idAttr + "><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>"
                        + escape(fullJid) + "</jid></bind></iq>");
            } else if (user != null && element.contains("urn:ietf:params:xml:ns:xmpp-session")) {
                write("<iq type='result'" + idAttr + "/>");
            } else {
                write("<iq type='error'" + idAttr + "><error type='cancel'><service-unavailable"
                        + " xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
            }
        }

        void sendMessage(String body) {
            try {
                write("<message to='" + escape(fullJid) + "' from='" + DOMAIN + "' type='normal' id='push"
                        + ids.incrementAndGet() + "'><body>" + escape(body) + "</body></message>");
            } catch (IOException e) {
                // the session is closing; its reader ends it
            }
        }

        private synchronized void write(String xml) throws IOException {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        /**
         * @return the next top-level element of the stream (whole), the stream's open or close
         * tag, or null at its end
         */
        private String readElement() throws IOException {
            StringBuilder sb = new StringBuilder();
            int depth = 0;
            int c;
            while ((c = reader.read()) != -1) {
                if (c != '<') {
                    if (depth > 0) {
                        sb.append((char) c);
                    }
                    continue;
                }
                String tag = readTag();
                if (tag.startsWith("<?")) {
                    continue;
                }
                if (depth == 0 && (tag.startsWith("<stream:stream") || tag.startsWith("</stream:stream"))) {
                    return tag;
                }
                sb.append(tag);
                if (tag.startsWith("</")) {
                    depth--;
                } else if (!tag.endsWith("/>")) {
                    depth++;
                }
                if (depth == 0) {
                    return sb.toString();
                }
            }
            return null;
        }

        /** Reads a tag after its '<', up to its closing '>' (quotes respected). */
        private String readTag() throws IOException {
            StringBuilder tag = new StringBuilder("<");
            char quote = 0;
            int c;
            while ((c = reader.read()) != -1) {
                tag.append((char) c);
                if (quote != 0) {
                    if (c == quote) {
                        quote = 0;
                    }
                } else if (c == '\'' || c == '"') {
                    quote = (char) c;
                } else if (c == '>') {
                    break;
                }
            }
            return tag.toString();
        }
    }
}
