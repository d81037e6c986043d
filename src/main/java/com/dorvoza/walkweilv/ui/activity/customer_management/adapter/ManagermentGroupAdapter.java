/*
 * Shows a list of groups. Each row has a left delete icon that toggles a right-side delete button,
 * and that button opens a bottom dialog to confirm removal. The index field remembers the last
 * toggled row, and showRightDelete hides that row's button when a different row is toggled.
 * Confirming calls the DeleteCallBack with the row position; the adapter itself never removes the
 * item. Every way of closing the dialog calls dismissRightDelete to hide the open button.
 */
package com.dorvoza.walkweilv.ui.activity.customer_management.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.activity.customer_management.bean.GroupBean;
import com.dorvoza.walkweilv.utils.DeviceUtils;

import java.util.List;

/**
 * 各个分组的adapter
 */
public class ManagermentGroupAdapter extends BaseAdapter {
    private Context context;
    private List<GroupBean> list;
    /**
     * Position of the row whose right delete button was toggled last, or -1 before any toggle.
     * setData does not reset it.
     */
    private int index = -1;
    private Dialog menuDialog;
    private DeleteCallBack deleteCallBack;

    public ManagermentGroupAdapter(Context context){
        this.context = context;
    }

    public void setDeleteCallBack(DeleteCallBack deleteCallBack) {
        this.deleteCallBack = deleteCallBack;
    }

    /**
     * The list is stored by reference, and the adapter flips the showRightDelete flags on the
     * caller's GroupBean objects.
     */
    public void setData(List<GroupBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Example: row 2 is open and the user taps row 4. Row 4 turns on, row 2 turns off and index
     * becomes 4. Tapping row 4 again turns it off and leaves index at 4.
     */
    private void showRightDelete(int position) {
        GroupBean groupBean = list.get(position);
        boolean showRightDelete = groupBean.isShowRightDelete();
        groupBean.setShowRightDelete(!showRightDelete);
        if(index != position) {
            if(-1 != index) {
                GroupBean groupBean1 = list.get(index);
                boolean showRightDelete1 = groupBean1.isShowRightDelete();
                if(showRightDelete1) groupBean1.setShowRightDelete(false);
            }
            index = position;
        }
        notifyDataSetChanged();
    }

    /**
     * Hides the button on the last toggled row and returns true only if that button was showing.
     * The list is refreshed either way.
     */
    public boolean dismissRightDelete() {
        boolean dismiss = false;
        if(-1 != index) {
            GroupBean groupBean = list.get(index);
            boolean showRightDelete = groupBean.isShowRightDelete();
            if(showRightDelete) {
                dismiss = true;
                groupBean.setShowRightDelete(false);
            }
        }
        notifyDataSetChanged();
        return dismiss;
    }

    @Override
    public int getCount() {
        return null == list ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group, null);
            viewHolder = new ViewHolder();
            viewHolder.group_name = (TextView) convertView.findViewById(R.id.group_name);
            viewHolder.left_delete = (ImageView) convertView.findViewById(R.id.left_delete);
            viewHolder.right_delete = (TextView) convertView.findViewById(R.id.right_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Row 0 hides its delete icon with INVISIBLE, which keeps the icon's space so the group
        // names stay aligned.
        if(0 == position) viewHolder.left_delete.setVisibility(View.INVISIBLE);
        else viewHolder.left_delete.setVisibility(View.VISIBLE);

        GroupBean groupBean = list.get(position);
        viewHolder.group_name.setText(groupBean.getGroupName());
        if(groupBean.isShowRightDelete()) viewHolder.right_delete.setVisibility(View.VISIBLE);
        else viewHolder.right_delete.setVisibility(View.GONE);

        // Listeners are set again on each bind, so a recycled view acts on the position it now
        // shows.
        viewHolder.left_delete.setOnClickListener(v -> {
            showRightDelete(position);
            notifyDataSetChanged();
        });

        viewHolder.right_delete.setOnClickListener(v -> {
            upddateHeadIcon(position);
        });
        return convertView;
    }

    /**
     * Builds a bottom-anchored dialog from the dialog_takephoto layout. Its two text rows are
     * reused, the first as a warning that members move to the ungrouped list and the second as the
     * delete action.
     */
    protected void upddateHeadIcon(final int pos) {
        menuDialog = new Dialog(context, R.style.dialog);
        Window mWindow = menuDialog.getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setWindowAnimations(R.style.mystyle);
        menuDialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_takephoto, null);
        TextView take = (TextView) view.findViewById(R.id.takephoto_take);
        TextView select = (TextView) view.findViewById(R.id.takephoto_select);
        TextView cancle = (TextView) view.findViewById(R.id.alterdialog_cancel);
        take.setVisibility(View.VISIBLE);
        select.setVisibility(View.VISIBLE);
        take.setText("删除该分组后，组内联系人将移至未分组");
        take.setTextSize(14);
        select.setText("删除分组");
        take.setTextColor(context.getResources().getColor(R.color.color_8a8a8a));
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
                if(null != deleteCallBack) deleteCallBack.deleteCallBack(pos);
            }
        });
        cancle.setOnClickListener(v -> {
            menuDialog.dismiss();
        });
        menuDialog.setContentView(view);
        menuDialog.show();
        // Width is set after show() to 95% of the screen width; for example, a 1080 px screen
        // gives 1026 px.
        WindowManager.LayoutParams p = mWindow.getAttributes();
        p.width = (int) (DeviceUtils.getScreenWidth(context) * 0.95);
        mWindow.setAttributes(p);
        // Delete, cancel and tapping outside all end in dismissRightDelete, which closes the open
        // right-side button.
        menuDialog.setOnDismissListener((DialogInterface di) -> dismissRightDelete());
    }

    class ViewHolder {
        private TextView group_name;
        private ImageView left_delete;
        private TextView right_delete;
    }

    /**
     * Receives the position of the group to delete. It is called from the dialog's delete action
     * after the dialog is dismissed.
     */
    public interface DeleteCallBack {
        void deleteCallBack(int position);
    }
}
