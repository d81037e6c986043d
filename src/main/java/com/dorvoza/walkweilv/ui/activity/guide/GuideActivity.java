/*
 * Builds a swipe guide in code rather than from layouts. Each page is a FrameLayout coloured from
 * COLORS with the matching word from WORDS, and the last page also carries a button. The ViewPager
 * adapter creates pages on demand through createPage and removes them when the pager releases
 * them. The button's handler then leaves for login.
 */
package com.dorvoza.walkweilv.ui.activity.guide;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.activity.LoginActivity;
import com.dorvoza.walkweilv.ui.base.BaseActivity;
import com.dorvoza.walkweilv.utils.SharedPreferencesUtils;

/**
 * First-run guide, opened by the splash screen while the "isFirstIn" preference is unset. The
 * last page's button marks the guide as seen and goes on to login.
 */
public class GuideActivity extends BaseActivity {

    /**
     * Page words, one per page. Their count sets the page count, so COLORS must have at least as
     * many entries.
     */
    private static final String[] WORDS = {"精选线路", "景点门票", "分享赚钱"};
    private static final String[] COLORS = {"#2d9af0", "#12cc90", "#ff8a3c"};

    private ViewPager viewPager;

    @Override
    public int setLayout() {
        return R.layout.activity_guide;
    }

    @Override
    public void initView() {
        showActionBar(false);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return WORDS.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so a plain identity
                // check matches a page to its key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = createPage(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes a page the pager no longer keeps. If the user swipes back to it,
                // createPage builds it again.
                container.removeView((View) object);
            }
        });
    }

    @Override
    public void initData() {
    }

    /**
     * A page is a coloured background with one word; the last also has the enter button.
     */
    private View createPage(int position) {
        FrameLayout page = new FrameLayout(this);
        // parseColor throws on a malformed string, so the COLORS entries must stay in #rrggbb
        // form.
        page.setBackgroundColor(Color.parseColor(COLORS[position]));

        TextView word = new TextView(this);
        word.setText(WORDS[position]);
        word.setTextColor(Color.WHITE);
        word.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        page.addView(word, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // With three words this is position 2, the only page that gets the button.
        if (position == WORDS.length - 1) {
            Button enter = new Button(this);
            enter.setId(R.id.btn1);
            enter.setText("立即体验");
            enter.setTextColor(Color.parseColor(COLORS[position]));
            enter.setBackgroundColor(Color.WHITE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // Converts 60 dp to pixels. For example, at density 3.0 this gives 180 px, and the
            // cast drops any fraction.
            params.bottomMargin = (int) (60 * getResources().getDisplayMetrics().density);
            page.addView(enter, params);
            enter.setOnClickListener(v -> enter());
        }
        return page;
    }

    private void enter() {
        // Splash shows the guide only while this stays true.
        SharedPreferencesUtils.setParam("isFirstIn", false);
        startActivity(new Intent(this, LoginActivity.class));
        // Finishing removes the guide from the back stack, so pressing Back from login does not
        // return to it.
        finish();
    }
}
