/*
 * A dialog for entering a partner's profit ratio as a percentage with at most two decimals. When
 * built from a Partner, it shows the current ratio as the hint and a warning line with the
 * remainder, 100 minus the ratio; when built from a title, it sets only the title. A text watcher
 * trims the input as it is typed and refreshes the warning. Confirm closes the dialog and passes
 * the formatted entry with the partner to OnConfirm.
 */
package com.dorvoza.walkweilv.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.activity.account.bean.Partner;
import com.dorvoza.walkweilv.utils.GeneralUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class PartnerProfitDialog extends Dialog implements View.OnClickListener {
    private TextView tvTitle, warnText;
    private ImageView closeBtn;
    private Button comfirBtn;
    private EditText editText;
    private String title;
    private OnConfirm confirm;
    private String value;
    private String partnerId;
    private Partner partner;
    private DecimalFormat decimalFormat=new DecimalFormat(".00");
    public PartnerProfitDialog(@NonNull Context context, OnConfirm confirm, Partner p) {
        super(context, R.style.MyDialog);
        this.confirm = confirm;
        this.value = p.getProfit_ratio();
        this.partnerId = p.getPartner_id();
        this.partner = p;
        init();
    }

    /**
     * Leaves value and partner null, so there is no hint or warning until typing starts, and the
     * callback receives a null partner.
     */
    public PartnerProfitDialog(@NonNull Context context, String title, OnConfirm confirm) {
        super(context, R.style.MyDialog);
        this.confirm = confirm;
        this.title = title;
        init();
    }

    public void init() {
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.dialog_partner_profit);
        tvTitle = findViewById(R.id.title);
        editText = findViewById(R.id.edit_text);
        warnText = findViewById(R.id.warn_text);
        closeBtn = findViewById(R.id.close_btn);
        comfirBtn = findViewById(R.id.comfirbtn);

        closeBtn.setOnClickListener(this);
        comfirBtn.setOnClickListener(this);

        if (!TextUtils.isEmpty(title))
            tvTitle.setText(title);
        if (!TextUtils.isEmpty(value)) {
            // Parsed before value is reformatted; a non-numeric ratio throws NumberFormatException
            // here.
            float profit=Float.parseFloat(value);
            if(value.contains(".")){
                int allLen=value.length();
                int startLien=value.indexOf(".");
                // Pads or cuts the hint to two decimals without rounding: "12.345" becomes
                // "12.34", "12.5" becomes "12.50", and "12" becomes "12.00" below.
                if(allLen-startLien>=3){
                    value= value.substring(0,startLien+3);
                }else{
                    value +="0";
                }
            }else{
                value +=".00";
            }
            editText.setHint(value+"%");
            setWran(profit);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String temp = editable.toString();
                if(".".equals(temp)){
                    // Removes a lone leading dot; the delete calls this watcher again with the now
                    // empty text.
                    editable.delete(0,1);
                }else if(TextUtils.isEmpty(temp)){
                    // An empty field falls back to the warning for the original ratio.
                    if (!TextUtils.isEmpty(value)) {
                        setWran(Float.parseFloat(value));
                    }
                }else {
                    int posDot = temp.indexOf(".");
                    // Handles text with no dot. One digit such as "7" warns 93 at once. Three or
                    // more digits keep only "100", so "123" loses its third digit and becomes
                    // "12". Two digits fall through to the decimal check, which lets them pass.
                    if (posDot <= 0) {
                        if(temp.length()<2){
                            setWran(Float.parseFloat(temp));
                            return;
                        }
                        if(temp.length()>=3) {
                            if (!"100".equals(temp)) {
                                editable.delete(2, 3);
                            }
                            setWran(Float.parseFloat(editable.toString()));
                            return;
                        }
                    }
                    // More than two decimals drops the first extra digit: "12.345" has posDot 2
                    // and three decimals, so index 5 is removed and "12.34" remains.
                    if (temp.length() - posDot - 1 > 2) {
                        editable.delete(posDot + 3, posDot + 4);
                    }
                    setWran(Float.parseFloat(editable.toString()));
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_btn:
                dismiss();
                break;
            case R.id.comfirbtn:
                dismiss();
                if (confirm != null) {
                    String value = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(value)) {
                        dismiss();
                    } else {
                        // Drops a trailing dot, so "12." is sent as "12" after formatting through
                        // GeneralUtil.strPrice with the "0.00" default.
                        if (value.endsWith(".")) {
                            value = value.substring(0, value.length() - 1);
                        }
                        confirm.confirm(GeneralUtil.strPrice(value, "0.00"), partner);

                    }
                }
                break;
        }
    }
    private void setWran(float profit){
        // Rounds half up to two decimals, so a ratio of 12.5 gives 87.5, which strPrice then
        // formats for the message.
        float f = new BigDecimal((100-profit)).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
        warnText.setText("注意：当前我的利润"+ GeneralUtil.strPrice(String.valueOf(f),"0.00") +"%");
    }
    public interface OnConfirm {
        /**
         * price is the formatted entry; the second argument is the Partner itself, null when the
         * dialog was built from a title.
         */
        void confirm(String price, Partner partnerId);
    }
}
