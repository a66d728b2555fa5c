/*
 * Debug dialog that shows a page URL, lets the developer type a script, runs it through the
 * subclass's executeJavaStript, and shows the value handed back via setCallBackValue. The subclass
 * decides how a script runs, and the result comes back through a separate call rather than as a
 * return value. A single click listener dispatches all five buttons by comparing the clicked view
 * with each field. Both the URL and the returned value can be copied to the clipboard with a
 * toast.
 */
package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

/**
 * 
 * (디버그) 개발용 웹링크 팝업
 *
 */
public abstract class DeveloperUrlCopyDialog extends Dialog {
    private Context mContext;

    private Button mCloseBtn, mUrlCopyBtn, mValueCopyBtn;
    private ImageButton mResetBtn;
    private Button mScriptExeBtn;
    private TextView mUrlText, mValueText;
    private String mUrl;
    private String mScript;
    private String mValue;
    private EditText mScriptEdit;
    private InputMethodManager manager;

    public DeveloperUrlCopyDialog(Context context, String url) {
        super(context);
        this.mContext = context;
        this.mUrl = url;
        init();
    }

    private void init() {
        // Inflated without a parent and attached only by the setContentView call at the end of
        // init.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.url_copy_dialog_view, null, true);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature has to come before content is added, which is why setContentView is
        // the last step here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mCloseBtn = (Button) convertView.findViewById(R.id.close_btn);
        mUrlCopyBtn = (Button) convertView.findViewById(R.id.url_copy_btn);
        mScriptExeBtn = (Button) convertView.findViewById(R.id.script_exe_btn);
        mValueCopyBtn = (Button) convertView.findViewById(R.id.value_copy_btn);
        mUrlText = (TextView) convertView.findViewById(R.id.url_text);
        mValueText = (TextView) convertView.findViewById(R.id.callback_value_text);
        mScriptEdit = (EditText) convertView.findViewById(R.id.edit_script);
        mResetBtn = (ImageButton) convertView.findViewById(R.id.reset_btn);
        
        mUrlText.setMovementMethod(new ScrollingMovementMethod());
        mValueText.setMovementMethod(new ScrollingMovementMethod());
        
        manager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        
        // With a null or empty URL the text keeps the layout's default and the URL copy button
        // does nothing.
        if (!TextUtils.isEmpty(mUrl)) {
            mUrlText.setText(mUrl);
        }
        
        mCloseBtn.setOnClickListener(mClickListener);
        mScriptExeBtn.setOnClickListener(mClickListener);
        mUrlCopyBtn.setOnClickListener(mClickListener);
        mValueCopyBtn.setOnClickListener(mClickListener);
        mResetBtn.setOnClickListener(mClickListener);
        
        setContentView(convertView);
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == mCloseBtn) {
                dismiss();
            } else if (v == mScriptExeBtn) {
                // Clears the previous result before running, so an old value is neither shown nor
                // copied if no callback arrives; an empty script is not sent to executeJavaStript.
                mValue = "";
                mValueText.setText(mValue);
                
                mScript = String.valueOf(mScriptEdit.getText());
                
                if (!TextUtils.isEmpty(mScript)) {
                    executeJavaStript(mScript);
                }

            } else if (v == mUrlCopyBtn) {
                if (!TextUtils.isEmpty(mUrl)) {
                    AppUtils.copyClipboard(mContext, mUrl);
                    Toast toast = Toast.makeText(mContext, R.string.clipboard_text_copy, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } else if (v == mValueCopyBtn) {
                if (!TextUtils.isEmpty(mValue)) {
                    AppUtils.copyClipboard(mContext, mValue);
                    Toast toast = Toast.makeText(mContext, "Script value copied to clipboard", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } else if (v == mResetBtn) {
                if (mScriptEdit != null) {
                    mScriptEdit.setText("");
                }
            }
        }
    };

    public abstract void executeJavaStript(String script);
    
    /**
     * Set java script callback value.
     */
    public void setCallBackValue(String callbackValue) {
        // A null or empty callback value is ignored, so the value cleared before the run stays
        // empty and the value copy button does nothing.
        if (!TextUtils.isEmpty(callbackValue)) {

            hideKeyboard();

            mValue = callbackValue;
            mValueText.setText(callbackValue);
            mValueText.invalidate();
        }
    }

    private void hideKeyboard() {
        // Uses the script field's window token to close the soft keyboard opened while typing the
        // script.
        manager.hideSoftInputFromWindow(mScriptEdit.getWindowToken(), 0);
    }

}
