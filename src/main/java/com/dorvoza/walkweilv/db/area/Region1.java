/*
 * Carries one region between the local region table, the server's area list and the picker wheel,
 * which shows getName. Only the eight-argument constructor and setName keep name and region_name
 * equal. Assigning the public region_name directly leaves name as it was, so a Region1 filled that
 * way shows as an empty row in ScrollerNumberPicker.setData.
 */
package com.dorvoza.walkweilv.db.area;

/**
 * A region: a row of the region table (region_id … is_open) or an entry of the server's area
 * list (name, parent, type, value). region_name and name are the same name.
 */
public class Region1 {
    public int region_id;
    public int parent_id;
    public String region_name;
    public int region_type;
    public String py;
    public int recommended;
    public String prefix;
    public int is_open;

    /**
     * Read by getName. It is set only by the eight-argument constructor and setName, so after the
     * no-argument constructor it stays null until setName runs.
     */
    private String name;
    private String parent;
    private String type;
    private String value;

    public Region1() {
    }

    public Region1(int region_id, int parent_id, String region_name, int region_type, String py,
                   int recommended, String prefix, int is_open) {
        this.region_id = region_id;
        this.parent_id = parent_id;
        this.region_name = region_name;
        this.name = region_name;
        this.region_type = region_type;
        this.py = py;
        this.recommended = recommended;
        this.prefix = prefix;
        this.is_open = is_open;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        this.region_name = name;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
