/*
 * Runs view setup and data refresh work for the shopping home off the main thread. A lazily
 * created single instance starts its own HandlerThread. initViews and refreshData post messages
 * that handleMessage dispatches on that thread. A map from row position to HomeContents is read by
 * getViewItem and walked by refreshHomeIndex, which calls refreshContentsIndex on each entry.
 */
package net.sytador.common.shopping.helper;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.io.Serializable;
import java.util.HashMap;

import net.sytador.common.shopping.contentsview.HomeContents;

/** 한번에 않되고 스레드 처리로.. */
public class MainViewsCreateHelper implements Serializable, Handler.Callback {
    private static final String TAG = MainViewsCreateHelper.class.getSimpleName();

    private static final int INIT_VIEWS = 90;
    private static final int REFRESH_DATA = 91;
    private static final int RELOAD_DATA_FOR_GENDER = 92;
    private static final long serialVersionUID = -8593426958586494633L;

    private Handler loadHandler;

    private HashMap<Integer, HomeContents> _mainViewsHashMap = new HashMap<Integer, HomeContents>();
    private HandlerThread _handlerThread = new HandlerThread("MainViewsCreateHelper");
    private Handler _handler = null;

    /**
     * Handler callbacks reach handleMessage on the started thread. If setup throws, _handler stays
     * null and initViews and refreshData drop their requests.
     */
    private MainViewsCreateHelper() {
        try {
            _handlerThread = new HandlerThread("MainViewsCreateHelper");
            _handlerThread.start();
            Looper looper = _handlerThread.getLooper();
            _handler = new Handler(looper, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final MainViewsCreateHelper getInstance() {
        return SingletonHoler.INSTANCE;
    }

    /**
     * Initialized on the first getInstance call, and the JVM's class initialization makes this run
     * once even across threads.
     */
    private static class SingletonHoler {
        public static final MainViewsCreateHelper INSTANCE = new MainViewsCreateHelper();
    }

    /**
     * Deserialization hands back the existing instance rather than building a second helper and
     * thread.
     */
    protected Object readResolve() {
        return getInstance();
    }

    /**
     * The Context travels as the message's obj and reaches _initViews on the handler thread.
     */
    public void initViews(Context con) {
        if (_handler != null)
            _handler.sendMessage(Message.obtain(_handler, INIT_VIEWS, con));
    }

    public void refreshData() {
        if (_handler != null) {
            _handler.sendEmptyMessage(REFRESH_DATA);
        }
    }

    public void reloadDataForGender() {
    }

    public View getContentsView(Context con, int homeContentsType) {
        return null;
    }

    public View getViewItem(Context con, int position) {
        // A HomeContents must be stored under position; otherwise get returns null and this throws
        // NullPointerException.
        return _mainViewsHashMap.get(position).getContentsView();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case INIT_VIEWS:
                _initViews(msg.obj);
                break;
            case REFRESH_DATA:
                _refreshData();
                break;
            case RELOAD_DATA_FOR_GENDER:
                _reloadContentsForGender();
            default:
                return false;
        }
        return true;
    }

    private void _initViews(Object obj) {
    }

    private void _refreshData() {
        if (loadHandler == null) {
            // new Handler() with no looper binds to the calling thread, which here is the
            // HandlerThread, since this runs from handleMessage.
            loadHandler = new Handler();
        }
    }

    private void _reloadContentsForGender() {
    }

    public void refreshHomeIndex() {
        if (_mainViewsHashMap != null && _mainViewsHashMap.size() > 0) {
            // Keys are read as 0 to size − 1, so they must run contiguously from 0: with keys {0,
            // 1, 5}, size 3 visits 0, 1 and 2, skips the empty 2 and never reaches 5.
            for (int i = 0; i < _mainViewsHashMap.size(); i++) {
                HomeContents homeContents = _mainViewsHashMap.get(i);
                if (homeContents != null)
                    homeContents.refreshContentsIndex();
            }
        }
    }

    public void actTimer(boolean actTime) {

    }

    public void activityOnResume() {

    }

}
