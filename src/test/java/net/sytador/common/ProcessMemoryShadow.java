package net.sytador.common;

import android.app.ActivityManager;
import android.os.Debug;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric's ActivityManager, which also answers what the app asks of its own process as a
 * phone does (plain Robolectric may answer null to both): the running processes always hold the
 * app's own, and getProcessMemoryInfo gives one MemoryInfo a pid asked for, the app's own process
 * with the memory its heap takes now (as its Dalvik PSS, in KB), any other pid zeros as for a
 * process that is not running. It is a shadow of every test (robolectric.properties).
 */
@Implements(ActivityManager.class)
public class ProcessMemoryShadow extends ShadowActivityManager {

    @Implementation
    @Override
    protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        List<ActivityManager.RunningAppProcessInfo> processes = super.getRunningAppProcesses();
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> out = new ArrayList<>();
        // Plain Robolectric may give null; the list then holds only the app's own process.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // When the app's own process is listed already, the list is given back as it is,
                // so it never shows twice.
                if (packageName.equals(process.processName)) {
                    return processes;
                }
            }
            out.addAll(processes);
        }
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(
                packageName, Process.myPid(), new String[] {packageName});
        own.uid = Process.myUid();
        // The app counts as the process in front, as it is while a test drives it.
        own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        out.add(own);
        return out;
    }

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        // One MemoryInfo per pid, in the order asked.
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            if (pids[i] == Process.myPid()) {
                Runtime runtime = Runtime.getRuntime();
                // Heap in use, in KB: 64 MB total with 16 MB free gives 49152.
                infos[i].dalvikPss = (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024);
            }
        }
        return infos;
    }
}
