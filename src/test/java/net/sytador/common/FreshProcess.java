package net.sytador.common;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Each test is a new start of the app: Robolectric gives each test a new Application but keeps the
 * classes of a sandbox loaded, so the app's singletons would still hold the last test's context
 * and data. Before each test this drops them, as a new process would have none. (The image
 * loader stays: CommApplication keeps it set up.)
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {

    /**
     * Each class here has its static fields of its own type set to null before every test. Every
     * name must load: one that does not fails the test setup with that name.
     */
    private static final String[] SINGLETONS = {
            "com.samsung.android.authfw.pass.sdk.Pass",
            "com.samsung.android.authfw.pass.sdk.PassService",
            "net.sytador.common.camera.util.GalleryDataHelper",
            "net.sytador.common.camera.util.UpLoadImageDataHelper",
            "net.sytador.common.newweb.kcp.KcpConstants",
            "net.sytador.common.push.GDMClient",
            "net.sytador.common.shopping.main.MainCategoryDataHelper",
            "net.sytador.common.shopping.main.TimeSale.TimeSaleDataHelper",
            "net.sytador.common.shopping.main.dailydeal.DailyDealDataHelper",
            "net.sytador.common.utils.CriteoManager",
            "net.sytador.common.utils.CurrencyDataHelper",
            "net.sytador.common.utils.NationHashMap",
            "net.sytador.common.utils.managers.FileUploadTaskManager",
            "net.sytador.common.utils.managers.ImageSearchLogManager",
            "net.sytador.common.utils.managers.IntroImageManager",
            "net.sytador.common.utils.managers.PageLogPreference",
            "net.sytador.common.utils.managers.PathManager",
            "net.sytador.common.utils.managers.PreferenceLoginManager",
            "net.sytador.common.utils.managers.PreferenceManager",
            "net.sytador.common.utils.managers.RefererDataManager",
            "net.sytador.common.utils.managers.ScreenShotManager",
            "net.sytador.common.utils.managers.TodaysViewDataManager",
            "net.sytador.common.utils.managers.VideoUploadTaskManager",
            "net.sytador.common.utils.network.AppInformationManager",
            "net.sytador.common.utils.network.VolleyRequestHelper",
            "net.sytador.common.utils.network.api.GetCustomJoinedNationLIst",
            "net.sytador.qlibrary.Log.Logger",
            "net.sytador.qlibrary.contents.ContentsManager",
            "net.sytador.qlibrary.eventbus.EventBus",
            "net.sytador.qlibrary.location.LocationPreferenceManager",
            "net.sytador.qlibrary.location.QLocationManager",
    };

    /** Times kept in statics, read against a clock that starts again with each test. */
    private static final String[][] TIMES = {
            {"net.sytador.common.utils.network.AppInformationManager", "sLastRequestedTime"},
    };

    @Override
    public void onSetupApplicationState() {
        for (String name : SINGLETONS) {
            try {
                // Loaded without running its static initialisers, so a class that no test has used
                // yet is not started just to be cleared.
                Class<?> cls = Class.forName(name, false, FreshProcess.class.getClassLoader());
                for (Field field : cls.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    // Only the instance a class keeps of itself is dropped. Final statics are
                    // left, as setting them throws, and statics of other types stay.
                    if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && field.getType() == cls) {
                        field.setAccessible(true);
                        // The receiver is null because the field is static.
                        field.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        }
        // Each pair is a class name and the name of a static long field in that class.
        for (String[] time : TIMES) {
            try {
                Field field = Class.forName(time[0], false, FreshProcess.class.getClassLoader()).getDeclaredField(time[1]);
                field.setAccessible(true);
                // 0, as in a process that never made the request. setLong needs a long, float or
                // double field.
                field.setLong(null, 0);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(time[1], e);
            }
        }
    }
}
