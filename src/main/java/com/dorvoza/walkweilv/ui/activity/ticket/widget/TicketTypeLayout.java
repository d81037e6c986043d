/*
 * A ticket-type row that shows a name, a price and a count with minus and plus buttons. The count
 * stays at or above minNum and, unless maxNum is -1, at or below maxNum. Both buttons change num
 * and then write it into the disabled EditText. The TextWatcher on that field re-checks every new
 * value through setNum and reports the new and previous counts to the CallBack. The constructors
 * must set the limits before calling init, because init reads them.
 */
package com.dorvoza.walkweilv.ui.activity.ticket.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.utils.GeneralUtil;

public class TicketTypeLayout extends RelativeLayout implements View.OnClickListener{
    //票型名称
    private String type;
    //票型价格
    private String price;
    //票型最少张数，默认为1张
    private int minNum = 1;
    /**
     * -1 means there is no upper limit, so every check against maxNum first tests for -1.
     */
    private int maxNum = -1;
    /**
     * Holds the current count; it is -1 only until init sets it to minNum.
     */
    private int num = -1;

    private TextView ticketType,orderPrice;
    private ImageView adultSub,adultAdd;
    private EditText adultNum;
    private CallBack callBack;



    /**
     * Holds the count before the latest text change. beforeTextChanged fills it in, and it is
     * passed to the CallBack as the third argument.
     */
    private int old = 0;

    public TicketTypeLayout(Context context,String type,String price) {
        super(context);
        this.type = type;
        this.price = price;
        init();
    }

    public TicketTypeLayout(Context context,String type,String price,int minNum) {
        super(context);
        this.type = type;
        this.price = price;
        this.minNum = minNum;
        init();
    }

    public TicketTypeLayout(Context context,String type,String price,int minNum,int maxNum) {
        super(context);
        this.type = type;
        this.price = price;
        this.minNum = minNum;
        this.maxNum = maxNum;
        init();
    }

    public String getTicketType(){
        return type;
    }

    /**
     * Updates only the stored price string and its label; the count is left alone.
     */
    public void setTicketPrice(String price){
        this.price = price;
        orderPrice.setText(price);
    }

    public int getTicketNum(){
        return num;
    }

    public String getTicketPrice(){
        return price;
    }

    public int getTicketMinNum(){
        return minNum;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.tickettype_layout,this);
        ticketType = (TextView) findViewById(R.id.ticket_type);
        orderPrice = (TextView) findViewById(R.id.order_price);
        adultSub = (ImageView) findViewById(R.id.adult_sub);
        adultAdd = (ImageView) findViewById(R.id.adult_add);
        adultNum = (EditText) findViewById(R.id.adult_num);
        // Typing is turned off, so the count text changes only through this class's own setText
        // calls.
        adultNum.setEnabled(false);
        // With equal limits the count can never rise, so plus starts disabled.
        if(minNum ==maxNum){
            adultAdd.setEnabled(false);
            adultAdd.setImageResource(R.drawable.add_default_img);
        }

        int ticketNum = minNum;
        num = minNum;
        // Minus starts disabled because the count starts at minNum.
        adultSub.setEnabled(false);
        // This first setText runs before the TextWatcher is added, so it reports nothing to the
        // CallBack.
        adultNum.setText(String.valueOf(ticketNum));
        orderPrice.setText(price);
        ticketType.setText(type);

        adultSub.setOnClickListener(this);
        adultAdd.setOnClickListener(this);
        adultNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // If the text is empty or outside minNum..maxNum, old falls back to the stored
                // num. When maxNum is -1, there is no upper limit to be outside of.
                String adultNum1 = adultNum.getText().toString();
                if (TextUtils.isEmpty(adultNum1)) {
                    old = num;
                } else {
                    int oldNumber = Integer.parseInt(adultNum1);
                    old = oldNumber;
                    if(-1 != maxNum && oldNumber > maxNum){
                        old =num;
                    }
                    if(oldNumber < minNum){
                        old =num;
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                String s1 = s.toString();
                // An emptied field is refilled with minNum, and that setText fires this watcher
                // again with the new text.
                if (s1.length() == 0) {
                    int editNum = minNum;
                    adultNum.setText(String.valueOf(editNum));
                    adultNum.setSelection(String.valueOf(editNum).length());
                } else {
                    int enterNumder = Integer.parseInt(s1);
                    // setNum may rewrite the text, which re-enters this watcher. For example, with
                    // maxNum 5 and text "8", the nested pass stores old = num, stores 5 and
                    // reports (type, 5, old). This outer pass then skips its callback because 8 >
                    // 5.
                    setNum(enterNumder);
                    // Only values inside the limits are reported; with no upper limit, every
                    // parsed value is reported.
                    if(-1 == maxNum ||(enterNumder <= maxNum && enterNumder >= minNum)){
                        if(callBack!=null){
                            callBack.callBack(type,enterNumder,old);
                        }
                    }
                }
            }
        });
    }

    /**
     * Receives the ticket type, the new count and the count before the change.
     */
    public interface CallBack{
        void callBack(String type,int num,int old);
    }

    /**
     * An over-limit value is written back as maxNum and not stored. Any other value refreshes both
     * buttons, is stored, and replaces the text if the text is not its plain decimal form.
     */
    public void setNum(int num){
        if(-1 != maxNum){
            if(num > maxNum){
                GeneralUtil.toastCenterShow(getContext(), "余票不足");
                adultNum.setText(String.valueOf(maxNum));
                adultNum.setSelection(String.valueOf(maxNum).length());
                return;
            }
        }
        // With maxNum -1, a non-negative count never matches, so plus stays enabled.
        if(num == maxNum){
            adultAdd.setEnabled(false);
            adultAdd.setImageResource(R.drawable.add_default_img);
        }else {
            adultAdd.setEnabled(true);
            adultAdd.setImageResource(R.drawable.add_selected_img);
        }
        // Uses <= rather than ==, so a count below minNum also disables minus.
        if(num <= minNum){
            adultSub.setEnabled(false);
            adultSub.setImageResource(R.drawable.sub_default_img);
        }else {
            adultSub.setEnabled(true);
            adultSub.setImageResource(R.drawable.sub_selected_img);
        }
        this.num = num;

        //文本与数量不一致时（如输入010）重新设置为规范的数字
        String numText = adultNum.getText().toString();
        if(!String.valueOf(num).equals(numText)){
            adultNum.setText(String.valueOf(num));
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.adult_sub:
                // Minus is disabled when this tap brings the count down to minNum. num changes
                // before setText, so beforeTextChanged still sees the old text: from 3, one tap
                // reports (type, 2, 3).
                if (num == minNum + 1) {
                    adultSub.setEnabled(false);
                    adultSub.setImageResource(R.drawable.sub_default_img);
                }
                num --;
                adultAdd.setEnabled(true);
                adultAdd.setImageResource(R.drawable.add_selected_img);
                adultNum.setText(String.valueOf(num));
                adultNum.setSelection(String.valueOf(num).length());
                break;

            case R.id.adult_add:
                if(-1!=maxNum){
                    // Disables plus when this tap reaches maxNum; for example, maxNum 4 and num 3
                    // become 4 with plus disabled.
                    if (num == (maxNum) - 1) {
                        adultAdd.setEnabled(false);
                        adultAdd.setImageResource(R.drawable.add_default_img);
                    }
                }
                num ++;
                adultSub.setEnabled(true);
                adultSub.setImageResource(R.drawable.sub_selected_img);
                adultNum.setText(String.valueOf(num));
                adultNum.setSelection(String.valueOf(num).length());
                break;
        }
    }
}
