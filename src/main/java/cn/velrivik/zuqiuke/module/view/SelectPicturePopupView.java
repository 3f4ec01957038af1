package cn.velrivik.zuqiuke.module.view;

/**
 * Only the type of an unused field in the live activities.
 */
public class SelectPicturePopupView {
}
