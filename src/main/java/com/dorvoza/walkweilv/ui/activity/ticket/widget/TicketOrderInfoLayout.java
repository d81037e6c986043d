/*
 * Shows an order summary bar for tickets: the total price of a list of ticket beans, a commit
 * button, and a collapsible detail panel. The panel lists each ticket type with its unit price,
 * count and line total. setData stores the list in beans, sums the total and refreshes the inner
 * adapter, which binds straight from beans. Tapping the amount area or the panel toggles the
 * panel, using the info view's selected state as the open flag. isShow lets a caller close an open
 * panel, and commit is forwarded to the CommitBack if one is set.
 */
package com.dorvoza.walkweilv.ui.activity.ticket.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.activity.ticket.bean.TicketTravelBean;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.widget.RecycleViewDivider;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TicketOrderInfoLayout extends RelativeLayout implements View.OnClickListener{
    private TextView allMoney ;
    private TextView info ;
    private RecyclerView recyclerView ;
    private MyAdapter adapter ;
    /**
     * Shared with MyAdapter, which binds from it; setData replaces the whole reference.
     */
    private List<TicketTravelBean> beans ;
    private RelativeLayout infoLayout ;
    private View moneyLayout ;
    private TextView commitTv ;
    private CommitBack commit ;

    public void setCommitBack(CommitBack commit) {
        this.commit = commit;
    }

    public interface CommitBack{
        void commit();
    }

    public TicketOrderInfoLayout(Context context) {
        super(context);
        init();
    }

    public TicketOrderInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        adapter = new MyAdapter();
        beans = new ArrayList<>();
        LayoutInflater.from(getContext()).inflate(R.layout.ticket_order_info, this);
        allMoney = (TextView) findViewById(R.id.all_money);
        info = (TextView) findViewById(R.id.info);
        commitTv = (TextView) findViewById(R.id.commit_tv);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        infoLayout = (RelativeLayout) findViewById(R.id.info_layout);
        moneyLayout = findViewById(R.id.money_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecycleViewDivider mItemDecoration = new RecycleViewDivider(getContext(),
                LinearLayoutManager.VERTICAL, R.drawable.ticket_line_bg);
        recyclerView.addItemDecoration(mItemDecoration);
        recyclerView.setAdapter(adapter);
        commitTv.setOnClickListener(this);
        moneyLayout.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
    }

    public void setData(List<TicketTravelBean> list){
        // A null or empty list returns early, so the previous rows and total stay on screen.
        if(list==null||list.size()==0){
            return;
        }
        beans = list ;
        // Each line is multiplied as BigDecimal, so the price string is used exactly and only the
        // product is turned into a double and summed. For example, num 2 and price "12.50" give
        // 2.0 × 12.50 = 25.0. A price that is not a decimal string throws NumberFormatException.
        double all = 0.0 ;
        for (TicketTravelBean bean :list) {
            double num = bean.getNum();
            String price = bean.getPrice();
            BigDecimal b1 = new BigDecimal(Double.toString(num));
            BigDecimal b2 = new BigDecimal(price);
            all += b1.multiply(b2).doubleValue() ;
        }
        allMoney.setText(GeneralUtil.do2(String.valueOf(all), true));
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.info_layout:
            case R.id.money_layout:
                // The selected state of info tracks whether the panel is open, and it is switched
                // together with the visibility of infoLayout.
                if(info.isSelected()){
                    info.setSelected(false);
                    infoLayout.setVisibility(GONE);
                }else {
                    // The rows are rebound before showing so the panel reflects the current beans.
                    adapter.notifyDataSetChanged();
                    info.setSelected(true);
                    infoLayout.setVisibility(VISIBLE);
                }
                break;
            case R.id.commit_tv:
                if(commit!=null){
                    commit.commit();
                }
                break;
        }
    }

    /**
     * Closes the detail panel and returns true if it was visible; if it is already hidden, it
     * returns false and changes nothing.
     */
    public boolean isShow(){
        boolean isShow = false ;
        if(infoLayout.getVisibility()==VISIBLE){
            info.setSelected(false);
            infoLayout.setVisibility(GONE);
            isShow = true ;
        }
        return isShow ;
    }

    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.ticket_info_item, parent,false));
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, int position) {
            // num_tv shows the unit price and count, and price_tv shows the line total computed
            // the same way as in setData: for example, "10" × 3 gives 30.0.
            TicketTravelBean bean = beans.get(position);
            String name = bean.getTicketType();
            String price = bean.getPrice();
            int num = bean.getNum() ;
            holder.typeTv.setText(name);
            holder.numTv.setText("￥" + GeneralUtil.do2(price, true)+"x" + num );
            BigDecimal b1 = new BigDecimal(Double.toString(num));
            BigDecimal b2 = new BigDecimal(price);
            holder.priceTv.setText("￥" +GeneralUtil.do2(""+b1.multiply(b2).doubleValue(),true));
        }

        @Override
        public int getItemCount() {
            // Reports zero rows while beans is null.
            return beans==null?0:beans.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView typeTv ;
            TextView numTv ;
            TextView priceTv ;

            public ViewHolder(View itemView) {
                super(itemView);
                typeTv = (TextView) itemView.findViewById(R.id.type_tv);
                numTv = (TextView) itemView.findViewById(R.id.num_tv);
                priceTv = (TextView) itemView.findViewById(R.id.price_tv);
            }
        }
    }
}
