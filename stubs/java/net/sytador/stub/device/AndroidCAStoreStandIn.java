/*
 * Stand-in for the device's CA certificate store, the "AndroidCAStore" KeyStore that the Android
 * platform provides (the system CAs plus the CAs the user installed), which the JVM that runs the
 * app (Robolectric) lacks; written from its caller (push/GDMClient.createContext, which trusts the
 * push server through it). The system CAs are the JVM's trusted certificates; a user CA is added
 * with addUserCertificate, as a user installs the local push server's CA on a phone. Read-only, as
 * on a device. install() registers it as a security provider (the phone's part: a test or a run
 * calls it before the app starts).
 */
package net.sytador.stub.device;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AndroidCAStoreStandIn extends Provider {

    private static final String NAME = "AndroidCAStoreStandIn";
    private static final List<X509Certificate> USER_CERTIFICATES = Collections.synchronizedList(new ArrayList<X509Certificate>());

    private AndroidCAStoreStandIn() {
        super(NAME, 1.0, "Device CA store (AndroidCAStore) stand-in");
        putService(new Service(this, "KeyStore", "AndroidCAStore", Spi.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new Spi();
            }
        });
    }

    /**
     * Registers the store as KeyStore type "AndroidCAStore" (replacing an earlier registration).
     */
    public static synchronized void install() {
        Security.removeProvider(NAME);
        Security.addProvider(new AndroidCAStoreStandIn());
    }

    /**
     * Adds a CA that the user installed; stores loaded from then on trust it.
     */
    public static void addUserCertificate(X509Certificate certificate) {
        if (!USER_CERTIFICATES.contains(certificate)) {
            USER_CERTIFICATES.add(certificate);
        }
    }

    /** The store: aliases "system:N" and "user:N", trusted-certificate entries only. */
    private static final class Spi extends KeyStoreSpi {
        private final Map<String, X509Certificate> entries = new LinkedHashMap<>();

        @Override
        public void engineLoad(InputStream stream, char[] password) {
            entries.clear();
            int n = 0;
            for (X509Certificate certificate : systemCertificates()) {
                // Aliases here are running numbers; Android's AndroidCAStore names each one after
                // the certificate's file, its subject hash plus a suffix.
                entries.put("system:" + n++, certificate);
            }
            n = 0;
            synchronized (USER_CERTIFICATES) {
                for (X509Certificate certificate : USER_CERTIFICATES) {
                    entries.put("user:" + n++, certificate);
                }
            }
        }

        private static List<X509Certificate> systemCertificates() {
            List<X509Certificate> list = new ArrayList<>();
            File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
            try (InputStream in = new FileInputStream(cacerts)) {
                KeyStore jvmStore = KeyStore.getInstance("JKS");
                jvmStore.load(in, null);
                for (Enumeration<String> e = jvmStore.aliases(); e.hasMoreElements(); ) {
                    Certificate certificate = jvmStore.getCertificate(e.nextElement());
                    if (certificate instanceof X509Certificate) {
                        list.add((X509Certificate) certificate);
                    }
                }
            } catch (Exception e) {
                // no readable JVM store: only the user CAs
            }
            return list;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return entries.get(alias);
        }

        @Override
        public String engineGetCertificateAlias(Certificate certificate) {
            for (Map.Entry<String, X509Certificate> e : entries.entrySet()) {
                if (e.getValue().equals(certificate)) {
                    return e.getKey();
                }
            }
            return null;
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(new ArrayList<>(entries.keySet()));
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return entries.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return entries.size();
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return entries.containsKey(alias);
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return false;
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            return null;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            X509Certificate certificate = entries.get(alias);
            return certificate == null ? null : certificate.getNotBefore();
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException();
        }
    }
}
