/*
 * Maintains a single XMPP connection that receives push messages and rebroadcasts each message
 * body inside the app. init stores the context and builds the connection from stored push
 * credentials. connect and disconnect hand the blocking work to new threads, whose synchronized
 * bodies check and update the shared state field. The connection listener callbacks also write
 * that state, and each close or failed reconnection calls connect again. Incoming Message stanzas
 * go to the stanza listener, which sends a broadcast limited to this package.
 */
package net.sytador.common.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LogHelper;
import net.sytador.common.utils.managers.PreferenceManager;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

public class GDMClient {

    private static final String TAG = "GDMClient";

    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * built instance to other threads.
     */
    private static volatile GDMClient mInstance = null;

    private Context mContext;
    private LogHelper mLogHelper;

    private AbstractXMPPConnection mXMPPConnection;

    public enum State {
        NONE, DISCONNECTED, CONNECTING, CONNECTED, AUTHENTICATING, AUTHENTICATED
    }

    /**
     * Written by configConnection, _connect, _disconnect and the connection callbacks. NONE means
     * no usable connection is built; DISCONNECTED means one is built and ready for _connect.
     */
    public State state = State.NONE;

    private GDMClient() {

    }

    public static GDMClient getInstance() {
        if (mInstance == null) {
            synchronized (GDMClient.class) {
                if (mInstance == null) {
                    mInstance = new GDMClient();
                }
            }
        }
        return mInstance;
    }

    /**
     * Must run before connect, so that configConnection has a context for reading credentials and
     * the log helper exists.
     */
    public void init(Context context) {
        mContext = context;
        mLogHelper = LogHelper.getInstance(mContext, "SytadorPushLog");

        configConnection();
    }

    private void configConnection() {
        GDMRegistrationHelper.PushConnectInfo pushConnectInfo = GDMRegistrationHelper.getPushConnectInfo(mContext);

        String id = pushConnectInfo.getPushClientId();
        String password = pushConnectInfo.getPassword();
        // The resource is "GDM::" followed by the app's custom user agent string.
        String resource = String.format("GDM::%s", AppUtils.getCustomUserAgent(mContext));

        try {
            XMPPTCPConnectionConfiguration.Builder configBuilder = XMPPTCPConnectionConfiguration.builder();
            configBuilder.setUsernameAndPassword(id, password);
            // TLS is required and uses the context from createContext; compression stays off.
            configBuilder.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
            configBuilder.setHost(pushConnectInfo.getOpenfireDomain());
            configBuilder.setServiceName(pushConnectInfo.getOpenfireDomain());
            configBuilder.setPort(pushConnectInfo.getPort());

            configBuilder.setResource(resource);
            // Smack's debugger is enabled only in developer mode.
            configBuilder.setDebuggerEnabled(PreferenceManager.getInstance(mContext).isDeveloperMode());
            configBuilder.setSendPresence(true);
            configBuilder.setCustomSSLContext(createContext());
            configBuilder.setCompressionEnabled(false);

            mXMPPConnection = new XMPPTCPConnection(configBuilder.build());

            // Roster fetching at login is turned off.
            Roster.getInstanceFor(mXMPPConnection).setRosterLoadedAtLogin(false);

            // SASL 인증은 PLAIN 방식만 사용
            SASLAuthentication.unBlacklistSASLMechanism("PLAIN");
            // These SASL calls are static in Smack, so they apply to every connection in the
            // process and leave PLAIN as the allowed mechanism among these three.
            SASLAuthentication.blacklistSASLMechanism("SCRAM-SHA-1");
            SASLAuthentication.blacklistSASLMechanism("DIGEST-MD5");

            // Smack's own reconnection runs alongside the connect calls that the listener
            // callbacks below make.
            ReconnectionManager.getInstanceFor(mXMPPConnection).enableAutomaticReconnection();
            // Add listeners to connection.
            mXMPPConnection.addAsyncStanzaListener(mStanzaListener, new StanzaTypeFilter(Message.class));
            mXMPPConnection.addConnectionListener(mConnectionListener);

            // Only a fully built connection reaches DISCONNECTED. Any exception or Error leaves
            // the state at NONE, so the next connect rebuilds.
            state = State.DISCONNECTED;

            logInfo("init() --> GDMClient connection init!");
        } catch (Exception | Error e) {
            state = State.NONE;
            e.printStackTrace();
            logError("init() --> GDMClient connection init error : " + e.getMessage());
        }
    }

