package cn.velrivik.zuqiuke.module.entities;

/**
 * Date patterns known to DateTool. An entry with showOnly true is only used for output and
 * takes no part in DateTool.getDateStyle's guessing.
 */
public enum DateStyle {

    YYYY_MM_DD("yyyy-MM-dd", false),
    YYYY_MM_DD_HH_MM_SS("yyyy-MM-dd HH:mm:ss", false),
    HH_MM("HH:mm", false),
    HH_MM_SS("HH:mm:ss", false);

    private String value;

    private boolean isShowOnly;

    DateStyle(String value, boolean isShowOnly) {
        this.value = value;
        this.isShowOnly = isShowOnly;
    }

    public String getValue() {
        return value;
    }

    public boolean isShowOnly() {
        return isShowOnly;
    }
}
