/*
 * Shows one tourist's details, passed in as the serializable "data" extra. Name, ID number and
 * phone are set only when not empty, the sex code becomes a label, and the document type becomes
 * its name through getCertType. Without the extra, every view keeps its layout text.
 */
package com.dorvoza.walkweilv.ui.activity.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderPersonBean;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.GeneralUtil;

public class TicketShowPersonalActivity extends IBaseActivity {

    @BindView(R.id.personal_name)
    TextView personalName;
    @BindView(R.id.personal_certNumber)
    TextView personalCertNumber;
    @BindView(R.id.personal_phone)
    TextView personalPhone;
    @BindView(R.id.personal_sex)
    TextView personalSex;
    @BindView(R.id.tv_cert)
    TextView tvCert;
    private OrderPersonBean data;
    /**
     * Holds a type code from 1 to 5 that getCertType turns into an array index.
     */
    private int certType = 1;//证件类型，默认身份证(为0转成1）  1:身份证 2:军官证 3:港澳通行证 4:护照 5:台湾通行证
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_show_personal);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        setTitle("游客信息");
        data = (OrderPersonBean) getIntent().getSerializableExtra("data");
        if (data != null) {
            if (GeneralUtil.strNotNull(data.getPersonaName())) {
                personalName.setText(data.getPersonaName());
            }
            if (GeneralUtil.strNotNull(data.getPersonCredCode())) {
                personalCertNumber.setText(data.getPersonCredCode());
            }
            if (GeneralUtil.strNotNull(data.getPersonPhone())) {
                personalPhone.setText(data.getPersonPhone());
            }
            if (GeneralUtil.strNotNull(data.getSex())) {
                // 1 and 2 become the male and female labels; any other number, or an empty code,
                // shows the "secret" label.
                int strInt = Integer.parseInt(data.getSex());
                //  0:保密 1:男 2:女
                if (1 == strInt) {
                    personalSex.setText("男");
                } else if (2 == strInt) {
                    personalSex.setText("女");
                } else {
                    personalSex.setText("保密");
                }
            } else {
                personalSex.setText("保密");

            }
            certType = data.getType();
            // Type 0 is mapped to 1, so it shows as the ID card.
            if (certType == 0) {
                certType = 1;
            }
            tvCert.setText(getCertType());
        }
    }

    /**
     * Types 1 to 5 map to array positions 0 to 4; for example, type 4 reads ss[3], the passport
     * label.
     */
    private String getCertType() {
        String[] ss = {"身份证", "军官证", "港澳通行证", "护照", "台湾通行证"};
        return ss[certType-1];
    }
}