    /**
     * Builds a TLS context whose trust managers come from the platform CA store on API 14 and
     * above, or from a BKS store below that. No key managers are set, so no client certificate is
     * offered.
     */
    private SSLContext createContext() throws KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
        KeyStore trustStore;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            trustStore = KeyStore.getInstance("AndroidCAStore");
        }
        else
        {
            trustStore = KeyStore.getInstance("BKS");
        }

        try {
            // Loading with a null stream and password initializes the store without reading a
            // file. Load failures are rethrown as KeyStoreException.
            trustStore.load(null, null);
        } catch (IOException | CertificateException e) {
            throw new KeyStoreException(e);
        }

        // TrustManagerFactory 를 생성한다.
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(trustStore);

        // SSLContext 를 생성한다. KeyManager 는 불필요하므로 null 을 지정한다.
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());

        return sslContext;
    }

    public void connect() {
        // A state of NONE, after a failed build or a disconnect, triggers a rebuild on the calling
        // thread before the worker thread starts.
        if (state == State.NONE) {
            configConnection();
        }

        // Each call starts a new thread. The synchronized _connect serializes these threads, and
        // later ones do nothing unless an earlier attempt has set DISCONNECTED again.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                _connect();
            }
        });
        thread.start();
    }

    private synchronized void _connect() {
        // Any other state means an attempt is running or has finished, so the call returns without
        // doing anything.
        if (state == State.DISCONNECTED ) {
            try {
                logInfo("_connect() --> Try GDM connect..");
                // Credentials are read again here, so login uses the currently stored id and
                // password.
                GDMRegistrationHelper.PushConnectInfo pushConnectInfo = GDMRegistrationHelper.getPushConnectInfo(mContext);

                String id = pushConnectInfo.getPushClientId();
                String password = pushConnectInfo.getPassword();

                // The state is set to CONNECTING and then AUTHENTICATING here, while the connected
                // and authenticated callbacks set CONNECTED and AUTHENTICATED in between. A
                // failure in either step sets DISCONNECTED, and no retry is made here.
                state = State.CONNECTING;
                mXMPPConnection.connect();

                logInfo("_connect() --> Try GDM Auth..ID : " + id);
                state = State.AUTHENTICATING;
                mXMPPConnection.login(id, password);
            } catch (Exception e) {
                e.printStackTrace();
                state = State.DISCONNECTED;

                logError("_connect() --> connect error : " + e.getMessage());
            }
        }
    }

    /**
     * Returns at once; the close happens on a new thread.
     */
    void disconnect() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                _disconnect();
            }
        });
        thread.start();
    }

    private synchronized void _disconnect() {
        // Only a connection in CONNECTED, AUTHENTICATING or AUTHENTICATED is closed. The
        // connection object is then dropped and the state set to NONE, so the next connect builds
        // a new one.
        if (mXMPPConnection != null && (state == State.CONNECTED || state == State.AUTHENTICATING || state == State.AUTHENTICATED)) {
            logInfo("_disconnect()");
            mXMPPConnection.disconnect();
            mXMPPConnection = null;
            state = State.NONE;
        }
    }

    private StanzaListener mStanzaListener = new StanzaListener() {
        @Override
        public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
            if (packet != null) {
                // The cast holds because the listener is registered with a Message type filter.
                Message message = (Message) packet;

                String gdmMessage = message.getBody();
                // A null body is skipped for this log line only; the broadcast below still carries
                // it.
                if (mLogHelper != null && gdmMessage != null) mLogHelper.writeLog(true, true, TAG, Log.INFO, "MessageListener/processMessage() --> GDM Message : %s", gdmMessage);

                logInfo("StanzaListener/processStanza() --> (RECV)GDM Message : " + gdmMessage);

                if (mContext != null) {
                    //GDM 메시지를 브로드케스트로 전달
                    Intent intent = new Intent();
                    intent.setAction("net.sytador.shopping.push.MESSAGE");
                    // Setting the package limits delivery of the broadcast to receivers in this
                    // app.
                    intent.setPackage(mContext.getPackageName());
                    intent.putExtra("Message", gdmMessage);
                    mContext.sendBroadcast(intent);

                    logInfo("StanzaListener/processStanza() --> (BroadcastSend)GDM Message!");
                }
            }
        }
    };

    ConnectionListener mConnectionListener = new ConnectionListener() {
        @Override
        public void connected(XMPPConnection connection) {
            logInfo("ConnectionListener > connected!!!!! / " + connection.getHost() + " / " + connection.getPort());
            state = State.CONNECTED;
        }

        @Override
        public void authenticated(XMPPConnection connection, boolean resume) {
            logInfo("ConnectionListener > authenticated!!!!! / " + connection.getUser() + "/ resumed : " + resume);
            state = State.AUTHENTICATED;
        }

        @Override
        public void connectionClosed() {
            logError("ConnectionListener > connectionClosed!!!!");
            // Each close, each close on error and each failed reconnection sets DISCONNECTED and
            // calls connect, which starts a new attempt on a new thread.
            state = State.DISCONNECTED;

            connect();
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            logError("ConnectionListener > connectionClosedOnError!!!! error : " + e.getMessage());
            state = State.DISCONNECTED;

            connect();
        }

        @Override
        public void reconnectionSuccessful() {
            logInfo("ConnectionListener > reconnectionSuccessful!!!! / " + mXMPPConnection.isAuthenticated());
            // A successful reconnection sets CONNECTED, and reconnectingIn sets CONNECTING while
            // Smack waits the given number of seconds.
            state = State.CONNECTED;
        }

        @Override
        public void reconnectingIn(int seconds) {
            Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>reconnectingIn!!!!! / seconds : " + seconds);
            logInfo("ConnectionListener > reconnectingIn!!!! / seconds : " + seconds);
            state = State.CONNECTING;
        }

        @Override
        public void reconnectionFailed(Exception e) {
            logError("ConnectionListener > reconnectionFailed!!!! error : " + e.getMessage());
            state = State.DISCONNECTED;

            connect();
        }
    };

    /**
     * Writes to logcat and, once init has created the helper, also to the push log helper.
     */
    private void logInfo(String msg) {
        Log.i(TAG, msg);

        if (mLogHelper != null) {
            mLogHelper.writeLog(true, true, TAG, Log.INFO, msg);
        }
    }

    private void logError(String msg) {
        Log.e(TAG, msg);

        if (mLogHelper != null) {
            mLogHelper.writeLog(false, true, TAG, Log.ERROR, msg);
        }
    }
}
