package com.alrolio.notificationshortcuts.models;

import java.io.Serializable;
import java.util.Objects;

/**
 * One shortcut slot. A new model is an empty slot; a filled one holds the app's package, label and
 * icon (Base64 text of a PNG). It is saved with Gson and sent to the service as a Serializable.
 */
public class AppModel implements Serializable {

    /**
     * A new model is an empty slot until setEmptyObj(false) marks it filled.
     */
    private boolean emptyObj = true;
    private String pkName;
    private String label;
    private String iconByte;

    public boolean isEmptyObj() {
        return emptyObj;
    }

    public void setEmptyObj(boolean emptyObj) {
        this.emptyObj = emptyObj;
    }

    public String getPkName() {
        return pkName;
    }

    public void setPkName(String pkName) {
        this.pkName = pkName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getIconByte() {
        return iconByte;
    }

    public void setIconByte(String iconByte) {
        this.iconByte = iconByte;
    }

    /**
     * The same app placed twice: same package and label, whatever the icon.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AppModel)) {
            return false;
        }
        AppModel other = (AppModel) o;
        // The icon is left out, so the same app captured twice compares equal even when the two
        // Base64 strings differ.
        return Objects.equals(pkName, other.pkName) && Objects.equals(label, other.label);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal models share a hash in sets and maps.
        return Objects.hash(pkName, label);
    }
}
