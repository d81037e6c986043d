/*
 * Shows the signed-in user's bound bank cards and lets them add, edit or unbind a card.
 * loadDataPage first checks connectivity, then loadData posts the user and company ids to the
 * card-list endpoint. The response fills the adapter and sets which views are visible. Adapter
 * item callbacks and the toolbar add button open other screens for a result, and a returning
 * result code of 200 or 201 reloads the list. An "unauthorized" status closes every activity and
 * opens login.
 */
package com.dorvoza.walkweilv.ui.activity.account;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.account.adapter.MyBindBankCardAdapter;
import com.dorvoza.walkweilv.ui.activity.account.bean.BankCardBean;
import com.dorvoza.walkweilv.ui.base.BaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.NetworkUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.LoadDialog;

import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyBankCardActivity extends BaseActivity {
    /**
     * Placeholder shown only when a successful load returns no cards; it is hidden when cards
     * exist and after a request failure.
     */
    private LinearLayout rl_addbank;
    private ListView nlv_addbank_card;
    private MyBindBankCardAdapter myBindBankCardAdapter;
    /**
     * Holds the most recently parsed card list and is replaced on every successful load.
     */
    private List<BankCardBean> bankCardBeens;
    /**
     * Full-screen error view used for no network (status -3) and request failure (status -1); its
     * retry button calls loadDataPage again.
     */
    private LoadDataErrorView load_error;

    @Override
    public int setLayout() {
        return R.layout.activity_my_bankcard;
    }

    @Override
    public void initView() {
        nlv_addbank_card = (ListView) findViewById(R.id.nlv_addbank_card);
        rl_addbank = (LinearLayout) findViewById(R.id.rl_addbank);
        load_error = (LoadDataErrorView) findViewById(R.id.load_error);
    }

    @Override
    public void initData() {
        setTitle("我的银行卡");
        setActionMoreBg(R.drawable.account_add);

        myBindBankCardAdapter = new MyBindBankCardAdapter();
        // Type 0 opens the unbind screen with request code 201, and type 1 opens the add screen
        // prefilled with the card, with request code 200; any other type is ignored.
        myBindBankCardAdapter.setDelAndUnbindCard(new MyBindBankCardAdapter.setOnDelCardItem() {
            @Override
            public void onDelCardItem(BankCardBean tagBean, int type) {
                if (type == 0) {
                    Intent intent = new Intent(MyBankCardActivity.this, UnbindBankCardActivity.class);
                    intent.putExtra("bankCardBean", tagBean);
                    startActivityForResult(intent, 201);
                } else if (1 == type) {
                    Intent intent = new Intent(MyBankCardActivity.this, AddBankCardActivity.class);
                    intent.putExtra("bankCardBean", tagBean);
                    startActivityForResult(intent, 200);
                }
            }
        });

        nlv_addbank_card.setAdapter(myBindBankCardAdapter);
        // The add-button listener is attached before the first load so the toolbar works while
        // data is still loading.
        initListener();
        loadDataPage();
    }

    private void initListener() {
        actionMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WeilvApp.getInstance(), AddBankCardActivity.class);
                // Started for a result so a card added there can trigger a reload through
                // onActivityResult.
                startActivityForResult(intent, 200);
            }
        });
    }

    private void loadDataPage() {
        // When offline no request is sent; the error view offers a retry that repeats this check.
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            load_error.setVisibility(View.GONE);
            LoadDialog.show(MyBankCardActivity.this, "正在加载中...");
            loadData();
        } else {
            load_error.setVisibility(View.VISIBLE);
            load_error.setErrorStatus(-3, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadDataPage();
                }
            });
            GeneralUtil.toastCenterShow(getApplicationContext(), "请检查网络！");
        }
    }

    private void loadData() {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("user_id", User.getUid());
        parms.put("company_id", User.getCompanyid());
        NetHelper.rawPost("https://api.travel.example/restapi/v1/common/bank/get_card_list", parms).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LoadDialog.dismiss(MyBankCardActivity.this);
                load_error.setVisibility(View.GONE);
                // Falls back to the error body so a server message sent with a non-2xx HTTP status
                // is still parsed and shown.
                ResponseBody body = response.body();
                if (null == body) {
                    body = response.errorBody();
                }
                if (null != body) {
                    try {
                        String result = body.string();
                        Logger.d(result);
                        Logger.d(parms.toString());
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(MyBankCardActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(MyBankCardActivity.this);

                        } else if ("succeed".equals(status)) {
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            // The previous list is emptied before the reference is replaced by the
                            // newly parsed list.
                            if (bankCardBeens != null) {
                                bankCardBeens.clear();
                            }
                            bankCardBeens = JSON.parseArray(jsonArray.toString(), BankCardBean.class);
                            // The adapter is cleared before any branch below, so an empty result
                            // leaves the list blank instead of showing stale cards.
                            myBindBankCardAdapter.clear();
                            if (bankCardBeens != null && bankCardBeens.size() > 0) {
                                // Caps the add button: with 3 or more cards it is hidden, and with
                                // 2 it stays visible.
                                if (bankCardBeens.size() >= 3) {
                                    actionMore.setVisibility(View.GONE);
                                } else {
                                    actionMore.setVisibility(View.VISIBLE);
                                }
                                rl_addbank.setVisibility(View.GONE);
                                myBindBankCardAdapter.replaceAll(bankCardBeens);
                            } else {
                                actionMore.setVisibility(View.VISIBLE);
                                rl_addbank.setVisibility(View.VISIBLE);
                                GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "还未绑定银行卡，赶快绑定吧");
                            }
                        } else {
                            // getString throws when "message" is absent, and the catch below then
                            // shows the generic failure toast instead.
                            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "获取银行列表失败");
                        e.printStackTrace();
                    }
                } else {
                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "获取银行列表失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                LoadDialog.dismiss(MyBankCardActivity.this);
                GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "获取银行列表失败");
                // On transport failure the empty-state placeholder is hidden so only the error
                // view with its retry is shown.
                rl_addbank.setVisibility(View.GONE);
                load_error.setVisibility(View.VISIBLE);
                load_error.setErrorStatus(-1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadDataPage();
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code; 200 and 201 both reload, and any
        // other code leaves the list unchanged.
        if (200 == resultCode) {
            loadDataPage();
        } else if (201 == resultCode) {
            loadDataPage();
        }
    }
}
