/*
 * Lists a refund's details in a RecyclerView from a JSONArray of objects. Each object's "title"
 * boolean picks the row kind: getItemViewType maps true to 1 and false to 0, onCreateViewHolder
 * inflates the title layout or the key/value layout to match, and onBindViewHolder casts the
 * holder by the same flag, so the two must agree. Both kinds read "flag" to show or hide their
 * divider line.
 */
package com.dorvoza.walkweilv.ui.activity.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvoza.walkweilv.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class RefundDetailAdapter extends RecyclerView.Adapter {


    private LayoutInflater inflater;
    /**
     * Starts as an empty array so the count is 0 before setData; setData may replace it with null,
     * which getItemCount treats as empty.
     */
    private JSONArray array = new JSONArray();

    public RefundDetailAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(JSONArray array) {
        this.array = array;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 means a title row; any other value builds a content row.
        return 1 == viewType ? new TitleHolderView(inflater.inflate(R.layout.refund_adapter_item1,
                parent, false)) : new ContentHolderView(inflater.inflate(R.layout.refund_adapter_item2,
                parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The object's "title" flag is read again here and must match the view type chosen for
        // this holder, or the cast below fails.
        JSONObject obj = array.optJSONObject(position);
        boolean type = obj.optBoolean("title");
        if (type) {
            setTitle((TitleHolderView) holder, obj);
        } else {
            setContent((ContentHolderView) holder, obj);
        }
    }

    @Override
    public int getItemCount() {
        return array == null ? 0 : array.length();
    }

    @Override
    public int getItemViewType(int position) {
        boolean type = array.optJSONObject(position).optBoolean("title");
        return type ? 1 : 0;
    }

    private void setTitle(TitleHolderView view, JSONObject obj) {
        boolean flag = obj.optBoolean("flag");
        if (flag) {
            view.lineView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the space the divider takes, so the row keeps the same height
            // whether or not the line shows.
            view.lineView.setVisibility(View.INVISIBLE);
        }
        view.title1Tv.setText(obj.optString("value"));

    }

    private void setContent(ContentHolderView view, JSONObject obj) {
        boolean flag = obj.optBoolean("flag");
        if (flag) {
            view.lineView.setVisibility(View.VISIBLE);
        } else {
            view.lineView.setVisibility(View.INVISIBLE);
        }

        // optString gives an empty string for a missing name, so a row without "key" shows just
        // ":".
        String key = obj.optString("key");
        String value = obj.optString("value");

        // When the key contains the refund-note label and the value is empty, a fixed placeholder
        // text is shown instead of a blank.
        if (key.contains("退款说明") && TextUtils.isEmpty(value)) {
            value = "暂无说明";
        }
        view.title2Tv.setText(key + ":");
        view.desTv.setText(value);
    }

    /**
     * Holder for title rows; ButterKnife.bind fills the annotated fields through the generated
     * TitleHolderView binding.
     */
    public class TitleHolderView extends RecyclerView.ViewHolder {
        @BindView(R.id.line_view)
        View lineView;
        @BindView(R.id.title1_tv)
        TextView title1Tv;

        public TitleHolderView(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for key/value rows, filled the same way through its generated binding.
     */
    public class ContentHolderView extends RecyclerView.ViewHolder {
        @BindView(R.id.line_view)
        View lineView;
        @BindView(R.id.title2_tv)
        TextView title2Tv;
        @BindView(R.id.des_tv)
        TextView desTv;

        public ContentHolderView(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
