package com.dorvoza.walkweilv.ui.activity.account.bean;

/**
 * One entry of bank/get_common_bank_list ({id, bank}); check marks the bank picked in the popup.
 */
public class CommonCardBean {

    private String id;
    private String bank;
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
