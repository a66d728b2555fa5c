package net.sytador.common.jsonentity;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

public class ContentsLanguageTest {

    @Test
    public void withNoLanguageChosenYetThePacksSiteLanguageIsTaken() {
        // a fresh install has no language stored; the Qbox banner pack is read with it all the same
        ContentsLanguage pack = new Gson().fromJson("{\"EN\":[],\"ZH_CN\":[{\"Title\":\"cn\"}]}", ContentsLanguage.class);

        // With no stored language (null), the site language "zh-cn" picks the ZH_CN entry rather
        // than EN.
        assertEquals("cn", pack.getContentsElement(null, "zh-cn").getAsJsonArray().get(0).getAsJsonObject().get("Title").getAsString());
    }
}
