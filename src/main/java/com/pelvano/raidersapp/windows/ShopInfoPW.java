/*
 * Shows a full-screen popup with a text message and two buttons, and reports the user's choice
 * through the optional CallBack. The confirm button shows the fixed label set below and calls
 * back(); the cancel button calls cancel(). Both buttons dismiss the popup first. Closing the
 * window by touching outside it calls neither method, since no dismiss listener is set.
 */
package com.pelvano.raidersapp.windows;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvano.raidersapp.R;
import com.pelvano.utils.ViewHolder;

/**  
 *   店铺介绍PW
 */

public class ShopInfoPW extends PopupWindow {

    public ShopInfoPW(final Activity context, View parent, String content, final CallBack callBack) {

        View view = View.inflate(context, R.layout.pws_text_view, null);
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
        final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);
        showAtLocation(parent, Gravity.RIGHT, 0, 0);
        update();

        TextView msgTV = ViewHolder.get(view, R.id.dialog_msg);
        TextView sure = ViewHolder.get(view, R.id.sure);
        TextView cancle = ViewHolder.get(view, R.id.cancle);

        msgTV.setText(content);
        // The confirm label from the layout is overwritten with a fixed string on every
        // construction.
        sure.setText("保存");
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ll_popup.clearAnimation();

                // callBack may be null; in that case the popup only closes.
                if(callBack!=null){
                    callBack.back();
                }
            }
        });
        cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ll_popup.clearAnimation();
                if(callBack!=null){
                    callBack.cancel();
                }
            }
        });
    }

    /**
     * Implemented by the caller: back() runs after the confirm button and cancel() after the
     * cancel button, each after the popup is dismissed.
     */
    public interface CallBack{

       public void back();
       public void cancel();
   }
}
