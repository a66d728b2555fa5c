/*
 * Part of the stand-in for the shop's servers: the list of Open API method groups it answers.
 */
package net.sytador.stub;

import java.util.Map;

final class Apis {

    private Apis() {
    }

    static void register(Map<String, ShopStubServer.Method> methods) {
        ContentsApi.register(methods);
        HomeApi.register(methods);
        DealsApi.register(methods);
        SearchApi.register(methods);
        SideMenuApi.register(methods);
        WebApi.register(methods);
        CategoryApi.register(methods);
        ImageApi.register(methods);
        MypageApi.register(methods);
        PushApi.register(methods);
        CurationApi.register(methods);
        SdkApi.register(methods);
    }
}
