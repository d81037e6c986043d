/*
 * A filter panel for order type, product type and a date range. The constructor inflates the
 * layout into the view, binds the children and wires the click handlers. setTypes adds the
 * product-type chips later. Each chip group keeps one selection, tracked in lastOrder, lastType or
 * lastDate. Dates come from a preset chip or a picker and are clamped to today. Pressing ok builds
 * a map of product_type, order_type, stime and etime and hands it to the callback, if one was set.
 */
package com.dorvoza.walkweilv.ui.activity.partner_performance;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.activity.line_product.ProductType;
import com.dorvoza.walkweilv.widget.pickerview.view.TimePickerDialog;

import io.reactivex.functions.Consumer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 合作伙伴过滤view
 */

public class PartnerFilter extends ConstraintLayout{

    /**
     * These fields are filled by ButterKnife.bind in the constructor.
     */
    @BindView(R.id.tv_order1)
    TextView tvOrder1;
    @BindView(R.id.tv_order2)
    TextView tvOrder2;
    @BindView(R.id.start_date)
    TextView startDate;
    @BindView(R.id.end_date)
    TextView endDate;
    @BindView(R.id.tv_date1)
    TextView tvDate1;
    @BindView(R.id.tv_date2)
    TextView tvDate2;
    @BindView(R.id.tv_date3)
    TextView tvDate3;
    @BindView(R.id.tv_date4)
    TextView tvDate4;
    @BindView(R.id.reset)
    TextView reset;
    @BindView(R.id.ok)
    TextView ok;
    @BindView(R.id.type_container)
    ThreeViewContainer typeContainer;

    /**
     * Day-precision pattern: parsing a shown date gives midnight in the default time zone, which
     * stime and etime are computed from.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private TimePickerDialog dialog;
    /**
     * Captured once at construction; picked dates later than this are clamped to it.
     */
    private Date currentDate;
    private Consumer<Map<String, String>> callBack;
    private List<TextView> tvOrders;
    private List<TextView> tvDates;
    private List<TextView> tvTypes;
    private List<ProductType> types;
    /**
     * The last chip picked in each group; it is deselected when another chip in the same group is
     * chosen.
     */
    private View lastType;
    private View lastOrder;
    private View lastDate;

