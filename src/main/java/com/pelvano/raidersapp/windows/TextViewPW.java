/*
 * Shows a full-screen confirmation popup whose message is content. The confirm button's label and
 * action are chosen by matching title against a fixed set of strings. Most matched titles call the
 * optional CallBack, one opens MyPurseActivity, and one copies content to the clipboard; the
 * context field is kept only for that copy. The title is only compared and is not put into any
 * view.
 */
package com.pelvano.raidersapp.windows;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvano.raidersapp.R;
import com.pelvano.raidersapp.activity.MyPurseActivity;
import com.pelvano.utils.SCToastUtil;
import com.pelvano.utils.ViewHolder;

/**
 *   Dialog pw
 */

public class TextViewPW extends PopupWindow {

    /**
     * Stored so that copy, which runs from a click listener after construction, can reach the
     * clipboard service and show a toast.
     */
    private Activity context;
    public TextViewPW(final Activity context, View parent, final String title, final String content, final CallBack callBack){

        this.context = context;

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
        // title must be non-null, since equals is called on it; a title that matches none of these
        // keeps the layout's own label on the confirm button.
        if(title.equals("删除商品")){
            sure.setText("确定");
        }else if(title.equals("商品更新")){
            sure.setText("更新");
        }else  if(title.equals("App充值")){
            sure.setText("充值");
        }else if(title.equals("App生成")){
            sure.setText("生成");
        } else if(title.equals("app网址")){
            sure.setText("复制");
        }else if(title.equals("加入诚信店铺")){
            sure.setText("加入");
        }else if(title.equals("加入皇冠店铺")){
            sure.setText("加入");
        }else if(title.equals("店铺介绍")){
            // This title gets a label but has no branch in the click handler below, so its confirm
            // button only dismisses the popup.
            sure.setText("确定");
        }else if(title.equals("一元购续费")){
            sure.setText("续费");
        }
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ll_popup.clearAnimation();

                if(title.equals("删除商品")){

                    if (callBack != null) {
                        callBack.back();
                    }
                }else if(title.equals("商品更新")){

                    if (callBack != null) {
                        callBack.back();
                    }
                }  else if(title.equals("App充值")){

                    // This branch ignores callBack and opens the purse screen from the stored
                    // Activity directly.
                    context.startActivity(new Intent(context, MyPurseActivity.class));

                } else if(title.equals("App生成")){

                    if (callBack != null) {
                        callBack.back();
                    }
                }else if(title.equals("app网址")){

                    // Copies the same text that is shown in the message view.
                    copy(content);
                }else if(title.equals("加入诚信店铺")){

                    if (callBack != null) {
                        callBack.back();
                    }
                }else if(title.equals("加入皇冠店铺")){

                    if (callBack != null) {
                        callBack.back();
                    }
                }else if(title.equals("一元购续费")){

                    if (callBack != null) {
                        callBack.back();
                    }
                }
            }
        });
        // Cancel only dismisses; this CallBack has no method for it, so the caller is not told.
        cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ll_popup.clearAnimation();
            }
        });
    }
    /**
     * Invoked only for the titles whose branches above check it, always after the popup is
     * dismissed; a null callBack is allowed.
     */
    public interface CallBack{
        public void back();
    }

    private void copy(String content) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Leading and trailing whitespace is trimmed first, so "  abc \n" is stored as "abc".
        cmb.setText(content.trim());
        SCToastUtil.showToast(context, "复制成功");
    }
}
