package com.dorvoza.walkweilv.ui.activity.ticket.bean;

/**
 * One ticket line of a ticket order: its ticket type, count and unit price, and, where the
 * ticket needs one, the traveller (name, phone, certificate number id, sex "1"/"2"/"3").
 */
public class TicketTravelBean {

    private String name;
    private String phone;
    private String id;
    private String sex;
    private String ticketType;
    private int num;
    private String price;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTicketType() {
        return ticketType;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