    public PartnerFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true places the layout's views inside this view, so bind(this) finds them;
        // init must follow bind because it uses the bound views.
        LayoutInflater.from(context).inflate(R.layout.parner_filter, this, true);
        ButterKnife.bind(this);
        init();
    }

    public void setDataCallBack(Consumer<Map<String, String>> callBack) {
        this.callBack = callBack;
    }

    /**
     * 设置产品类型
     */
    public void setTypes(List<ProductType> types) {
        // tvTypes and types stay parallel: the view at index i shows types.get(i), and
        // datePutCallback maps the chosen view back by that index.
        tvTypes = new ArrayList<>();
        this.types = types;
        for(ProductType type : types) {
            TextView tvType = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.product_type_item, typeContainer, false);
            tvType.setText(type.getName());
            // Tapping an unselected chip selects it and clears the previous one; tapping the
            // selected chip clears it but leaves lastType pointing at it, which is why
            // datePutCallback also checks isSelected.
            tvType.setOnClickListener(v -> {
                if (!v.isSelected()) {
                    if(lastType != null)
                        lastType.setSelected(false);
                    v.setSelected(true);
                    lastType = v;
                } else v.setSelected(false);
            });
            tvTypes.add(tvType);
            typeContainer.addView(tvType);
        }
        typeContainer.postInvalidate();
    }

    /**
     * 初始化视图与事件
     */
    private void init() {
        dialog = new TimePickerDialog(getContext());
        currentDate = new Date();

        tvOrders = Arrays.asList(tvOrder1, tvOrder2);
        tvDates = Arrays.asList(tvDate1, tvDate2, tvDate3, tvDate4);

        // 订单类型点击
        for(TextView tvOrder : tvOrders) {
            tvOrder.setOnClickListener(v -> {
                // The toggle runs first, so the branch sees the new state: a newly selected chip
                // replaces lastOrder, and a chip that was selected ends up cleared.
                tvOrder.setSelected(!tvOrder.isSelected());
                if(v.isSelected()) {
                    if(lastOrder != null)
                        lastOrder.setSelected(false);
                    v.setSelected(true);
                    lastOrder = v;
                } else v.setSelected(false);
            });
        }

        // 快捷时间选择
        for(int i = 0; i < tvDates.size(); i ++) {
            final TextView tvdate = tvDates.get(i);
            // Copied into an effectively final local for the lambda; the index 0 to 3 picks the
            // preset in setDate.
            int dateType = i;
            tvdate.setOnClickListener(v -> {
                if(!v.isSelected()) {
                    if(lastDate != null)
                        lastDate.setSelected(false);
                    v.setSelected(true);
                    lastDate = v;
                    // Fills both date fields with the preset range; deselecting the chip empties
                    // them instead.
                    setDate(dateType);
                } else {
                    v.setSelected(false);
                    startDate.setText("");
                    endDate.setText("");
                }
            });
        }

        // 重置按钮的事件
        reset.setOnClickListener(v -> {
            // Clears selections and date text but leaves the last* fields set; later code only
            // uses them together with isSelected or replaces them on the next pick.
            for (TextView tvOrder : tvOrders)
                tvOrder.setSelected(false);
            startDate.setText("");
            endDate.setText("");
            if(lastDate != null)
                lastDate.setSelected(false);
            if(lastType != null)
                lastType.setSelected(false);
            if(lastOrder != null)
                lastOrder.setSelected(false);
        });

        // 确认
        ok.setOnClickListener(v -> {
            // With no callback set, ok does nothing.
            if(callBack != null) {
                try {
                    // Exceptions from building or delivering the map are logged and shown here.
                    datePutCallback();
                } catch (Exception e) {
                    Log.e("PartnerFilter", "datePutCallback failed", e);
                    Toast.makeText(getContext(), "筛选失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 时间选择&时间校验
        startDate.setOnClickListener(v -> {
            dialog.show();
            // One dialog serves both fields, so the listener is replaced on every tap; a start
            // date after today is shown as today.
            dialog.setOnTimeSelectListener(date -> {
                if(date.compareTo(currentDate) > 0) {
                    startDate.setText(dateFormat.format(currentDate));
                } else {
                    startDate.setText(dateFormat.format(date));
                }
            });
        });

        endDate.setOnClickListener(v -> {
            dialog.show();
            dialog.setOnTimeSelectListener(date -> {
                if(date.compareTo(currentDate) > 0) {
                    endDate.setText(dateFormat.format(currentDate));
                } else {
                    // Besides the today clamp, an end date earlier than a parsable start date is
                    // raised to the start, and an unparsable start leaves the end field unchanged.
                    String startDateText = startDate.getText().toString().trim();
                    if(TextUtils.isEmpty(startDateText)) {
                        endDate.setText(dateFormat.format(date));
                    } else {
                        try {
                            Date start = dateFormat.parse(startDateText);
                            if(start.compareTo(date) > 0) {
                                endDate.setText(dateFormat.format(start));
                            } else {
                                endDate.setText(dateFormat.format(date));
                            }
                        } catch (ParseException ignore) {

                        }
                    }
                }
            });
        });
    }

    /**
     * 确认回调
     */
    private void datePutCallback() throws Exception {
        // All four keys are always put, with an empty string when nothing is chosen or a date does
        // not parse.
        Map<String, String> map = new ArrayMap<>();
        String product_type = "";
        if(lastType != null && lastType.isSelected()) {
            int index = tvTypes.indexOf(lastType);
            product_type = types.get(index).getStringValue();
        }
        map.put("product_type", product_type);
        String orderType = "";
        // tvOrder1 wins if both chips were selected; with neither selected, orderType stays empty.
        if(tvOrder1.isSelected())
            orderType = "2";
        else if(tvOrder2.isSelected())
            orderType = "4";
        map.put("order_type", orderType);
        String start = startDate.getText().toString().trim();
        String end = endDate.getText().toString().trim();
        try {
            // Seconds since the epoch at local midnight of the shown day; an empty field makes
            // parse throw, giving "".
            start = Long.toString(dateFormat.parse(start).getTime() / 1000L);
        } catch (Exception e) {
            start = "";
        }

        try {
            end = Long.toString(dateFormat.parse(end).getTime() / 1000L);
        } catch (Exception e) {
            end = "";
        }
        map.put("stime", start);
        map.put("etime", end);

        // An exception from the callback propagates to the ok handler, which logs it and shows a
        // toast.
        callBack.accept(map);
    }

    /**
     * 快捷时间范围设置
     */
    private void setDate(int type) {

        // The end is today, formatted before the calendar is shifted.
        Calendar calendar = Calendar.getInstance();
        String end = dateFormat.format(calendar.getTime());
        switch (type) {
            case 0: // 当月
                // Case 0 starts on the first day of the current month.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                break;
            case 1: // 上月起
                // Case 1 starts on the first day of the previous month.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.add(Calendar.MONTH, -1);
                break;
            case 2: // 最近三个月
                // Cases 2 and 3 keep the day of month, which Calendar.add lowers to the month's
                // last day if needed, such as the 31st becoming the 30th; any index outside 0 to 3
                // falls to six months.
                calendar.add(Calendar.MONTH, -3);
                break;
            case 3: // 最近半年
            default:
                calendar.add(Calendar.MONTH, -6);
        }
        String start = dateFormat.format(calendar.getTime());
        startDate.setText(start);
        endDate.setText(end);
    }
}
