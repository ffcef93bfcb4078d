/*
 * Collects feedback text and an optional photo, then sends them through UserBiz.submitSuggestion.
 * Tapping the image opens PhotoPicker, and onActivityResult stores the picked path and shows a
 * preview. Tapping submit checks the text, uploads the photo through MeBiz first when one was
 * picked, and passes the uploaded url on. photoPath is the only state shared between the picker
 * result and the submit path.
 */
package com.android.jsbcmasterapp.user.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.user.UserBiz;

/** Feedback: a text and, if the user adds one, a photo (uploaded first). */
public class FeedBackFragment extends BaseFragment {
    private EditText et_content;
    private ImageView iv_photo;
    /** The chosen photo, copied to a local file; null when none. */
    private String photoPath;

    @Override
    protected int getLayoutId() {
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        return Res.getLayoutID("fragment_feedback");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_title.setText(Res.getStringID("feedback"));
        et_content = (EditText) view.findViewById(Res.getWidgetID("et_content"));
        iv_photo = (ImageView) view.findViewById(Res.getWidgetID("iv_photo"));
        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPicker.pick(getActivity());
            }
        });
        view.findViewById(Res.getWidgetID("tv_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so input of only spaces counts as empty and is
                // refused with a toast.
                final String content = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(getActivity(), Res.getStringID("feedback_empty"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Without a photo, the suggestion goes out at once with an empty photo string.
                if (photoPath == null) {
                    submit(content, "");
                    return;
                }
                MeBiz.getInstance().upLoadImage(getActivity(), photoPath, new OnHttpRequestListener<String>() {
                    @Override
                    public void onResult(int code, String msg, String url) {
                        // The suggestion is sent only after an upload answered with 200, using the
                        // returned url. A failed upload shows its message and sends nothing, so
                        // pressing submit again retries from the upload.
                        if (code == 200) {
                            submit(content, url);
                        } else {
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    private void submit(String content, String photo) {
        UserBiz.getInstance().submitSuggestion(getActivity(), content, photo, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int code, String msg, BaseBean data) {
                // The server's message is shown whatever the outcome. Only code 200 closes the
                // page, so a failed send keeps the typed text for another try.
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                if (code == 200) {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When PhotoPicker gives no path for this result, the earlier photo and its preview stay
        // as they were.
        String path = PhotoPicker.result(getActivity(), requestCode, resultCode, data);
        if (path != null) {
            photoPath = path;
            iv_photo.setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }
}
