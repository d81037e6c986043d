/*
 * Filter panel that inflates its own layout into itself and reports taps on its reset and ok
 * buttons through one CallBack. Both buttons call the same callBack(), so the listener cannot tell
 * which one was pressed. With no callback set, taps do nothing.
 */
package com.dorvoza.walkweilv.ui.activity.mine;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;

public class DrawerContent extends FrameLayout implements View.OnClickListener {

    private TextView reset;
    private TextView ok;

    /**
     * A single no-argument notification. The host registers it through setCallBack, which replaces
     * any earlier one.
     */
    public interface CallBack {
        void callBack();
    }

    private CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public DrawerContent(@NonNull Context context) {
        super(context);
        init();
    }

    public DrawerContent(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with this frame as the root attaches the layout as the frame's child, so the
        // returned view is the frame itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.filter_pop, this);
        reset = (TextView) view.findViewById(R.id.reset);
        ok = (TextView) view.findViewById(R.id.ok);
        reset.setOnClickListener(this);
        ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids other than reset and ok have no case, so they do nothing.
        switch (view.getId()) {
            case R.id.reset:
                if (callBack!=null) {
                    callBack.callBack();
                }
                break;
            case R.id.ok:
                if (callBack!=null) {
                    callBack.callBack();
                }
                break;
        }
    }
}
