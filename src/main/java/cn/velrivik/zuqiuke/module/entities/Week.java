package cn.velrivik.zuqiuke.module.entities;

/**
 * Day of the week returned by DateTool.getWeek.
 */
public enum Week {
    SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY
}
