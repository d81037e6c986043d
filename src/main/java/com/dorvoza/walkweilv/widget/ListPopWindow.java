/*
 * A focusable drop-down popup that lists ListPop entries, each shown as a title with an icon on
 * its left. Both constructors store the context, the list and an optional right margin, then call
 * init. init inflates pop_list, sets the size, background and animation, and binds the list to an
 * adapter. Tapping a row dismisses the popup and passes the row index to the Call set through
 * setCall, while showPopupWindow toggles between showing and dismissing.
 */
package com.dorvoza.walkweilv.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;

import java.util.List;

public class ListPopWindow extends PopupWindow {
    // 布局
    private View conentView;
    // 上下文
    private Context context;
    // list集合
    private List<ListPop> list;
    // list
    private ListView listView;
    //右边距
    private int marginRight=-1;

    private Call call;

    @SuppressLint("InflateParams")
    public ListPopWindow(Context context,List<ListPop> list) {
        this.context = context;
        this.list = list;
        init();
    }
    @SuppressLint("InflateParams")
    public ListPopWindow(Context context,List<ListPop> list,int marginRight) {
        this.context = context;
        this.marginRight=marginRight;
        this.list = list;
        init();
    }

    public void setCall(Call call){
        this.call=call;
    }
    private void init() {
        // 页面
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.pop_list, null);
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        // 设置点击外部可关闭
        this.setOutsideTouchable(true);
        this.update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 设置动画
        this.setAnimationStyle(R.style.list_pop);
        //设置margin
        if(-1!=marginRight){
            FrameLayout root= (FrameLayout) conentView.findViewById(R.id.list_root);
            // Relies on list_root's parent in pop_list being a LinearLayout; the existing params
            // object is changed in place before the popup is first shown.
            LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) root.getLayoutParams();
            params.setMargins(0,0,marginRight,0);
        }
        // 列表
        listView = (ListView) conentView.findViewById(R.id.list);
        ListAdapter adapter = new ListAdapter(list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((adapterView, view, position, id) -> {
            dismiss();
            // The popup closes even when no Call is set; a set Call receives the tapped row index.
            if(null!=call)
               call.call(position);
        });

    }

    /**
     * x and y offset the popup from the anchor; calling this while it is showing closes it
     * instead.
     */
    public void showPopupWindow(View parent,int x, int y) {
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent,x,y);
        } else {
            this.dismiss();
        }
    }

    class ListAdapter extends BaseAdapter {
        private List<ListPop> list;

        public ListAdapter(List<ListPop> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are simply the positions.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View view1=LayoutInflater.from(context).inflate(R.layout.pop_list_adapter,null);
            TextView title= (TextView) view1.findViewById(R.id.title_tv);
            ListPop pop= list.get(i);
            title.setText(pop.getTitle());
            // Puts the item's drawable left of the title; a drawable id of 0 shows no icon.
            title.setCompoundDrawablesWithIntrinsicBounds(pop.getDrawableId(),0,0,0);
            return view1;
        }
    }

    public interface Call {
        void call(int position);
    }

}
