/*
 * A frame that shows a placeholder for a failed or empty load, made of an image, a message and a
 * refresh button inflated from data_error_show. setErrorType picks all three from an integer code,
 * and setErrorStatus applies a code and wires the refresh button in one call. Both background
 * setters paint the inner root frame instead of this view.
 */
package com.dorvoza.walkweilv.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;

public class LoadDataErrorView extends FrameLayout {

    /**
     * Holds the image, text and button, each looked up once in the constructor.
     */
    private ViewHolder holder;
    private final View view;
    private final FrameLayout root;

    public LoadDataErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, inflate returns this view itself, so view is this and later
        // lookups search the inflated children.
        view = LayoutInflater.from(context).inflate(R.layout.data_error_show, this, true);
        // The layout's own root frame, which takes every background change made through this
        // class.
        root = (FrameLayout) view.findViewById(R.id.root);
        holder = new ViewHolder(view);
    }

    public void setRefreshListener(OnClickListener refreshListener) {
        // The listener stays attached even while an empty-state code has hidden the button.
        holder.bt_refresh.setOnClickListener(refreshListener);
    }

    public void setBackgroundWhite() {
        root.setBackgroundColor(Color.WHITE);
    }
    @Override
    public void setBackgroundResource(int resid) {
        root.setBackgroundResource(resid);
    }

    /**
     * -3 means no network; -2 to 0 mean a server failure; 1 to 5 are empty states that hide
     * refresh. Other codes leave the views as they are. Failure codes make refresh visible again,
     * so after an empty state a later failure code shows it.
     */
    public void setErrorType(int errorType) {
        switch (errorType) {
            case -3:
                holder.iv_error.setImageResource(R.drawable.no_network_img);
                holder.tv_error.setText("网络君爽约了");
                holder.bt_refresh.setVisibility(VISIBLE);
                break;
            case -2:
            case -1:
            case 0:
                holder.iv_error.setImageResource(R.drawable.no_server_img);
                holder.tv_error.setText("服务器出去旅游了");
                holder.bt_refresh.setVisibility(VISIBLE);
                break;
            case 1:
                holder.iv_error.setImageResource(R.drawable.no_date_img);
                holder.tv_error.setText("空荡荡的");
                // GONE also frees the button's space in the layout.
                holder.bt_refresh.setVisibility(GONE);
                break;
            case 2:
                holder.iv_error.setImageResource(R.drawable.no_date_img);
                holder.tv_error.setText("该供应商暂无产品上架~");
                holder.bt_refresh.setVisibility(GONE);
                break;
            case 3:
                holder.iv_error.setImageResource(R.drawable.no_date_img);
                holder.tv_error.setText("您暂时没有采购权限,如需开通权限请联系您所属的销售商");
                holder.bt_refresh.setVisibility(GONE);
                break;
            case 4:
                holder.iv_error.setImageResource(R.drawable.no_date_img);
                holder.tv_error.setText("暂无业绩图表");
                holder.bt_refresh.setVisibility(GONE);
                break;
            case 5:
                holder.iv_error.setImageResource(R.drawable.no_date_img);
                holder.tv_error.setText("暂无合伙人排名");
                holder.bt_refresh.setVisibility(GONE);
                break;
        }
    }

    /**
     * Applies the code first, then the listener; the listener is set even for a code that changes
     * nothing.
     */
    public void setErrorStatus(int errorType, OnClickListener refreshListener) {
        setErrorType(errorType);
        setRefreshListener(refreshListener);
    }

    private static class ViewHolder {
        public View rootView;
        public ImageView iv_error;
        public TextView tv_error;
        public Button bt_refresh;

        /**
         * Each child is found by id once, so the setters never repeat findViewById.
         */
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_error = (ImageView) rootView.findViewById(R.id.iv_error);
            this.tv_error = (TextView) rootView.findViewById(R.id.tv_error);
            this.bt_refresh = (Button) rootView.findViewById(R.id.bt_refresh);

        }

    }
}
