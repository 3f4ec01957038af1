/*
 * Holds a pair of file names, filename and savename, as public fields.
 */
package cn.velrivik.zuqiuke.module.entities;

public class SavePhoto {

    public String filename;

    public String savename;

    public SavePhoto() {
    }
}
