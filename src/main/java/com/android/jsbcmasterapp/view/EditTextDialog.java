/*
 * Bottom-docked dialog that collects one line of text and hands the trimmed value to a
 * SendNameListener. onCreate inflates the layout, pins the window full-width at the bottom, finds
 * the views, opens the soft keyboard on the input and then wires two click handlers. Tapping the
 * empty area hides the keyboard and closes the dialog. Tapping send checks the text and passes it
 * on. Nothing is delivered unless setSendNameListener was called before the tap.
 */
package com.android.jsbcmasterapp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.utils.Utils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class EditTextDialog extends Dialog {


    private View emptyview;
    private EditText et_name;
    private TextView tv_send;

    private Context context;

    public EditTextDialog(Context context) {
        super(context, Res.getStyleID("MyDialogStyleBottom"));
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.getLayoutID("edittext_dialog"));

        Window window = getWindow();
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the bottom-docked input
        // stays visible above it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Outside taps never cancel the dialog, so closing goes through the emptyview click, which
        // also hides the keyboard.
        setCanceledOnTouchOutside(false);
        //设置窗体显示位置
        window.setGravity(Gravity.BOTTOM);

        //设置窗体宽度
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        emptyview = findViewById(Res.getWidgetID("emptyview"));
        et_name = (EditText) findViewById(Res.getWidgetID("et_name"));
        tv_send = (TextView) findViewById(Res.getWidgetID("tv_send"));
        // The keyboard is opened only after et_name has been looked up, because it needs that
        // view.
        Utils.showSoftKeyBoard(context,et_name);
        initListener();
    }

    private void initListener() {
        emptyview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Utils.hideSoftKeyboard(context,getWindow());
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Whitespace-only input such as "   " trims to empty. It only shows a toast, and
                // the dialog stays open.
                if (TextUtils.isEmpty(et_name.getText().toString().trim())){
                    Toast.makeText(context, "请输入昵称", Toast.LENGTH_SHORT).show();
                    // Each early return calls onClickEventExit, so every onClickEventEnter is
                    // paired.
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // With no listener set, a tap with non-empty text does nothing: no length check
                // and no dismiss.
                if (sendNameListener !=null){
                    // The trimmed text and the limit 12 go to Utils.handleTextLength. A false
                    // result shows a toast and keeps the dialog open.
                    if (!Utils.handleTextLength(et_name.getText().toString().trim(), 12)) {
                        Toast.makeText(context, "昵称不得超过12个字符", Toast.LENGTH_SHORT).show();
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    sendNameListener.sendName(et_name.getText().toString().trim());
                    dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Null until setSendNameListener runs; it is read on each send tap.
     */
    private SendNameListener sendNameListener;

    public void setSendNameListener(SendNameListener sendNameListener) {
        this.sendNameListener = sendNameListener;
    }

    public interface SendNameListener{
        void sendName(String name);
    }
}
