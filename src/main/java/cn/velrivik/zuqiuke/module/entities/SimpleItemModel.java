/*
 * Holds an id, a portrait and a name for a generic list item, with getters and setters for each.
 */
package cn.velrivik.zuqiuke.module.entities;

public class SimpleItemModel {
    private String itemId;
    private String itemPortrait;
    private String itemName;

    public SimpleItemModel(String itemId, String itemPortrait, String itemName) {
        this.itemId = itemId;
        this.itemPortrait = itemPortrait;
        this.itemName = itemName;
    }

    /**
     * Sets only the name; itemId and itemPortrait stay null until their setters are called.
     */
    public SimpleItemModel(String itemName) {
        this.itemName = itemName;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemPortrait() {
        return itemPortrait;
    }

    public void setItemPortrait(String itemPortrait) {
        this.itemPortrait = itemPortrait;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
