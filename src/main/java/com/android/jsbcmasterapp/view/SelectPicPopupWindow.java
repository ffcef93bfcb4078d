/*
 * Provides a bottom-sheet popup with take-photo, pick-photo and cancel buttons over a dimmed
 * full-width background. The constructor inflates the layout, wires the buttons, and sets size,
 * focus, animation and background; showPopupWindow then places it at the bottom of the screen.
 * Photo choices are passed to the caller through photoChooseListener, while cancel and taps above
 * the panel close the popup.
 */
package com.android.jsbcmasterapp.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.android.jsbcmasterapp.Res;

public class SelectPicPopupWindow extends PopupWindow {

    private Button btn_take_photo, btn_pick_photo, btn_cancel;
    private View mMenuView;
    public SelectPicPopupWindow(Activity context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(Res.getLayoutID("mmalert_dialog"), null);
        btn_take_photo = (Button) mMenuView.findViewById(Res.getWidgetID("btn_take_photo"));
        btn_pick_photo = (Button) mMenuView.findViewById(Res.getWidgetID("btn_pick_photo"));
        btn_cancel = (Button) mMenuView.findViewById(Res.getWidgetID("btn_cancel"));
        //取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //销毁弹出框
                dismiss();
            }
        });
        btn_pick_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // photoChooseListener must be set through setPhotoChooseListener before the user
                // taps; the popup stays open after either photo choice.
                photoChooseListener.pickPhoto();

            }
        });
        //设置按钮监听
        btn_take_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                photoChooseListener.takePhoto();
            }
        });
        //设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
        //设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        //设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(Res.getStyleID("AnimBottom"));
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Touch y is taken relative to mMenuView, as is pop_layout's top, so y below that
                // top means the tap landed above the panel; for example, a top of 900 and a tap at
                // 400 dismisses, while a tap at 1000 does not.
                int height = mMenuView.findViewById(Res.getWidgetID("pop_layout")).getTop();
                int y=(int) event.getY();
                if(event.getAction()== MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }
                // Every touch on the menu view is consumed, so only release events are checked and
                // nothing passes through.
                return true;
            }
        });
    }
    public void showPopupWindow(View parent) {
        // The parent view only gives the window to attach to; the popup is placed at the bottom,
        // centered horizontally, with no offset.
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public PhotoChooseListener photoChooseListener;

    public void setPhotoChooseListener(PhotoChooseListener photoChooseListener) {
        this.photoChooseListener = photoChooseListener;
    }

    public interface PhotoChooseListener {
        void pickPhoto();
        void takePhoto();
    }
}
