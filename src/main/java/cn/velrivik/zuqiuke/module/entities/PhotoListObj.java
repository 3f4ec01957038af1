/*
 * Plain holder of a picture name and an integer type.
 */
package cn.velrivik.zuqiuke.module.entities;

public class PhotoListObj  {
    public String picname;
    public int type;
}
