/*
 * Lets the user pick order contacts from the device contact list, up to a limit passed in the
 * "max" extra. Previously chosen contacts arrive in the "select" extra and are pre-checked by
 * matching mobile numbers. A search mode slides the action bar away with a spring animation and
 * filters contacts by name or mobile as the user types. Confirm collects every checked contact
 * from the full list and returns them under "data" with result code 1.
 */
package com.dorvoza.walkweilv.ui.activity.order_contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringUtil;
import com.facebook.rebound.SpringSystem;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;
import com.dorvoza.walkweilv.widget.LoadDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SelectContactActivity extends IBaseActivity {


    @BindView(R.id.action_back)
    ImageView actionBack;
    @BindView(R.id.bt_search)
    ClearWriteEditText etSearch;
    @BindView(R.id.cancelbtn)
    TextView cancelbtn;
    @BindView(R.id.lv_all)
    ListView lvAll;
    @BindView(R.id.lv_search)
    ListView lvSearch;
    @BindView(R.id.letterView)
    LetterIndexView letterView;
    @BindView(R.id.tv_noneData)
    TextView tvNoneData;
    @BindView(R.id.bt_confirm)
    TextView btConfirm;
    @BindView(R.id.root)
    ConstraintLayout root;

    /**
     * Drives the search-mode transition: 0 is normal mode, 1 is search mode, and one listener maps
     * each value to margins, padding, scale and alpha.
     */
    private Spring etSpring;

    /**
     * The cast needs root's parent to be a LinearLayout, or initData throws ClassCastException;
     * the top margin of these params is moved during the animation.
     */
    private LinearLayout.LayoutParams rootLayoutParams;
    private ContactAdatper allAdatper;
    private SearchContactAdapter searchAdatper;
    /**
     * Defaults to 1 and is replaced by the "max" extra; both adapters get the same limit.
     */
    private int maxSelect = 1;
    /**
     * Gates the text-change search, so text changes outside search mode run no filter.
     */
    private boolean isSearch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contact);
        // Binding must follow setContentView so the annotated views exist in the layout.
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        setTitle("订单联系人");
        // Tension 90 and friction 10 set how fast and how bouncily the spring reaches its end
        // value.
        etSpring = SpringSystem.create().createSpring().setSpringConfig(new SpringConfig(90, 10));
        rootLayoutParams = (LinearLayout.LayoutParams) root.getLayoutParams();

        maxSelect = getIntent().getIntExtra("max", 1);

        allAdatper = new ContactAdatper(maxSelect);
        lvAll.setAdapter(allAdatper);

        searchAdatper = new SearchContactAdapter(maxSelect);
        lvSearch.setAdapter(searchAdatper);
        LoadDialog.show(this);


        ContactUtils.getAllContact(this).subscribe(contactInfos -> {
            LoadDialog.dismiss(this);
            // Pre-check the contacts that were already selected, matched by mobile number
            ArrayList<ContactInfo> select = getIntent().getParcelableArrayListExtra("select");
            // A selected entry bumps the count once per contact with the same mobile, so one
            // selected number shared by two contacts gives 2.
            int count = 0;
            for (ContactInfo info : select) {
                String mobile = info.getMobile();
                if (!TextUtils.isEmpty(mobile)) {
                    for (ContactInfo contactInfo : contactInfos) {
                        String mobile1 = contactInfo.getMobile();
                        if (!TextUtils.isEmpty(mobile1) && mobile1.equals(mobile)) {
                            count++;
                            contactInfo.setChecked(true);
                        }
                    }
                }

            }

            btConfirm.setText(String.format("确定(已选%d个)", count));
            etSearch.setOnClickListener(v -> editTextClicked());
            allAdatper.setContacts(contactInfos);
            // Keeps the search adapter's count in step with checks made in the full list, and
            // shows the total on the confirm button.
            allAdatper.setCurrentSelectCountListener(currentSelectCount -> {
                searchAdatper.setCurrentCount(currentSelectCount);
                btConfirm.setText(String.format("确定(已选%d个)", currentSelectCount));
            });
            // Jumps to the first contact whose first letter matches; with no match the list stays
            // where it is.
            letterView.setOnTouchLetterListener(letter -> {
                for (int i = 0; i < contactInfos.size(); i++) {
                    if (letter.equals(contactInfos.get(i).getFirstLetter())) {
                        lvAll.setSelection(i);
                        break;
                    }
                }
            });


            cancelbtn.setOnClickListener(v -> cancelClick());
            searchAdatper.setCurrentSelectCountListener(currentSelectCount -> {
                btConfirm.setText(String.format("确定(已选%d个)", currentSelectCount));
            });
            // Send, Done or an Enter key-down leaves search mode; other actions fall through to
            // default handling.
            etSearch.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    cancelClick();
                    return true;
                }
                return false;
            });

            // Waits 200 ms after the last keystroke before filtering; the isSearch check drops the
            // event from setText("") in cancelClick, which arrives after isSearch is already
            // false.
            RxTextView.afterTextChangeEvents(etSearch)
                    .debounce(200, TimeUnit.MILLISECONDS)
                    .filter(aBoolean -> isSearch)
                    .map(textViewAfterTextChangeEvent -> etSearch.getText().toString().trim())
                    .subscribe(s -> {
                        Observable.fromIterable(contactInfos)
                                .observeOn(Schedulers.io())
                                .filter(contactInfo -> contactInfo.getName().contains(s) || contactInfo.getMobile().contains(s))
                                .toList()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(filterLists -> {
                                    searchAdatper.setContacts(filterLists);
                                    tvNoneData.setVisibility(filterLists.isEmpty() ? View.VISIBLE : View.GONE);
                                });
                    });


        });
        btConfirm.setOnClickListener(v -> {
            // Reads the checked state from the full list's data, so checks made in the search list
            // count only if they reach those same objects.
            Observable.fromIterable(allAdatper.getDatas())
                    .observeOn(Schedulers.io())
                    .filter(ContactInfo::isChecked)
                    .toList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(contactInfos -> {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) contactInfos);
                        intent.putExtras(bundle);
                        // Result code 1 rather than RESULT_OK; the caller must check for 1.
                        setResult(1, intent);
                        finish();
                    });
        });

    }

    private void cancelClick() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus() must not be null here, or this throws.
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        isSearch = false;
        etSpring.setEndValue(0);
        // The views are hidden 150 ms later so the spring has time to animate them back toward 0
        // first.
        Observable.timer(150, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    cancelbtn.setVisibility(View.GONE);
                    lvSearch.setVisibility(View.GONE);
                    tvNoneData.setVisibility(View.GONE);
                });
        searchAdatper.clearData();
        etSearch.setText("");
    }

    private void editTextClicked() {
        isSearch = true;

        // Slide the action bar out and the search views in as the spring moves from 0 to 1
        int distance = actionView.getHeight();
        // Each click adds a fresh listener that captures the current distance; removing the old
        // ones stops listeners from stacking up.
        etSpring.removeAllListeners();
        etSpring.addListener(new SimpleSpringListener() {
            // The last applied integer margin, so the margin is reset only when the truncated
            // pixel value changes.
            int last = 0;

            @Override
            public void onSpringUpdate(Spring spring) {
                // Maps spring 0..1 to 0..-distance; with distance 120 and value 0.5 the top margin
                // becomes -60.
                float topValue = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 0, -distance);
                int temp = (int) topValue;

                if (temp != last) {
                    last = temp;
                    rootLayoutParams.setMargins(0, last, 0, 0);
                }

                actionView.setTranslationY(topValue);

                // These pixel sizes are recomputed on every spring frame.
                int sp5 = sp2dp(5);

                int sp90 = sp2dp(90);
                int sp20 = sp2dp(20);
                // Left padding shrinks from sp2dp(90) to sp2dp(20); at density 2 and value 0.5
                // that is 180 to 40, giving 110.
                int paddingValue = (int) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, sp90, sp20);

                etSearch.setPadding(paddingValue, sp5, sp5, sp5);
                // Scale and alpha follow the raw spring value, so the cancel button grows in as
                // the search list fades in.
                cancelbtn.setScaleX((float) spring.getCurrentValue());
                cancelbtn.setScaleY((float) spring.getCurrentValue());
                lvSearch.setAlpha((float) spring.getCurrentValue());
                tvNoneData.setAlpha((float) spring.getCurrentValue());
            }
        });

        // Views are made visible right away so the animation can fade them in; cancelClick runs
        // the same listener back to 0.
        etSpring.setEndValue(1);
        cancelbtn.setVisibility(View.VISIBLE);
        tvNoneData.setVisibility(View.GONE);
        lvSearch.setVisibility(View.VISIBLE);
    }

    /**
     * Multiplies by display density and rounds to nearest by adding 0.5 before truncating; 5 at
     * density 3 gives 15.5, which becomes 15.
     */
    private int sp2dp(int sp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (sp * scale + 0.5f);
    }
}
