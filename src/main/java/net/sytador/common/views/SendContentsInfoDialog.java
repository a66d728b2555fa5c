/*
 * Dialog that shows a scrollable block of text given through setInfoText and offers four actions
 * on it: close, report it together with all log files through Logger, email it to a fixed
 * recipient list through QUtils.sendEmail, or copy it to the clipboard. The text is kept in
 * message, and the three sharing actions read that field, so they pass null if setInfoText was
 * never called with non-empty text. All layout and window sizing is done once by init, called from
 * the constructor.
 */
package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.utils.QUtils;

public class SendContentsInfoDialog extends Dialog {

    private Context mContext;


    private TextView infoText;

    private Button cancleBtn, sendBtn, copyBtn, mailBtn;

    private String message;

    public SendContentsInfoDialog(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.develope_mode_send_login_info, null, true);

        infoText = (TextView) contentView.findViewById(R.id.contents_info_text);
        cancleBtn = (Button) contentView.findViewById(R.id.btnLeft);
        sendBtn = (Button) contentView.findViewById(R.id.btnRight);
        copyBtn = (Button) contentView.findViewById(R.id.btnCopy);
        mailBtn = (Button) contentView.findViewById(R.id.btnMail);

        infoText.setVerticalScrollBarEnabled(true);
        // ScrollingMovementMethod lets the TextView scroll its own content on drag, so long text
        // stays reachable inside the fixed-size dialog.
        infoText.setMovementMethod(new ScrollingMovementMethod());

        cancleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Logger logger = Logger.getInstance();
                // Unlike the mail action, sending leaves the dialog open, and the toast is shown
                // without checking the outcome of the report.
                logger.reportWithAllLogFile(message);

                Toast toast = Toast.makeText(mContext, "서버에 전송 되었습니다.", Toast.LENGTH_LONG);
                toast.setGravity(17, 0, 0);
                toast.show();

            }
        });

        mailBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed before handing off to email, and the confirmation toast
                // appears whether or not a message is actually sent.
                dismiss();
                final String mailTo[] = {"dev-team@mail.example", "developer1@mail.example", "developer2@mail.example"};
                QUtils.sendEmail(mContext, null, mailTo, "현재 로그인 정보 및 컨텐츠 버전의 정보", message);

                Toast toast = Toast.makeText(mContext, "메일로 전송 되었습니다.", Toast.LENGTH_LONG);
                toast.setGravity(17, 0, 0);
                toast.show();
            }
        });

        copyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AppUtils.copyClipboard(mContext, message);

                Toast toast = Toast.makeText(mContext, "복사 되었습니다.", Toast.LENGTH_LONG);
                toast.setGravity(17, 0, 0);
                toast.show();
            }
        });

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature must come before setContentView below; the platform throws if a
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(contentView);

        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        WindowManager wm = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // The dialog takes 80% of the default display in each direction, truncated to int: a 1080
        // x 1920 display gives 864 x 1536.
        lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8);
        lp.height = (int) (wm.getDefaultDisplay().getHeight() * 0.8);
        // Together with FLAG_DIM_BEHIND below, this darkens what lies behind the dialog by half.
        lp.dimAmount = 0.5f;
        this.getWindow().setAttributes(lp);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void setInfoText(String info) {

        // Null or empty input is ignored, so the previous message and shown text are kept.
        if (!TextUtils.isEmpty(info)) {
            message = info;
            infoText.setText(info);
        }
    }
}
