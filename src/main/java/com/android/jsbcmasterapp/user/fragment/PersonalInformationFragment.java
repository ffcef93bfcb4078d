/*
 * Shows the profile held in MyApplication.userInfoBean. Every edit (avatar URL, nickname, gender,
 * or province and city) becomes a small JSON body sent through edit(JSONObject). A successful edit
 * replaces the shared info, redraws, calls getUserInfo, broadcasts action 112 and sets isChanged,
 * which onBackPress turns into the activity result. Region names come from the shared tree
 * MyApplication.Prolist, which is fetched here when empty and again before each region pick. A
 * photo comes back through onActivityResult, is uploaded, and the returned url is saved as the
 * portrait.
 */
package com.android.jsbcmasterapp.user.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.PinyinAdapter;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.listener.OnHttpUpLoadQiNiuListener;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.model.me.UserInfoBean;
import com.android.jsbcmasterapp.model.me.model.CityBean;
import com.android.jsbcmasterapp.model.me.model.ProvinceBean;
import com.android.jsbcmasterapp.user.UserBiz;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.EditTextDialog;
import com.android.jsbcmasterapp.view.SelectPicPopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's profile: avatar (uploaded to the storage service), nickname, gender and region; each
 * change is saved on the server and the "me" pages are told to reload.
 */
public class PersonalInformationFragment extends BaseFragment {
    private ImageView iv_avatar;
    private TextView tv_nickname;
    private TextView tv_gender;
    private TextView tv_region;
    private TextView tv_phone;
    /**
     * This flag is set by any successful edit and never cleared, so a single change is enough for
     * RESULT_OK on back.
     */
    private boolean isChanged;

