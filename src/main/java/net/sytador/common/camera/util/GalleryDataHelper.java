/*
 * Reads the device's photo and video records and their thumbnail paths from the media store and
 * returns them as MediaData lists or single paths. Each public load method starts a new thread,
 * locks the single shared instance, runs one query method and passes its result to the listener on
 * that thread. Loads therefore run one after another, and callers must move to the UI thread
 * themselves. List queries join each media row to a thumbnail path by media ID through a map built
 * from the thumbnail table first. Single-ID lookups fall back to asking the media store for a
 * thumbnail and then query once more.
 */
package net.sytador.common.camera.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.sytador.common.camera.data.MediaData;

public class GalleryDataHelper {
    /**
     * The one instance, made on the first getInstance call; it is also the lock every load thread
     * holds while querying.
     */
    private static GalleryDataHelper sInstance;
    private String TAG = "GalleryDataHelper";
    /**
     * Context from the first getInstance call, used for every content resolver query.
     */
    private Context mContext;

    /**
     * Content URIs of the external image and video tables that the list queries read.
     */
    private Uri mContentsPictureUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private Uri mContentsVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;


    private GalleryDataHelper(Context context) {
        mContext = context;
    }

    /**
     * Returns the one instance, creating it with the given context on the first call; the context
     * passed on any later call is not used.
     */
    public static GalleryDataHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GalleryDataHelper(context);
        }
        return sInstance;
    }

    /**
     * Runs getPhotoList on a new thread while holding the instance lock; with a null listener the
     * thread starts but queries nothing. The listener runs on that thread, still inside the lock,
     * so a slow listener delays every other load.
     */
    public void loadImageList(final ImageLoadedListener listener) {
        new Thread() {
            @Override
            public void run() {
                synchronized (sInstance) {
                    if (listener != null) {
                        listener.onComplete(getPhotoList());
                    }
                }
            }
        }.start();
    }

    /**
     * Video counterpart of loadImageList: same thread, lock and listener rules, with the result
     * coming from getVideoList.
     */
    public void loadVideoList(final ImageLoadedListener listener) {
        new Thread() {
            @Override
            public void run() {
                synchronized (sInstance) {
                    if (listener != null) {
                        listener.onComplete(getVideoList());
                    }
                }
            }
        }.start();
    }

    /**
     * Looks up one photo's thumbnail path on a new thread under the instance lock; the listener
     * gets null when no thumbnail can be found or made.
     */
    public void loadPhotoThumbNailUri(final String id, final ThumbNailUriLoadedListener listener) {
        new Thread() {
            @Override
            public void run() {
                synchronized (sInstance) {
                    if (listener != null) {
                        listener.onComplete(getPhotoThumbNailUri(id));
                    }
                }
            }
        }.start();
    }

    /**
     * Video counterpart of loadPhotoThumbNailUri.
     */
    public void loadVideoThumbNailUri(final String id, final ThumbNailUriLoadedListener listener) {
        new Thread() {
            @Override
            public void run() {
                synchronized (sInstance) {
                    if (listener != null) {
                        listener.onComplete(getVideoThumbNailUri(id));
                    }
                }
            }
        }.start();
    }

    /**
     * Builds the photo list newest first by DATE_TAKEN. Each row gets its orientation and the
     * thumbnail path found under its ID, or null when the thumbnail table has none. Any exception
     * is printed and the items read so far are returned, so a failed query yields an empty list
     * rather than an error.
     */
    private ArrayList<MediaData> getPhotoList() {
        ArrayList<MediaData> imageList = new ArrayList<>();

        try {
            Map<String, String> thumbNailMap = getPhotoThumbMap();

            String id, orientationDegree, uri;
            // All columns are requested through a null projection, though only ID, orientation and
            // file path are read.
            Cursor cursor = mContext.getContentResolver().query(mContentsPictureUri, null, null, null,
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");

            int column_index_id = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int column_index_orientation = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION);
            int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            while (cursor.moveToNext()) {
                id = cursor.getString(column_index_id);
                orientationDegree = cursor.getString(column_index_orientation);
                uri = cursor.getString(column_index_data);

                MediaData imageData = new MediaData();
                imageData.setId(id);
                imageData.setThumbnailUri(thumbNailMap.get(id));
                imageData.setDegree(orientationDegree);
                imageData.setUri(uri);

                imageList.add(imageData);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageList;
    }

    /**
     * Same as getPhotoList for videos, storing the duration column instead of orientation.
     * Example: a video with ID 42 that has a row in the thumbnail table gets that row's path. A
     * video missing from the map gets null, and the gallery then asks for it through
     * loadVideoThumbNailUri.
     */
    private ArrayList<MediaData> getVideoList() {
        ArrayList<MediaData> videoList = new ArrayList<>();

        try {
            Map<String, String> thumbNailMap = getVideoThumbMap();

            String id, duration, uri;
            Cursor cursor = mContext.getContentResolver().query(mContentsVideoUri, null, null, null,
                    MediaStore.Video.Media.DATE_TAKEN + " DESC");

            int column_index_id = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            int column_index_duration = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
            int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);

            while (cursor.moveToNext()) {
                id = cursor.getString(column_index_id);
                duration = cursor.getString(column_index_duration);
                uri = cursor.getString(column_index_data);

                MediaData imageData = new MediaData();
                imageData.setId(id);
                imageData.setThumbnailUri(thumbNailMap.get(id));
                imageData.setDuration(duration);
                imageData.setUri(uri);

                videoList.add(imageData);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return videoList;
    }


    /**
     * First reads this photo's row from the thumbnail table. If there is none, getThumbnail is
     * called only as a side step: the media store makes a micro thumbnail when one is missing, and
     * the bitmap itself is dropped. A non-null bitmap is taken as the sign that a second query is
     * worth running. Returns null if both queries find nothing.
     */
    private String getPhotoThumbNailUri(String id) {
        String path = null;
        String[] projection = {MediaStore.Images.Thumbnails.DATA};
        Cursor thumbCursor = mContext.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Images.Thumbnails.IMAGE_ID + "=?", new String[]{id}, null);

        if (thumbCursor != null && thumbCursor.getCount() > 0) {
            thumbCursor.moveToFirst();
            // Only the first matching row is read; an ID with several thumbnail rows gets
            // whichever the query lists first.
            int dataColumn = thumbCursor.getColumnIndex(projection[0]);
            path = thumbCursor.getString(dataColumn);
            thumbCursor.close();
        } else {
            if (thumbCursor != null) {
                thumbCursor.close();
            }
            Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(),
                    Long.parseLong(id), MediaStore.Images.Thumbnails.MICRO_KIND, null);
            if (bitmap != null) {
                path = getPhotoThumbNailUriRetry(id);
            }
        }

        return path;
    }

    /**
     * Repeats the first query of getPhotoThumbNailUri with no further fallback, so the lookup ends
     * after this try.
     */
    private String getPhotoThumbNailUriRetry(String id) {
        String path = null;

        String[] projection = {MediaStore.Images.Thumbnails.DATA};
        Cursor thumbCursor = mContext.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Images.Thumbnails.IMAGE_ID + "=?", new String[]{id}, null);

        if (thumbCursor != null && thumbCursor.getCount() > 0) {
            thumbCursor.moveToFirst();
            int dataColumn = thumbCursor.getColumnIndex(projection[0]);
            path = thumbCursor.getString(dataColumn);
            thumbCursor.close();
        }

        return path;
    }

    /**
     * Video counterpart of getPhotoThumbNailUri, using the video thumbnail table and VIDEO_ID.
     */
    private String getVideoThumbNailUri(String id) {
        String path = null;

        String[] projection = {MediaStore.Video.Thumbnails.DATA};
        Cursor thumbCursor = mContext.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[]{id}, null);

        if (thumbCursor != null && thumbCursor.getCount() > 0) {
            thumbCursor.moveToFirst();
            int dataColumn = thumbCursor.getColumnIndex(projection[0]);
            path = thumbCursor.getString(dataColumn);
            thumbCursor.close();
        } else {
            if (thumbCursor != null) {
                thumbCursor.close();
            }
            Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(mContext.getContentResolver(),
                    Long.parseLong(id), MediaStore.Video.Thumbnails.MICRO_KIND, null);
            if (bitmap != null) {
                path = getVideoThumbNailUriRetry(id);
            }

        }

        return path;
    }

    /**
     * Video counterpart of getPhotoThumbNailUriRetry.
     */
    private String getVideoThumbNailUriRetry(String id) {
        String path = null;

        String[] projection = {MediaStore.Video.Thumbnails.DATA};
        Cursor thumbCursor = mContext.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[]{id}, null);

        if (thumbCursor != null && thumbCursor.getCount() > 0) {
            thumbCursor.moveToFirst();
            int dataColumn = thumbCursor.getColumnIndex(projection[0]);
            path = thumbCursor.getString(dataColumn);
            thumbCursor.close();
        }

        return path;
    }

    /**
     * Maps each image ID to a thumbnail file path by reading the whole thumbnail table once, so
     * the list query needs no per-row lookup. When an ID has several thumbnail rows, the last row
     * read overwrites the earlier ones.
     */
    public Map<String, String> getPhotoThumbMap() {
        String id, uri;
        Map<String, String> map = new HashMap<>();
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, null, null, null, null);
        int column_index_id = cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.IMAGE_ID);
        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA);

        while (cursor.moveToNext()) {
            id = cursor.getString(column_index_id);
            uri = cursor.getString(column_index_data);
            map.put(id, uri);
        }
        cursor.close();

        return map;
    }

    /**
     * Video counterpart of getPhotoThumbMap, keyed by VIDEO_ID.
     */
    public Map<String, String> getVideoThumbMap() {
        String id, uri;
        Map<String, String> map = new HashMap<>();
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, null, null, null, null);
        int column_index_id = cursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.VIDEO_ID);
        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA);

        while (cursor.moveToNext()) {
            id = cursor.getString(column_index_id);
            uri = cursor.getString(column_index_data);
            map.put(id, uri);
        }
        cursor.close();

        return map;
    }

    /**
     * Receives a list built on a worker thread; the list is never null but may be empty.
     */
    public interface ImageLoadedListener {
        void onComplete(ArrayList<MediaData> list);
    }

    /**
     * Receives a thumbnail path, or null when none was found; called on a worker thread.
     */
    public interface ThumbNailUriLoadedListener {
        void onComplete(String uri);
    }

}
