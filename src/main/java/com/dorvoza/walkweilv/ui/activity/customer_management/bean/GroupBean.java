/*
 * Mutable holder for one group's gruopID and name, plus display flags that adapters read and
 * screens flip. The id and name are fixed at construction, while the right-select and right-delete
 * flags have setters.
 */
package com.dorvoza.walkweilv.ui.activity.customer_management.bean;

/**
 * One customer group row with its on-screen state: the tick of the move-to list and the right
 * "delete" of the manage list.
 */
public class GroupBean {

    private String gruopID;
    private String groupName;
    /**
     * MoveGroupAdapter reads this flag as the row's tick state: true shows the chosen icon, false
     * the unchosen one.
     */
    private boolean showRightSelect;
    private boolean showRightDelete;
    private boolean showLeftDelete;

    public GroupBean(String gruopID, String groupName, boolean showRightSelect,
                     boolean showRightDelete, boolean showLeftDelete) {
        this.gruopID = gruopID;
        this.groupName = groupName;
        this.showRightSelect = showRightSelect;
        this.showRightDelete = showRightDelete;
        this.showLeftDelete = showLeftDelete;
    }

    public String getGruopID() {
        return gruopID;
    }

    public String getGroupName() {
        return groupName;
    }

    public boolean isShowRightSelect() {
        return showRightSelect;
    }

    public void setShowRightSelect(boolean showRightSelect) {
        this.showRightSelect = showRightSelect;
    }

    public boolean isShowRightDelete() {
        return showRightDelete;
    }

    public void setShowRightDelete(boolean showRightDelete) {
        this.showRightDelete = showRightDelete;
    }
}
