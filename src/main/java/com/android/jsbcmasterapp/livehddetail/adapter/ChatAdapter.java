/*
 * List adapter for chat messages in a live room. Incoming messages arrive as JSON strings through
 * addNewMsg and become CommentBeans appended to list, which triggers a full refresh.
 * getItemViewType then picks the current user's layout or other users' layout by comparing each
 * message's uid with MyApplication's uid. ChatHolder fills the row.
 */
package com.android.jsbcmasterapp.livehddetail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.home.CommentBean;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 列表显示适配器
 */

@NBSInstrumented
public class ChatAdapter extends BaseViewHolderAdapter {
    /**
     * Created lazily by addNewMsg; the holders receive this same reference when they are created.
     */
    public List<CommentBean> list;
    public int ChatIsNetEase;

    public ChatAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;

        // getItemViewType returns only 0 or 1, so the default branch, which would leave the holder
        // null, is not reached.
        switch (viewType){
            case 0:/*别人*/
                viewHolder = new ChatHolder(context, View.inflate(context, Res.getLayoutID("chatinfo_other_item"), null),list);
                break;
            case 1:/*自己*/
                viewHolder = new ChatHolder(context, View.inflate(context, Res.getLayoutID("chatinfo_me_item"), null),list);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // list is non-null whenever this runs, since getItemCount reports 0 for a null list.
        holder.refreshUi(position,list.get(position));
    }

    @Override
    public int getItemCount() {
        return list==null?0: list.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType=0;
        // Example: a message with uid "42", while MyApplication.getUid("") returns "42", gets type
        // 1 and the chatinfo_me_item layout; a null or different uid gets type 0.
        if(list.get(position).uid!=null ){
            if( list.get(position).uid.equals(MyApplication.getUid("")) ){
                viewType=1;
            }else{
                viewType=0;
            }
        }
        return viewType;
    }
    public void addNewMsg(List<String> chatNews, boolean chatIsNetEase) {}

    /**
     * 添加单条消息
     * @param msg
     */
    public void addNewMsg(String msg, boolean chatIsNetEase) {
        try {
            CommentBean mCommentBean = new CommentBean();
            JSONObject object = NBSJSONObjectInstrumentation.init(msg);
            mCommentBean.userName = JsonUtils.validStringIsNull(object, "userName");
            mCommentBean.commentContent = JsonUtils.validStringIsNull(object, "message");
            mCommentBean.uid = JsonUtils.validStringIsNull(object, "userId");

            // When chatIsNetEase is true and userId is empty, the message is credited to the
            // current user, so getItemViewType later shows it as the user's own.
            if(TextUtils.isEmpty(mCommentBean.uid) && chatIsNetEase ){
                mCommentBean.uid=MyApplication.getUid("");
            }

            String photoUrs = JsonUtils.validStringIsNull(object, "photourls");
            if(JsonUtils.checkStringIsNull(photoUrs)){

                JSONArray picArr = NBSJSONArrayInstrumentation.init(photoUrs);
                for (int i = 0; i < picArr.length(); i++) {
                    JsonUtils.checkStringIsNull(picArr.getString(i));
                }
            }
            mCommentBean.userAvatar = JsonUtils.validStringIsNull(object, "userPortrait");
            if (list == null) {
                this.list = new ArrayList<>();
            }
            // Each call appends one message and refreshes the whole list; malformed JSON throws
            // before this point, so nothing is added.
            list.add(mCommentBean);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
