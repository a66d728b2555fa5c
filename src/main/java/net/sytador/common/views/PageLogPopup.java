/*
 * Shows a full-screen popup with a horizontally scrolling list of page-log entries, leaves out the
 * entry whose URI contains the current page's URI, and opens a tapped entry's URI through PageUri.
 * The constructor builds the view, registers an observer with PageLogPreference and starts the
 * first load. Each load reads the list on a background thread, then on the UI thread assigns it to
 * dataList, runs removeCurrentPageLog and notifies the adapter. The observer calls loadData again
 * whenever the stored log changes, so the owner must call destroyView to unregister it.
 */
package net.sytador.common.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.PageLogData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.utils.PageUri;
import net.sytador.common.utils.managers.PageLogPreference;

public class PageLogPopup extends PopupWindow {
    private Context mContext;

    private View emptyView, closeBtn;
    private ImageView btnPrev, btnNext;
    private HorizontalListView mListView;

    private ArrayList<PageLogData> dataList;

    private String mCurrentUri;
    private TextView emptyText;
    private PageLogAdapter mAdapter;

    public PageLogPopup(Context context, String uri) {
        super(context);
        this.mContext = context;
        this.mCurrentUri = uri;

        // initView runs inside the constructor after mCurrentUri is set, so the first load already
        // filters against the URI passed here.
        initView();
    }

    /**
     * Only later loads use the new value: the list already shown is not filtered again until
     * loadData runs, either directly or through the change observer.
     */
    public void setCurrentUri(String uri) {
        this.mCurrentUri = uri;
    }

    private void initView() {

        //set popup view size idle screen size.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        //add pop view animation.
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(android.R.style.Animation_Toast);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.shopping_layout_page_log, null);

        emptyView = contentView.findViewById(R.id.empty_space);
        //set tab for cancel.
        emptyView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        emptyText = (TextView) contentView.findViewById(R.id.empty_text);

        closeBtn = contentView.findViewById(R.id.btn_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        btnNext = (ImageView) contentView.findViewById(R.id.btn_next);
        btnPrev = (ImageView) contentView.findViewById(R.id.btn_prev);

        // set page log changed listener.
        PageLogPreference.getInstance(mContext).registerContentsOpserver(this, mContentsOpserver);

        mListView = (HorizontalListView) contentView.findViewById(R.id.listView);
        // Starts as an empty list so the adapter reports zero items until the background load
        // finishes.
        dataList = new ArrayList<PageLogData>();
        mAdapter = new PageLogAdapter();
        mListView.setAdapter(mAdapter);

        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Arrow visibility is recomputed on every touch from the list's offset mCurrentX
                // and its limit mMaxX, with a margin of 150 passed through AppUtils.dipToPx; if
                // that yields 300 and mMaxX is 2000, the previous arrow shows once mCurrentX
                // exceeds 300 and the next arrow hides once mCurrentX reaches 1700.
                if (mListView.mCurrentX > AppUtils.dipToPx(mContext, 150)) {
                    btnPrev.setVisibility(View.VISIBLE);
                } else {
                    btnPrev.setVisibility(View.GONE);
                }

                if (mListView.mCurrentX >= (mListView.mMaxX - AppUtils.dipToPx(mContext, 150))) {
                    btnNext.setVisibility(View.GONE);
                } else {
                    btnNext.setVisibility(View.VISIBLE);
                }
                // Returning false leaves the event to the list, so scrolling and item clicks still
                // work after the arrows are updated.
                return false;
            }
        });


        mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // Position indexes dataList, the same list the adapter shows, so it stays aligned
                // after the current page's entry has been removed; entries with an empty URI are
                // ignored.
                PageLogData data = dataList.get(position);
                String uri = data.getUri();
                if (!TextUtils.isEmpty(uri)) {
                    PageUri.startRestoreActivity(mContext, uri);
                }
            }
        });

        setContentView(contentView);

        loadData();
    }

    public void loadData() {
        // The preference read runs off the UI thread, and dataList is assigned only inside
        // runOnUiThread, so the adapter never sees it change from another thread; mContext must be
        // an Activity or the cast throws.
        new Thread(new Runnable() {
            public void run() {

                final ArrayList<PageLogData> list = PageLogPreference.getInstance(mContext).getPageLogList();

                Activity act = (Activity) mContext;
                act.runOnUiThread(new Runnable() {
                    public void run() {

                        // The list may be null; getCount then returns 0 and the empty text is
                        // shown.
                        dataList = list;
                        removeCurrentPageLog();

                        if (dataList != null && dataList.size() > 0) {
                            emptyText.setVisibility(View.GONE);
                        } else {
                            emptyText.setVisibility(View.VISIBLE);
                        }

                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });

            }
        }).start();
    }

    /**
     * Same read and filter as loadData, but synchronous on the caller's thread and without
     * notifying the adapter.
     */
    private void getDataList() {
        dataList = PageLogPreference.getInstance(mContext).getPageLogList();

        removeCurrentPageLog();

    }

    /**
     * Matches by substring, not equality, and does nothing when the list is empty or mCurrentUri
     * is null; when several entries match, deleteIndex keeps the index found for the last one, so
     * only one entry is removed per call.
     */
    private void removeCurrentPageLog() {
        if (dataList == null || dataList.size() == 0) return;

        int deleteIndex = -1;
        for (PageLogData item : dataList) {
            if (mCurrentUri == null) break;
            String uri = item.getUri();
            if (uri != null && uri.contains(mCurrentUri)) {
                deleteIndex = dataList.indexOf(item);
            }
        }

        // Removal happens after the loop because removing inside the for-each would throw
        // ConcurrentModificationException on the next iteration.
        if (deleteIndex != -1) dataList.remove(deleteIndex);

    }

    private class PageLogAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the outer dataList field directly, so replacing that field and calling
            // notifyDataSetChanged is enough to refresh the list.
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(mContext).inflate(R.layout.shopping_item_page_log, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                holder.textView = (TextView) convertView.findViewById(R.id.textView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A new LocalImageTask is created on every bind, targeting the holder's image view,
            // which may be a recycled one.
            LocalImageTask task = new LocalImageTask(holder.imageView);
            task.display(dataList.get(position).getImagePath());
            holder.textView.setText(dataList.get(position).getTitle());

            return convertView;
        }

        public class ViewHolder {
            public ImageView imageView;
            public TextView textView;
        }

    }

    /**
     * Field initializers run before the constructor body, so this observer already exists when
     * initView registers it.
     */
    private PageLogPreference.ContentsOpserver mContentsOpserver = new PageLogPreference.ContentsOpserver() {
        public void onDataChanged() {
            loadData();
        }
    };

    public void destroyView() {
        //unregister preference observering.
        PageLogPreference.getInstance(mContext).unregisterContentsOpserver(this);
    }

}
