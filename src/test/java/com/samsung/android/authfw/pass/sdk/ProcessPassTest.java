/*
 * Tests how ProcessPass reads a server provision assertion encoded as TLV, under Robolectric. Both
 * tests wrap the same inner assertion, with two certificates or none, encode it and read it back;
 * getProvisionKey should give the inner assertion, getCertifications the certificates in order,
 * and a shortened encoding should be refused.
 */
package com.samsung.android.authfw.pass.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.samsung.android.authfw.pass.sdk.tlv.TlvCertificate;
import com.samsung.android.authfw.pass.sdk.tlv.TlvProvisionAssertion;
import com.samsung.android.authfw.pass.sdk.tlv.TlvProvisionData;
import com.samsung.android.authfw.pass.sdk.tlv.TlvServerKeyHandle;
import com.samsung.android.authfw.pass.sdk.tlv.TlvServerProvisionAssertion;
import com.samsung.android.authfw.pass.sdk.tlv.TlvSignature;
import com.samsung.android.authfw.pass.sdk.tlv.TlvVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProcessPassTest {

    private static final byte[] KEY_HANDLE = {1, 2, 3, 4, 5};
    private static final byte[] SIGNATURE = {9, 8, 7};
    /**
     * The two certificates differ only in their last byte, so a swap in order fails the checks at
     * the end.
     */
    private static final byte[] CERT_1 = {0x30, 0x03, 0x02, 0x01, 0x01};
    private static final byte[] CERT_2 = {0x30, 0x03, 0x02, 0x01, 0x02};

    /**
     * Builds the inner assertion both tests share; version 0x0102 must come back as that same
     * number.
     */
    private static TlvProvisionAssertion assertion() {
        TlvProvisionData data = TlvProvisionData.newBuilder(TlvVersion.newBuilder((short) 0x0102).build(),
                TlvServerKeyHandle.newBuilder(KEY_HANDLE).build()).build();
        return TlvProvisionAssertion.newBuilder(data, TlvSignature.newBuilder(SIGNATURE).build()).build();
    }

    @Test
    public void companyAssertionEncodedAsTlvDecodesBackToItsKeyAndCertificates() {
        byte[] encoded = TlvServerProvisionAssertion.newBuilder(assertion())
                .setTlvCertificates(Arrays.asList(TlvCertificate.newBuilder(CERT_1).build(), TlvCertificate.newBuilder(CERT_2).build()))
                .build().encode();
        // little-endian tag 0x3906, then the length of what follows
        assertEquals(0x06, encoded[0]);
        assertEquals(0x39, encoded[1]);
        // The two bytes after the tag, low byte first, must equal the whole length minus the four
        // header bytes: a 300-byte encoding holds 296, stored as 0x28 then 0x01.
        assertEquals(encoded.length - 4, (encoded[2] & 0xff) | (encoded[3] & 0xff) << 8);

        // The returned bytes are parsed again by the constructor, so each field is compared with
        // what went in.
        TlvProvisionAssertion key = new TlvProvisionAssertion(ProcessPass.getProvisionKey(encoded));
        assertEquals(0x0102, key.getTlvProvisionData().getTlvVersion().getVersion());
        assertArrayEquals(KEY_HANDLE, key.getTlvProvisionData().getTlvServerKeyHandle().getServerKeyHandle());
        assertArrayEquals(SIGNATURE, key.getTlvSignature().getSignature());

        List<byte[]> certificates = ProcessPass.getCertifications(encoded);
        assertEquals(2, certificates.size());
        assertArrayEquals(CERT_1, new TlvCertificate(certificates.get(0)).getCertificate());
        assertArrayEquals(CERT_2, new TlvCertificate(certificates.get(1)).getCertificate());
    }

    @Test
    public void assertionWithoutCertificatesHasNoneAndATruncatedOneIsRefused() {
        byte[] encoded = TlvServerProvisionAssertion.newBuilder(assertion()).build().encode();
        // Without certificates the result is null, not an empty list.
        assertNull(ProcessPass.getCertifications(encoded));
        try {
            // The copy one byte short keeps the old length field; getProvisionKey must throw
            // IllegalStateException, and returning normally fails the test.
            ProcessPass.getProvisionKey(Arrays.copyOf(encoded, encoded.length - 1));
            throw new AssertionError("a truncated assertion was read");
        } catch (IllegalStateException expected) {
            // its length field no longer matches what follows
        }
    }
}
