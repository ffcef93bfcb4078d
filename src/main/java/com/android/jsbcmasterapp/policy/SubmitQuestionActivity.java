package com.android.jsbcmasterapp.policy;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.policy.bean.DepartmentBean;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks a question: department, category, title and text. A logged-out user is sent to login; an
 * empty title or text is refused before any request.
 */
public class SubmitQuestionActivity extends BaseCompatActivity {
    private Spinner sp_department, sp_category;
    private EditText et_title, et_content;
    private TextView tv_submit;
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
        sp_category.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                getResources().getStringArray(getResources().getIdentifier("question_categories", "array", getPackageName()))));
    }

    @Override
    protected void initData() {
        if (!Configs.isLogin(this, 1)) {
            finish();
            return;
        }
        PolicyBiz.getInstance().getDepartmentList(this, new OnHttpRequestListListener<DepartmentBean>() {
            @Override
            public void onResult(int code, String msg, ArrayList<DepartmentBean> list) {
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
    }

    private void submit() {
        String title = et_title.getText().toString().trim();
        String content = et_content.getText().toString().trim();
        if (title.isEmpty() || content.isEmpty() || departments.isEmpty()) {
            ToastUtils.showToast(this, getString(Res.getStringID("question_empty")));
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("departmentId", departments.get(sp_department.getSelectedItemPosition()).globalId);
            body.put("category", sp_category.getSelectedItemPosition() + 1);
            body.put("title", title);
            body.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.getInstace().postJsonCall(this, Urls.POLITICS_SUBMIT, body, true, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    ToastUtils.showToast(SubmitQuestionActivity.this, JsonUtils.validStringIsNull(json, "message"));
                    if (JsonUtils.validIntIsNull(json, "code") == 200) {
                        finish();
                    }
                } catch (JSONException e) {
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
