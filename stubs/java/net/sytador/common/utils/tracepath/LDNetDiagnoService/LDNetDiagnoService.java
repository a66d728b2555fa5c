/*
 * Stand-in for the LDNetDiagnoService network diagnosis library
 * (net.sytador.common.utils.tracepath.LDNetDiagnoService.LDNetDiagnoService: an outside open-source
 * library that the first commit names in the app's package but does not hold); written from its
 * caller (utils/tracepath/TracePath). It really diagnoses the route to the host with what the JVM
 * offers: DNS lookup, TCP connect times and a TTL-limited reachability probe for each hop. The
 * library's native (JNI) trace route is not part of it.
 */
package net.sytador.common.utils.tracepath.LDNetDiagnoService;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Enumeration;

/**
 * Diagnoses the network path to one host on a background thread and reports the log, line by
 * line and as a whole, to the listener on the main thread.
 */
public class LDNetDiagnoService {
    private static final int CONNECT_PORT = 80;
    private static final int CONNECT_TIMES = 3;
    private static final int CONNECT_TIMEOUT_MILLIS = 3000;
    private static final int MAX_HOPS = 30;
    private static final int HOP_TIMEOUT_MILLIS = 1000;

    private final Context mContext;
    private final String mDomain;
    private final LDNetDiagnoListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final StringBuilder mLog = new StringBuilder();
    private boolean mUseJNICTrace;
    private boolean mStarted;

    public LDNetDiagnoService(Context context, String domain, LDNetDiagnoListener listener) {
        mContext = context;
        mDomain = domain;
        mListener = listener;
    }

    /**
     * Asks for the library's native trace route. This stand-in has none: the log says so and
     * the reachability probe is used either way.
     */
    public void setIfUseJNICTrace(boolean use) {
        mUseJNICTrace = use;
    }

    /**
     * Starts the diagnosis; a service runs it only once.
     */
    public synchronized void execute() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                diagnose();
            }
        }, "LDNetDiagnoService").start();
    }

    private void diagnose() {
        appendLine("Network diagnosis of " + mDomain);
        appendEnvironment();

        if (TextUtils.isEmpty(mDomain)) {
            appendLine("No host to diagnose");
            finish();
            return;
        }

        InetAddress[] addresses = lookUp();
        if (addresses != null) {
            for (InetAddress address : addresses) {
                connect(address);
            }
            traceRoute(addresses[0]);
        }
        finish();
    }

    private void appendEnvironment() {
        String version;
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "unknown";
        }
        appendLine("Application: " + mContext.getPackageName() + " " + version);
        appendLine("Device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (API " + Build.VERSION.SDK_INT + ")");
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                appendLine("Local address: none");
                return;
            }
            for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                if (!networkInterface.isUp()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        appendLine("Local address: " + networkInterface.getName() + " " + address.getHostAddress());
                    }
                }
            }
        } catch (SocketException e) {
            appendLine("Local address: unknown (" + e.getMessage() + ")");
        }
    }

    /**
     * Resolves the host; returns null (and logs why) when it cannot be resolved.
     */
    private InetAddress[] lookUp() {
        long start = System.currentTimeMillis();
        try {
            InetAddress[] addresses = InetAddress.getAllByName(mDomain);
            long elapsed = System.currentTimeMillis() - start;
            StringBuilder line = new StringBuilder("DNS: " + mDomain + " ->");
            for (InetAddress address : addresses) {
                line.append(' ').append(address.getHostAddress());
            }
            line.append(" (").append(elapsed).append(" ms)");
            appendLine(line.toString());
            return addresses;
        } catch (UnknownHostException e) {
            appendLine("DNS: " + mDomain + " could not be resolved (" + e.getMessage() + ")");
            return null;
        }
    }

    /**
     * Opens a TCP connection to the address several times and logs each time taken. A refused
     * connection still shows that the host answered.
     */
    private void connect(InetAddress address) {
        for (int i = 1; i <= CONNECT_TIMES; i++) {
            Socket socket = new Socket();
            long start = System.currentTimeMillis();
            String result;
            try {
                socket.connect(new InetSocketAddress(address, CONNECT_PORT), CONNECT_TIMEOUT_MILLIS);
                result = (System.currentTimeMillis() - start) + " ms";
            } catch (IOException e) {
                result = "failed after " + (System.currentTimeMillis() - start) + " ms (" + e.getMessage() + ")";
            } finally {
                try {
                    socket.close();
                } catch (IOException e) {
                    // nothing left to release
                }
            }
            appendLine("TCP connect " + address.getHostAddress() + ":" + CONNECT_PORT + " #" + i + ": " + result);
        }
    }

    /**
     * Probes the address with a growing time-to-live until it answers. The JVM cannot tell which
     * router drops a probe, so hops before the host are shown as "*".
     */
    private void traceRoute(InetAddress address) {
        appendLine("Trace route to " + address.getHostAddress() + " (max " + MAX_HOPS + " hops"
                + (mUseJNICTrace ? ", native trace not available, reachability probe" : ", reachability probe") + ")");
        for (int ttl = 1; ttl <= MAX_HOPS; ttl++) {
            long start = System.currentTimeMillis();
            boolean reached;
            try {
                reached = address.isReachable(null, ttl, HOP_TIMEOUT_MILLIS);
            } catch (IOException e) {
                appendLine(ttl + "  error (" + e.getMessage() + ")");
                return;
            }
            if (reached) {
                appendLine(ttl + "  " + address.getHostAddress() + "  " + (System.currentTimeMillis() - start) + " ms");
                appendLine("Trace route reached " + address.getHostAddress() + " in " + ttl + (ttl == 1 ? " hop" : " hops"));
                return;
            }
            appendLine(ttl + "  *");
        }
        appendLine("Trace route did not reach " + address.getHostAddress());
    }

    private void appendLine(String line) {
        final String text = line + "\n";
        mLog.append(text);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.OnNetDiagnoUpdated(text);
            }
        });
    }

    private void finish() {
        appendLine("Network diagnosis finished");
        final String log = mLog.toString();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.OnNetDiagnoFinished(log);
            }
        });
    }
}
