/*
 * Carries one video's name, file path, size, duration, content-URI string and last-modified time.
 * All six are set once in the constructor, and the class has no getters or setters.
 */
package cn.velrivik.zuqiuke.module.entities;

/**
 * A video file found on the device by VideoUtils.
 */
public class VideoEntity {
    private String name;
    private String path;
    private int size;
    private long duration;
    private String uriPath;
    private long lastModified;

    public VideoEntity(String name, String path, int size, long duration, String uriPath, long lastModified) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.duration = duration;
        this.uriPath = uriPath;
        this.lastModified = lastModified;
    }
}
