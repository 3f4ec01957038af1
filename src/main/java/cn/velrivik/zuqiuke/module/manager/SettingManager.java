package cn.velrivik.zuqiuke.module.manager;

/**
 * 设置管理（目前没有设置项）
 */
public class SettingManager {
}
