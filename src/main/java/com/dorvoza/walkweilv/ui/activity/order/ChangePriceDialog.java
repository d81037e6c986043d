package com.dorvoza.walkweilv.ui.activity.order;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;

/**
 * Dialog asking for an amount (a new order price, or a cash-coupon amount): a title, the current
 * amount as the field's hint, the limit under the field and a confirm button. Confirm only
 * calls OnConfirmAct; the caller checks getInputPrice and dismisses.
 */
public class ChangePriceDialog extends Dialog {

    public interface OnConfirmAct {
        void confirmAct();
    }

    private TextView titleView;
    private EditText editText;
    private TextView warnText;

    public ChangePriceDialog(Context context, OnConfirmAct onConfirmAct) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_partner_profit);
        setCanceledOnTouchOutside(true);
        titleView = (TextView) findViewById(R.id.title);
        editText = (EditText) findViewById(R.id.edit_text);
        warnText = (TextView) findViewById(R.id.warn_text);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // A leading "." is dropped and at most two decimals are kept: "12.345" → "12.34".
                if (text.startsWith(".")) {
                    s.delete(0, 1);
                    return;
                }
                int dot = text.indexOf('.');
                if (dot >= 0 && text.length() - dot - 1 > 2) {
                    s.delete(dot + 3, text.length());
                }
            }
        });
        findViewById(R.id.close_btn).setOnClickListener(v -> dismiss());
        findViewById(R.id.comfirbtn).setOnClickListener(v -> {
            if (onConfirmAct != null) {
                onConfirmAct.confirmAct();
            }
        });
    }

    /**
     * The typed amount without a trailing ".", e.g. "12." gives "12"; "" when nothing is typed.
     */
    public String getInputPrice() {
        String price = editText.getText().toString().trim();
        if (price.endsWith(".")) {
            price = price.substring(0, price.length() - 1);
        }
        return price;
    }

    /**
     * The limit line under the field, e.g. "修改后的价格不得低于¥100".
     */
    public void setMaxLow(String maxLow) {
        warnText.setText(maxLow);
    }

    /**
     * The current amount, shown as the field's hint.
     */
    public void setprice(String price) {
        editText.setHint(price);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
