/*
 * A selectable filter chip: a text label with a check image over a background that switches
 * between selected and default drawables. The two-argument constructor reads the initial text and
 * selected state from the filterView styleable. init inflates the layout, then applies both.
 * setIsSelected changes the state later and redraws through the same path.
 */
package com.dorvoza.walkweilv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.utils.GeneralUtil;

public class FilterSelectedView extends LinearLayout {
    private String text_str = "";
    private boolean is_selected = false;
    private LayoutInflater mInflater;
    private RelativeLayout lay;
    private ImageView img;
    private TextView text;
    private Context context;

    public FilterSelectedView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public FilterSelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.filterView);
        // Indexes into R.styleable.filterView: 1 is read as the label text and 0 as the selected
        // flag (default false).
        text_str = ta.getString(1);
        is_selected = ta.getBoolean(0, false);
        ta.recycle();
        init();
    }

    private void init() {
        mInflater = LayoutInflater.from(getContext());
        // Inflated with attachToRoot false so layout params come from this parent, then added
        // explicitly.
        View view = mInflater.inflate(R.layout.filter_view, this, false);
        lay = (RelativeLayout) view.findViewById(R.id.lay);
        img = (ImageView) view.findViewById(R.id.img);
        text = (TextView) view.findViewById(R.id.text);
        addView(view);
        setText(text_str);
        applySelectedState();
    }

    public void setText(String str) {
        // Text failing GeneralUtil.strNotNull is ignored, leaving the current label, which at
        // construction is the one from the layout.
        if (GeneralUtil.strNotNull(str)) {
            text.setText(str);
        }
    }

    public void setIsSelected(boolean is_selected) {
        this.is_selected = is_selected;
        applySelectedState();
    }

    public boolean getIsSelected() {
        return is_selected;
    }

    /**
     * The selected state drives three things together: the check image visibility, the TextView's
     * selected flag and the container background.
     */
    private void applySelectedState() {
        if (is_selected) {
            img.setVisibility(VISIBLE);
            text.setSelected(true);
            lay.setBackgroundResource(R.drawable.search_selected_bg);
        } else {
            img.setVisibility(GONE);
            text.setSelected(false);
            lay.setBackgroundResource(R.drawable.search_default_bg);
        }
    }
}
