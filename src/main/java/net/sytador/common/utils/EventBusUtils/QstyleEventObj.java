package net.sytador.common.utils.EventBusUtils;

import net.sytador.common.utils.CommEventPassenger;

/**
 * EventBus 를 통해 전달되는 객체
 */
public class QstyleEventObj extends CommEventPassenger {

}
