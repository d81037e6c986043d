/*
 * Renders the detailed per-day itinerary. Each row has a day header and leg, optional side sights,
 * the hotel and meals, the day's description as reworked HTML in a WebView that does not scroll
 * itself, and a set of tappable photos. Only the first row can also show a feature text, which
 * collapses to three lines with an expand toggle. A photo tap uses the stored Activity to open
 * LookBigImageActivity with all of that day's photo URLs and the tapped index. Holders are
 * recycled, so onBindViewHolder sets each optional part visible or gone on both branches and
 * empties the image container before refilling it.
 */
package com.dorvoza.walkweilv.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.activity.line_product.LookBigImageActivity;
import com.dorvoza.walkweilv.ui.activity.line_product.ProductDetailInfo;
import com.dorvoza.walkweilv.widget.TwoViewContainer;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ScheduleDetailAdapter extends RecyclerView.Adapter<ScheduleDetailAdapter.VH> {
    /**
     * Placed in front of every description. It sets small gray text, where !important beats any
     * inline color, and removes list bullets and indentation.
     */
    public static final String CSS_STYLE = "<style>* {font-size:12px;line-height:15px;}html * {color:#626262!important;}ul,li {list-style-type: none;margin:0;padding:0;}</style>";
    private List<ProductDetailInfo.TripsBean> data;
    private String teseText;
    /**
     * 行程开始城市
     */
    private String startCity;
    /**
     * Used only to start the large-image screen when a photo is clicked.
     */
    private Activity act;

    public ScheduleDetailAdapter(List<ProductDetailInfo.TripsBean> data, String startCity, String teseText, Activity act) {
        this.data = data;
        this.startCity = startCity;
        this.teseText = teseText;
        this.act = act;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_detail_item, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The feature block appears only on the first row and only when teseText is non-empty.
        // Every other case hides it, which also resets a recycled holder that showed it before.
        if (position == 0 && !TextUtils.isEmpty(this.teseText)) {
            holder.llTese.setVisibility(View.VISIBLE);
            // Lifts any three-line limit left over from an earlier bind, so the line count
            // measured below covers the whole text.
            holder.tvTese.setMaxLines(Integer.MAX_VALUE);
            holder.tvTese.setText(this.teseText);
            //超过三行时折叠显示，点击 ivMore 在展开和收起之间切换
            holder.tvTese.post(() -> {
                if (holder.tvTese.getLineCount() > 3) {
                    holder.ivMore.setVisibility(View.VISIBLE);
                    holder.tvTese.setMaxLines(3); //设置显示的最大行数
                    holder.tvTese.setEllipsize(TextUtils.TruncateAt.END); //以省略号形式结束
                    // The selected state of ivMore means expanded: selected shows up to 100 lines,
                    // unselected goes back to three with the ellipsis. For example, five lines of
                    // text first show three; one tap shows all five, and a second tap collapses
                    // them again.
                    holder.ivMore.setOnClickListener(v -> {
                        // 此处用 ImageView 的选中/非选中状态来表示 Textview 内容的展开/收缩
                        if (holder.ivMore.isSelected()) {
                            holder.tvTese.setMaxLines(3); //设置显示的最大行数
                            holder.ivMore.setSelected(false);
                        } else {
                            holder.tvTese.setMaxLines(100); //设置一个比较大的显示行数
                            holder.ivMore.setSelected(true);
                        }
                    });
                } else {
                    holder.ivMore.setVisibility(View.GONE);
                }
            });
        } else {
            holder.llTese.setVisibility(View.GONE);
        }
        // The leg follows the same rule as the summary list. Day 1 starts at startCity, and later
        // days start at the last title entry of the previous day, so [A, B] gives "B - ".
        ProductDetailInfo.TripsBean bean = data.get(position);

        //设置第 N 天
        holder.tvDayNumb.setText(String.format("第%s天", bean.getDay()));
        //设置开始城市
        holder.tvStartCity.setText(String.format("%s - ", position == 0 ? startCity : data.get(position - 1).getTitle().get(data.get(position - 1).getTitle().size() - 1)));
        //绕行景点
        if (!TextUtils.isEmpty(bean.getApproach_scenic())) {
            // The sights label and its text are shown or hidden together, so a recycled row never
            // keeps one without the other.
            holder.tvWayOfSpot.setVisibility(View.VISIBLE);
            holder.tvWayOfSpot.setText(bean.getApproach_scenic());
            holder.tv_jingdian.setVisibility(View.VISIBLE);
        } else {
            holder.tv_jingdian.setVisibility(View.GONE);//景点
            holder.tvWayOfSpot.setVisibility(View.GONE);//景点的内容
        }

        //交通方式
        switch (bean.getCar()) {
            // getCar() must not be null, since a String switch throws on null. Values other than
            // the three listed get the bus icon.
            case "飞机":
                holder.ivTransport.setImageResource(R.drawable.plane);
                break;
            case "火车":
                holder.ivTransport.setImageResource(R.drawable.train);
                break;
            case "轮船":
                holder.ivTransport.setImageResource(R.drawable.ship);
                break;
            default:
                holder.ivTransport.setImageResource(R.drawable.bus);
                break;
        }
        // The end city is the last title entry, so titles [A, B, C] end the leg with "- C". The
        // list must not be empty.
        holder.tvEndCity.setText(String.format(" - %s", bean.getTitle().get(bean.getTitle().size() - 1)));
        holder.tvHotel.setText(String.format("酒店:  %s", bean.getHotel()));
        // Null or empty meals show a fixed placeholder. Otherwise each full-width comma starts a
        // new line, so "X，Y" shows X and Y on two lines.
        if (TextUtils.isEmpty(bean.getMeals())) {
            holder.tvBreakfast.setText("无");
        } else {
            String breakfast = bean.getMeals();
            holder.tvBreakfast.setText(breakfast.replaceAll("，", "\n"));
        }

        // The description HTML is reworked with jsoup in three passes. First every inline style is
        // dropped so the shared CSS governs the text. Then images are capped at the view width
        // with proportional height. Finally links lose their href and take the text color, so they
        // cannot be followed. The order matters: running the style-removal loop last would erase
        // the styles given to img and a.
        String describe = bean.getDescription();
        Document doc = Jsoup.parse(describe);
        Elements elements = doc.getAllElements();
        //删除style
        for (Element e : elements) {
            e.removeAttr("style");
        }
        //设置图片
        Elements imgs = doc.getElementsByTag("img");
        for (Element e : imgs) {
            e.attr("style", "max-width:100%;height:auto;");
        }
        //设置链接为灰色文本，禁用跳转连接
        Elements as = doc.getElementsByTag("a");
        for (Element e : as) {
            e.removeAttr("href");
            e.attr("style", "color:#626262;");
        }
        //webView加载景点描述信息
        holder.webView.loadDataWithBaseURL(null, CSS_STYLE + doc.toString(), "text/html", "UTF-8", null);

        // A null or empty picture list hides the container.
        List<ProductDetailInfo.PicBean> picBeanList = bean.getScenic_pic_list();
        if (picBeanList != null) {
            if (picBeanList.isEmpty())
                holder.imagesContainer.setVisibility(View.GONE);
            else {
                holder.imagesContainer.setVisibility(View.VISIBLE);
                // Removes the images left by whichever day this recycled holder showed before;
                // without this step, pictures would pile up across binds.
                holder.imagesContainer.removeAllViews();
                // One URL list is built per bind and shared by every click listener in this row.
                // It is complete before any click can happen, so each tap passes all of the day's
                // photos.
                ArrayList<String> imags = new ArrayList<>();
                for (int i = 0; i < picBeanList.size(); i++) {
                    ProductDetailInfo.PicBean picBean = picBeanList.get(i);
                    // The URL is the base and the path joined by a slash, so base "b" and path
                    // "p.jpg" give "b/p.jpg".
                    String picUrl = String.format("%s/%s", picBean.getBase_url(), picBean.getPath());
                    imags.add(picUrl);
                    ImageView iv = new ImageView(holder.itemView.getContext());
                    Glide.with(iv.getContext())
                            .load(picUrl)
                            .placeholder(R.drawable.detail_default_small)   //占位图
                            .centerCrop()
                            .error(R.drawable.detail_default_small)        //下载失败的时候，展示的图片
                            .into(iv);
                    // Copies i because the lambda can capture only an effectively final local.
                    // This is the index the big-image screen opens at.
                    int finalI = i;
                    iv.setOnClickListener(v -> {
                        Intent starter = new Intent(iv.getContext(), LookBigImageActivity.class);
                        starter.putStringArrayListExtra("images", imags);
                        starter.putExtra("index", finalI);
                        act.startActivity(starter);
                    });
                    // -1 is MATCH_PARENT for both width and height.
                    holder.imagesContainer.addView(iv, -1, -1);
                }
            }
        } else {
            holder.imagesContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class VH extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_day_numb)
        TextView tvDayNumb;
        @BindView(R.id.tv_startCity)
        TextView tvStartCity;
        @BindView(R.id.iv_transport)
        ImageView ivTransport;
        @BindView(R.id.tv_endCity)
        TextView tvEndCity;
        @BindView(R.id.tv_hotel)
        TextView tvHotel;
        @BindView(R.id.tv_breakfast)
        TextView tvBreakfast;
        @BindView(R.id.tv_wayOfSpot)
        TextView tvWayOfSpot;
        @BindView(R.id.tv_jingdian)
        TextView tv_jingdian;
        @BindView(R.id.webView)
        WebView webView;
        @BindView(R.id.ll_tese)
        LinearLayout llTese;
        @BindView(R.id.tv_tese)
        TextView tvTese;
        @BindView(R.id.iv_more)
        ImageView ivMore;
        @BindView(R.id.imagesContainer)
        TwoViewContainer imagesContainer;

        /**
         * After binding, the WebView is set up once per holder to act as static content inside the
         * list.
         */
        public VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            //隐藏滑动条
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);

            //拦截移动事件，禁止webView自身滑动
            webView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes only move events, so the WebView itself never
                    // scrolls. Down, up and other actions still reach it.
                    return event.getAction() == MotionEvent.ACTION_MOVE;
                }
            });
            // A plain WebViewClient keeps any navigation inside this WebView instead of handing
            // URLs to another app.
            webView.setWebViewClient(new WebViewClient());
        }
    }
}
