/*
 * Collects a question and posts it as JSON. On start the login check runs, then the department
 * list is fetched and fills the department spinner, while the category spinner comes from a string
 * array resource. Picked photos are uploaded one by one as soon as the selector returns them, and
 * only the returned addresses are kept and sent. Submitting checks the texts and the department
 * list, builds the body from the spinner positions, and closes the screen only when the reply
 * carries code 200.
 */
package com.android.jsbcmasterapp.policy;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.policy.bean.DepartmentBean;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelector;

/**
 * Asks a question: department, category, title, text and up to three photos (uploaded as picked). A logged-out user is sent to login; an
 * empty title or text is refused before any request.
 */
public class SubmitQuestionActivity extends BaseCompatActivity {
    private Spinner sp_department, sp_category;
    private EditText et_title, et_content;
    private TextView tv_submit, tv_add_photo;
    /**
     * Addresses returned by the upload, in the order the uploads finish; local paths are never
     * kept.
     */
    private final ArrayList<String> photos = new ArrayList<>();
    /**
     * Replaced by the fetched list; its order matches the department spinner's items, which submit
     * relies on.
     */
    private ArrayList<DepartmentBean> departments = new ArrayList<>();

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_submit_question");
    }

    @Override
    protected void initViews() {
        sp_department = (Spinner) findViewById(Res.getWidgetID("sp_department"));
        sp_category = (Spinner) findViewById(Res.getWidgetID("sp_category"));
        et_title = (EditText) findViewById(Res.getWidgetID("et_title"));
        et_content = (EditText) findViewById(Res.getWidgetID("et_content"));
        tv_submit = (TextView) findViewById(Res.getWidgetID("tv_submit"));
        tv_add_photo = (TextView) findViewById(Res.getWidgetID("tv_add_photo"));
        // Category positions come from this array, and submit sends the position plus one.
        sp_category.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                getResources().getStringArray(getResources().getIdentifier("question_categories", "array", getPackageName()))));
    }

    @Override
    protected void initData() {
        // When this check fails the screen closes at once and no department request is made.
        if (!Configs.isLogin(this, 1)) {
            finish();
            return;
        }
        PolicyBiz.getInstance().getDepartmentList(this, new OnHttpRequestListListener<DepartmentBean>() {
            @Override
            public void onResult(int code, String msg, ArrayList<DepartmentBean> list) {
                // A null list leaves departments empty and the spinner without items, so submit
                // refuses to send.
                if (list == null) {
                    return;
                }
                departments = list;
                ArrayList<String> names = new ArrayList<>();
                for (DepartmentBean bean : list) {
                    names.add(bean.name);
                }
                sp_department.setAdapter(new ArrayAdapter<>(SubmitQuestionActivity.this, android.R.layout.simple_spinner_item, names));
            }
        });
    }

    @Override
    protected void initListener() {
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        tv_add_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selector allows only the free slots: with one photo uploaded, up to two
                // more. Request code 2 is the one onActivityResult accepts.
                MultiImageSelector.create(SubmitQuestionActivity.this).count(3 - photos.size()).multi().start(SubmitQuestionActivity.this, 2);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests, a cancel, or a result without data are ignored.
        if (requestCode != 2 || resultCode != RESULT_OK || data == null) {
            return;
        }
        // Each path is uploaded separately; a failed upload shows the server message and adds
        // nothing, so fewer photos than picked can be sent.
        for (String path : data.getStringArrayListExtra("select_result")) {
            MeBiz.getInstance().upLoadImage(this, path, new OnHttpRequestListener<String>() {
                @Override
                public void onResult(int code, String msg, String url) {
                    if (code == 200 && url != null) {
                        photos.add(url);
                        // The label counts successful uploads, e.g. three after three replies with
                        // code 200.
                        tv_add_photo.setText(getString(Res.getStringID("add_photo")) + " (" + photos.size() + ")");
                    } else {
                        ToastUtils.showToast(SubmitQuestionActivity.this, msg);
                    }
                }
            });
        }
    }

    private void submit() {
        String title = et_title.getText().toString().trim();
        String content = et_content.getText().toString().trim();
        // Also guards the departments.get below: with an empty list there is no position to read.
        if (title.isEmpty() || content.isEmpty() || departments.isEmpty()) {
            ToastUtils.showToast(this, getString(Res.getStringID("question_empty")));
            return;
        }
        JSONObject body = new JSONObject();
        try {
            // Spinner position i maps to departments[i] because the adapter was built from the
            // same list in the same order.
            body.put("departmentId", departments.get(sp_department.getSelectedItemPosition()).globalId);
            // The first category item (position 0) is sent as 1.
            body.put("category", sp_category.getSelectedItemPosition() + 1);
            body.put("title", title);
            body.put("content", content);
            // Only the uploads finished by now are included.
            body.put("photos", new JSONArray(photos));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.getInstace().postJsonCall(this, Urls.POLITICS_SUBMIT, body, true, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String response) {
                try {
                    // The server's message is shown whatever the code; only 200 closes the screen,
                    // so otherwise the user can correct the question and send it again.
                    JSONObject json = new JSONObject(response);
                    ToastUtils.showToast(SubmitQuestionActivity.this, JsonUtils.validStringIsNull(json, "message"));
                    if (JsonUtils.validIntIsNull(json, "code") == 200) {
                        finish();
                    }
                } catch (JSONException e) {
                    // A reply that isn't JSON is handled like a network failure.
                    onFailure(-1, null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.showToast(SubmitQuestionActivity.this, getString(Res.getStringID("no_net")));
            }
        });
    }
}
