/*
 * Shows a vertical list of traveller entries that has at most three rows until the user expands
 * it. The adapter reports max as its row count, and setShowAll derives max from the list size and
 * the isOpen flag. The text on the showAll button decides which way a click toggles the list. Rows
 * without a name show a placeholder in a highlight colour. Delete and row taps go to the
 * registered callbacks with the adapter position. The caller shares the list through setData and
 * getList, and notifyItemRemoved removes from it before recounting.
 */
package com.dorvoza.walkweilv.ui.activity.ticket.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.activity.ticket.bean.TicketTravelBean;
import com.dorvoza.walkweilv.widget.RecycleViewDivider;

import java.util.List;

public class TicketTravelLayout extends LinearLayout{

    private RecyclerView recyclerView ;
    private TextView showAll ;
    private MyAdapter adapter ;
    /**
     * True while the list is expanded. It is not reset when the button hides, so a list that later
     * grows past three entries stays expanded.
     */
    private boolean isOpen = false ;
    private List<TicketTravelBean> list ;
    private DeleteCallBack deleteCallBack;
    /**
     * The row count the adapter reports: list.size() when the list has three or fewer entries or
     * is expanded, and otherwise three.
     */
    private int max ;
    private OnItemClickListener onItemClickListener ;

    public void setDeleteCallBack(DeleteCallBack deleteCallBack) {
        this.deleteCallBack = deleteCallBack;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public interface DeleteCallBack{
        /**
         * Gets the ticket type of the tapped entry and its adapter position.
         */
        void delete(String e, int item);
    }

    public TicketTravelLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public TicketTravelLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.ticket_travel_layout, this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        showAll = (TextView) findViewById(R.id.show_all);
        adapter = new MyAdapter();
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecycleViewDivider mItemDecoration = new RecycleViewDivider(getContext(),
                LinearLayoutManager.VERTICAL, R.drawable.ticket_line_bg);
        recyclerView.addItemDecoration(mItemDecoration);
        recyclerView.setHasFixedSize(true) ;
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        showAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = showAll.getText().toString();
                // The current label sets the direction: with the collapse text the list shrinks to
                // three rows, and with any other text it grows to the whole list.
                if("收起".equals(text)){
                    isOpen = false ;
                    max = 3 ;
                    showAll.setText("查看更多");
                    adapter.notifyDataSetChanged();
                }else {
                    isOpen = true ;
                    max = list.size();
                    showAll.setText("收起");
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The list must not be null, because setShowAll reads its size. It is kept by reference, so
     * notifyItemRemoved also changes the caller's list.
     */
    public void setData(List<TicketTravelBean> list){
        this.list = list ;
        setShowAll();
    }

    public void notifyItemChanged(int item){
        // Rebinds one row and passes max as the change payload.
        adapter.notifyItemChanged(item,max);
    }

    /**
     * Removes the entry from the shared list and recounts, which refreshes the whole list instead
     * of animating a single removal.
     */
    public void notifyItemRemoved(int item){
        list.remove(item);
        setShowAll();
    }

    /**
     * Example: with 5 entries, the collapsed list has max 3 and the button shown, and the expanded
     * list has max 5. After removals down to 3 entries, max becomes 3 and the button is hidden.
     */
    private void setShowAll(){
        if(list.size()>3){
            if(showAll.getVisibility()!=VISIBLE){
                showAll.setVisibility(VISIBLE);
            }
            if(isOpen){
                max = list.size() ;
            }else {
                max = 3 ;
            }
        }else {
            max = list.size();
            if(showAll.getVisibility()!=GONE){
                showAll.setVisibility(GONE);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public List<TicketTravelBean> getList(){
        return list ;
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        private MyAdapter() {}

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.ticket_travel_item, parent,false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Positions stay below max, so only the first three entries are bound while the list
            // is collapsed.
            TicketTravelBean bean = list.get(position);
            String name = bean.getName();
            String phone = bean.getPhone() ;
            // An entry without a name counts as incomplete: name and phone both show the
            // placeholder text in the mix_money colour.
            if(!TextUtils.isEmpty(name)){
                holder.nameTv.setText(name);
                holder.phoneTv.setText(phone);
                holder.phoneTv.setTextColor(getContext().getResources().getColor(R.color.color_626262));
                holder.nameTv.setTextColor(getContext().getResources().getColor(R.color.color_626262));
            }else {
                holder.nameTv.setText("待完善");
                holder.phoneTv.setText("待完善");
                holder.phoneTv.setTextColor(getContext().getResources().getColor(R.color.mix_money));
                holder.nameTv.setTextColor(getContext().getResources().getColor(R.color.mix_money));
            }
            // The listeners are reattached on every bind and read the holder's layout position at
            // click time, so a reused row reports where it currently sits.
            holder.deleteImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(deleteCallBack!=null){
                        int item = holder.getLayoutPosition();
                        TicketTravelBean bean = list.get(item);
                        deleteCallBack.delete(bean.getTicketType(),item);
                    }
                }
            });
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener!=null){
                        onItemClickListener.onItemClick(holder.getLayoutPosition());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // max, not list.size(), limits how many rows are visible.
            return max;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView nameTv ;
            TextView phoneTv ;
            ImageView deleteImg ;

            public ViewHolder(View itemView) {
                super(itemView);
                nameTv = (TextView) itemView.findViewById(R.id.name_tv);
                phoneTv = (TextView) itemView.findViewById(R.id.phone_tv);
                deleteImg =(ImageView) itemView.findViewById(R.id.delete_img);
            }
        }
    }
}
