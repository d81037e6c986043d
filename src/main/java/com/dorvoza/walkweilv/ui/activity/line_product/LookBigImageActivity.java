/*
 * Shows the image URLs from the "images" extra in a horizontal pager, one full-screen ImageView
 * per page, with a counter text that follows the selected page. initView must run before initData,
 * because initData puts the adapter and the counter on the views found there. The adapter builds
 * pages on demand and removes them when the pager drops them. Both the page-change listener and a
 * direct call at start feed showIndex.
 */
package com.dorvoza.walkweilv.ui.activity.line_product;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * Full-screen pager of the "images" URLs, opened at "index" (0 when absent) with a "n/total"
 * counter. Tapping an image closes the screen.
 */
public class LookBigImageActivity extends BaseActivity {

    private ViewPager viewPager;
    private TextView indexTv;
    private ArrayList<String> images;

    @Override
    public int setLayout() {
        return R.layout.activity_look_big_image;
    }

    @Override
    public void initView() {
        showActionBar(false);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        indexTv = (TextView) findViewById(R.id.tv);
    }

    @Override
    public void initData() {
        // A missing extra becomes an empty list, so the adapter reports zero pages and showIndex
        // clears the counter instead of failing on null.
        images = getIntent().getStringArrayListExtra("images");
        if (images == null) {
            images = new ArrayList<>();
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            // instantiateItem returns the ImageView itself as the page key, so a page matches its
            // key only by identity.
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(LookBigImageActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(LookBigImageActivity.this).load(images.get(position))
                        .error(R.drawable.detial_default_img).into(imageView);
                imageView.setOnClickListener(v -> finish());
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int index = getIntent().getIntExtra("index", 0);
        // Out-of-range positions fall back to the first image: with 3 images, an index of 5 or -1
        // opens page 0 and shows "1/3".
        if (index < 0 || index >= images.size()) {
            index = 0;
        }
        viewPager.setCurrentItem(index, false);
        // The pager reports no page change when the requested page is already current (index 0),
        // so the counter is also set here directly.
        showIndex(index);
    }

    private void showIndex(int position) {
        indexTv.setText(images.isEmpty() ? "" : (position + 1) + "/" + images.size());
    }
}
