/*
 * Contract for objects that take an orientation value and an animate flag.
 */
package cn.velrivik.zuqiuke.module.web.view;

public interface Rotatable {
    public void setOrientation(int orientation, boolean animation);
}
