/*
 * Shows a non-cancelable notice dialog whose body mixes plain text with two tappable titles, each
 * opening a web page in WebJSActivity. onCreate looks up the views, sets the text, then wires the
 * click handlers; the two buttons both close the dialog and then report the choice through the
 * public onSureClickListener field. The body is built by createSpanTexts as an ordered list of
 * plain and clickable segments, and the click handler picks its page by a segment index.
 */
package com.android.jsbcmasterapp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SecretDialog extends Dialog {
    private String content;
    private Context context;
    private SpanTextView tv_content;
    private TextView tv_sure;
    private TextView tv_exit;

    /**
     * The context is kept because the link handler starts activities with it and the width
     * calculation needs it for the dp conversion.
     */
    public SecretDialog(@NonNull Context context, String content) {
        super(context, Res.getStyleID("dialog"));
        this.context = context;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.getLayoutID("dialog_secret"));
        // With both set to false, the back key and taps outside do not close the dialog, so only
        // the two buttons can dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // initView must run first, because initData and initListener use the views it finds.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        // Both buttons dismiss before calling back; if no listener was assigned, tapping only
        // closes the dialog.
        tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onSureClickListener!=null){
                    onSureClickListener.onExit();
                }
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onSureClickListener!=null){
                    onSureClickListener.onSure();
                }
            }
        });

        tv_content.setText(createSpanTexts(), new SpanTextView.SpanClickListener() {
            @Override
            public void OnClickListener(int i) {
                // Case 1 opens the agreement page and case 3 the privacy page, each built from the
                // Urls.serverMap base under "javascript"; these numbers match the 0-based list
                // positions of the two ClickSpanModel entries in createSpanTexts, so keep them in
                // step if that list changes.
                switch (i){
                    case 1:
                        context.startActivity(new Intent(context, WebJSActivity.class).putExtra("url", Urls.serverMap.get("javascript") + "info/agreement/index.html"));
                        break;
                    case 3:
                        context.startActivity(new Intent(context, WebJSActivity.class).putExtra("url", Urls.serverMap.get("javascript") + "info/privacy/index.html"));
                        break;
                }
            }
        });
    }

    private void initView() {
        tv_content = findViewById(Res.getWidgetID("tv_content"));
        tv_sure = findViewById(Res.getWidgetID("tv_sure"));
        tv_exit = findViewById(Res.getWidgetID("tv_exit"));
        View item = findViewById(Res.getWidgetID("item"));
        ViewGroup.LayoutParams layoutParams = item.getLayoutParams();
        // Leaves 80dp of margin in total; for example, a width of 1080 and a dip2px result of 240
        // gives a dialog 840 pixels wide.
        layoutParams.width = BaseApplication.width - Utils.dip2px(context, 80);
        item.setLayoutParams(layoutParams);
    }

    private void initData() {
        tv_content.setText(content);
    }

     public interface OnSureClickListener{
        void onSure();
        void onExit();
    }

    /**
     * Public and possibly null; callers assign it directly, and both button handlers check it
     * before use.
     */
    public OnSureClickListener  onSureClickListener;


    /**
     * Builds five segments in reading order: intro text, the agreement title (clickable), a
     * joining word, the privacy title (clickable), and closing text.
     */
    private List<SpanTextView.BaseSpanModel> createSpanTexts() {
        List<SpanTextView.BaseSpanModel> models = new ArrayList<>();
        SpanTextView.TextSpanModel introText = new SpanTextView.TextSpanModel();
        introText.setContent("\t\t\t\t本应用尊重并保护所有使用服务用户的个人隐私权，为了给您提供更准确、更有个性化的服务，在您使用过程中，我们可能会对您的部分个人信息进行收集、使用和共享。\n" +
                "\t\t\t\t请您认真阅读");
        models.add(introText);

        SpanTextView.ClickSpanModel agreementLink = new SpanTextView.ClickSpanModel();
        agreementLink.setContent("《软件许可及用户服务协议》");
        models.add(agreementLink);

        SpanTextView.TextSpanModel andText = new SpanTextView.TextSpanModel();
        andText.setContent("和");
        models.add(andText);

        SpanTextView.ClickSpanModel privacyLink = new SpanTextView.ClickSpanModel();
        privacyLink.setContent("《隐私政策》");
        models.add(privacyLink);

        SpanTextView.TextSpanModel closingText = new SpanTextView.TextSpanModel();
        closingText.setContent(" 的全部条款，并确定我们对您个人信息的处理规则，接受以上条款并点击“同意”后，再开始使用我们的服务。您点击“同意”后，即视为您已经同意本隐私政策全部内容。我们会尽全力保护您的个人信息安全。 ");
        models.add(closingText);

        return models;
    }


}
