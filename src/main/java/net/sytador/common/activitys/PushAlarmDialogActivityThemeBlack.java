package net.sytador.common.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import net.sytador.common.R;
import net.sytador.common.jsonentity.PushMessageInfo;
import net.sytador.common.push.TotalMessageHelper;

/**
 * The alarm dialog of a push message that arrives while the app is in front (started by
 * TotalMessageHelper with the extras "type", "url", "seqNo", "msgNo" and "pushMessage", the
 * message's JSON). Shows its title, text and, for the image types, the image loaded for the
 * notification; "View" opens the message's page through PushRelayActivity. This one has a black
 * background and takes the next message in place (single top); PushAlarmDialogActivityThemeTransParents
 * shows the same over the app.
 */
public class PushAlarmDialogActivityThemeBlack extends Activity implements View.OnClickListener {

    /**
     * Type of a text-only message. Every other type shows the image when one is loaded.
     */
    private static final String TYPE_NORMAL = "BS";

    private TextView mTitleTextView;
    private TextView mContentTextView;
    private ImageView mImageView;
    private Button mCloseButton;
    private Button mViewButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_push_alarm_dialog);

        mTitleTextView = (TextView) findViewById(R.id.push_alarm_title_text_view);
        mContentTextView = (TextView) findViewById(R.id.push_alarm_content_text_view);
        mImageView = (ImageView) findViewById(R.id.push_alarm_image_view);
        mCloseButton = (Button) findViewById(R.id.push_alarm_close_button);
        mViewButton = (Button) findViewById(R.id.push_alarm_view_button);

        mCloseButton.setOnClickListener(this);
        mViewButton.setOnClickListener(this);

        showMessage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the kept intent so that the view button reads the new message's url, seqNo and
        // msgNo, not the first message's.
        setIntent(intent);
        showMessage(intent);
    }

    private void showMessage(Intent intent) {
        PushMessageInfo messageInfo = null;
        // Malformed JSON leaves messageInfo null, and Gson also gives null for a missing extra.
        // The title then falls back to the app name and the content is empty.
        try {
            messageInfo = new Gson().fromJson(intent.getStringExtra("pushMessage"), PushMessageInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        String title = null;
        String content = null;
        if (messageInfo != null) {
            title = messageInfo.title;
            content = messageInfo.content;
        }
        mTitleTextView.setText(!TextUtils.isEmpty(title) ? title : getString(R.string.app_name));
        mContentTextView.setText(content);

        // The image is read from the helper's static field at display time, so it is whatever the
        // helper holds now.
        Bitmap image = TotalMessageHelper.bitmapHolder;
        if (!TYPE_NORMAL.equals(intent.getStringExtra("type")) && image != null) {
            mImageView.setImageBitmap(image);
            mImageView.setVisibility(View.VISIBLE);
        } else {
            // With single top the dialog is reused, so a text message after an image message must
            // clear the old picture.
            mImageView.setImageDrawable(null);
            mImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mViewButton) {
            Intent intent = getIntent();
            Intent relayIntent = new Intent(this, PushRelayActivity.class);
            relayIntent.putExtra("url", intent.getStringExtra("url"));
            relayIntent.putExtra("seqNo", intent.getStringExtra("seqNo"));
            relayIntent.putExtra("msgNo", intent.getStringExtra("msgNo"));
            startActivity(relayIntent);
        }
        // Both buttons close the dialog; only View opens the page.
        finish();
    }
}