    @Override
    protected int getLayoutId() {
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        return Res.getLayoutID("fragment_personal_information");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_title.setText(Res.getStringID("personal_info"));
        iv_avatar = (ImageView) view.findViewById(Res.getWidgetID("iv_avatar"));
        tv_nickname = (TextView) view.findViewById(Res.getWidgetID("tv_nickname"));
        tv_gender = (TextView) view.findViewById(Res.getWidgetID("tv_gender"));
        tv_region = (TextView) view.findViewById(Res.getWidgetID("tv_region"));
        tv_phone = (TextView) view.findViewById(Res.getWidgetID("tv_phone"));
        view.findViewById(Res.getWidgetID("rl_avatar")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both choices dismiss the popup before handing over to PhotoPicker. The picked or
                // taken image comes back through onActivityResult.
                SelectPicPopupWindow window = new SelectPicPopupWindow(getActivity());
                window.setPhotoChooseListener(new SelectPicPopupWindow.PhotoChooseListener() {
                    @Override
                    public void pickPhoto() {
                        window.dismiss();
                        PhotoPicker.pick(getActivity());
                    }

                    @Override
                    public void takePhoto() {
                        window.dismiss();
                        PhotoPicker.take(getActivity());
                    }
                });
                window.showPopupWindow(getView());
            }
        });
        view.findViewById(Res.getWidgetID("rl_nickname")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditTextDialog dialog = new EditTextDialog(getActivity());
                dialog.setSendNameListener(new EditTextDialog.SendNameListener() {
                    @Override
                    public void sendName(String name) {
                        // The dialog's text is sent as the userName field and goes through the
                        // shared edit path.
                        edit("userName", name);
                    }
                });
                dialog.show();
            }
        });
        view.findViewById(Res.getWidgetID("rl_gender")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity()).setItems(new String[]{getString(Res.getStringID("male")),
                        getString(Res.getStringID("female"))}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is 0 for male and 1 for female, so the server gets gender 1 or 2,
                        // the same values show() maps back to text.
                        edit("gender", which + 1);
                    }
                }).show();
            }
        });
        view.findViewById(Res.getWidgetID("rl_region")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tree is fetched again on every tap, even if it is already loaded. A null
                // reply shows no picker.
                MeBiz.getInstance().getAddress(getActivity(), new OnHttpRequestListener<List<ProvinceBean>>() {
                    @Override
                    public void onResult(int code, String msg, List<ProvinceBean> data) {
                        if (data != null) {
                            MyApplication.Prolist = data;
                            showCities();
                        }
                    }
                });
            }
        });
        // The page is drawn at once from the cached info. While Prolist is empty, regionName gives
        // "", and the fetch below redraws the page once the tree arrives.
        show(MyApplication.userInfoBean);
        if (MyApplication.Prolist.isEmpty()) {
            MeBiz.getInstance().getAddress(getActivity(), new OnHttpRequestListener<List<ProvinceBean>>() {
                @Override
                public void onResult(int code, String msg, List<ProvinceBean> data) {
                    if (data != null) {
                        MyApplication.Prolist = data;
                        show(MyApplication.userInfoBean);
                    }
                }
            });
        }
    }

    /**
     * Null info, before any user info is loaded, leaves every field as it was.
     */
    private void show(UserInfoBean info) {
        if (info == null) {
            return;
        }
        tv_nickname.setText(info.userName);
        // Gender 1 maps to male and 2 to female. Any other value, for example 0, shows empty text.
        tv_gender.setText(info.gender == 1 ? Res.getString("male") : info.gender == 2 ? Res.getString("female") : "");
        tv_phone.setText(TextUtils.isEmpty(info.phone) ? "" : Utils.hideFourNumberToStar(info.phone));
        tv_region.setText(regionName(info.provinceId, info.cityId));
        // With an empty portrait, the image view keeps whatever it already shows.
        if (!TextUtils.isEmpty(info.userPortrait)) {
            ImageLoader.getInstance().displayImage(info.userPortrait, iv_avatar, MyApplication.initDisplayImageOptions(getActivity()));
        }
    }

    /** "Province City" from the address tree loaded last; "" before it is loaded. */
    private String regionName(int provinceId, int cityId) {
        // Both ids must match, the city inside that province. For example, province 3 holding city
        // 31 gives its province name, a space, then the city name, while city 31 under another
        // province does not match here.
        for (ProvinceBean province : MyApplication.Prolist) {
            if (province.id == provinceId && province.cityList != null) {
                for (CityBean city : province.cityList) {
                    if (city.id == cityId) {
                        return province.name + " " + city.name;
                    }
                }
            }
        }
        return "";
    }

    /** The cities of every province, by the first letter of their pinyin; a tap saves one. */
    private void showCities() {
        final Dialog dialog = new Dialog(getActivity(), Res.getStyleID("dialog"));
        dialog.setContentView(Res.getLayoutID("dialog_city"));
        // The cities of all provinces go into one flat list of names. The province is found again
        // from the picked name afterwards.
        List<String> names = new ArrayList<>();
        for (ProvinceBean province : MyApplication.Prolist) {
            if (province.cityList != null) {
                for (CityBean city : province.cityList) {
                    names.add(city.name);
                }
            }
        }
        ExpandableListView list = (ExpandableListView) dialog.findViewById(Res.getWidgetID("elv_city"));
        PinyinAdapter adapter = new PinyinAdapter(getActivity(), names, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dialog.dismiss();
                for (ProvinceBean province : MyApplication.Prolist) {
                    if (province.cityList != null) {
                        for (CityBean city : province.cityList) {
                            // The first city with an equal name, in province order, decides both
                            // the provinceId and the cityId that are sent.
                            if (city.name.equals(String.valueOf(msg.obj))) {
                                JSONObject body = new JSONObject();
                                try {
                                    body.put("provinceId", province.id);
                                    body.put("cityId", city.id);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                edit(body);
                                // Returning ends the scan at the first match, so one tap sends
                                // exactly one request.
                                return;
                            }
                        }
                    }
                }
            }
        });
        list.setAdapter(adapter);
        // Every group starts expanded, so all cities are listed without tapping a letter.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            list.expandGroup(i);
        }
        dialog.show();
    }

    private void edit(String key, Object value) {
        JSONObject body = new JSONObject();
        try {
            body.put(key, value);
        } catch (JSONException e) {
            // On JSONException the stack trace is printed and the body is still sent.
            e.printStackTrace();
        }
        edit(body);
    }

    private void edit(JSONObject body) {
        UserBiz.getInstance().editUserInfo(getActivity(), body, new OnHttpRequestListener<UserInfoBean>() {
            @Override
            public void onResult(int code, String msg, UserInfoBean data) {
                // Both a non-200 code and a null body count as failure. The server's message is
                // shown and nothing local changes.
                if (code != 200 || data == null) {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The returned info replaces the shared object before the redraw, so later reads
                // of MyApplication.userInfoBean, including show() the next time this page opens,
                // see the edit.
                isChanged = true;
                MyApplication.userInfoBean = data;
                show(data);
                // Saves the new name and photo, and tells the pages that show them.
                MeBiz.getInstance().getUserInfo(getActivity(), null);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                        new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 112));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the camera request is retried, and only if the first result is 0, which is
        // PackageManager.PERMISSION_GRANTED.
        if (requestCode == PhotoPicker.REQUEST_TAKE && grantResults.length > 0 && grantResults[0] == 0) {
            PhotoPicker.take(getActivity());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = PhotoPicker.result(getActivity(), requestCode, resultCode, data);
        // A null path ends here, so nothing is uploaded.
        if (path == null) {
            return;
        }
        // The file is uploaded as MeBiz.UPLOAD_FILE_TYPE_IMAGE with the three optional arguments
        // null. Progress reports are ignored.
        MeBiz.getInstance().upLoadImageQiNiu(getActivity(), MeBiz.UPLOAD_FILE_TYPE_IMAGE, path, null, null, null,
                new OnHttpUpLoadQiNiuListener<String>() {
                    @Override
                    public void onResult(int statusCode, String desc, String token, String path, String imageUrl, String url) {
                        if (statusCode == 200) {
                            // Of the listener's arguments, url, not imageUrl, is what becomes
                            // userPortrait.
                            edit("userPortrait", url);
                        } else {
                            Toast.makeText(getActivity(), desc, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onProgress(double percent) {
                    }
                });
    }

    /** The host hands back presses here only: close, telling the "me" page whether anything changed. */
    @Override
    public void onBackPress() {
        getActivity().setResult(isChanged ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        getActivity().finish();
    }
}
