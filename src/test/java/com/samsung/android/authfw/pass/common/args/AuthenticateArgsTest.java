/*
 * Tests the JSON form of AuthenticateArgs: a request built from its six required values plus extra
 * data keeps its ids under their JSON keys and parses back to the same text form, while fromJson
 * refuses a business code of two characters.
 */
package com.samsung.android.authfw.pass.common.args;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AuthenticateArgsTest {

    @Test
    public void requestTravelsAsJsonAndComesBackTheSame() {
        AuthenticateArgs args = AuthenticateArgs.newBuilder("pass-app", "3.4.4", "buyer01", "evt-7", "904", "Fingerprint")
                .setAdditionalData("{\"order\":\"70001\"}").build();
        String json = args.toJson();
        assertTrue(json, json.contains("\"sPassAppId\":\"pass-app\"") && json.contains("\"svcBizCode\":\"904\""));

        assertEquals(args.toString(), AuthenticateArgs.fromJson(json).toString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void requestWhoseBusinessCodeIsNotThreeCharactersIsRefused() {
        // Only svcBizCode differs from a valid request, holding "90".
        AuthenticateArgs.fromJson("{\"sPassAppId\":\"pass-app\",\"sPassAppVer\":\"3.4.4\",\"svcUserId\":\"buyer01\","
                + "\"svcEventId\":\"evt-7\",\"svcBizCode\":\"90\",\"authenticator\":\"Fingerprint\"}");
    }
}
