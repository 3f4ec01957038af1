/*
 * Holds a player task's id plus image and video URLs, filled by the two-URL constructor or by
 * parseJson.
 */
package cn.velrivik.zuqiuke.module.entities;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerTask implements Serializable
{
  private String playerTaskId,imageUrl,videoUrl;

  public PlayerTask(){}
  /**
   * Sets only the URLs; the task id stays null until parseJson or its setter assigns it.
   */
  public PlayerTask(String image, String video){
    imageUrl = image;
    videoUrl = video;
  }

  /**
   * Each missing key becomes an empty string, so after parsing none of the three fields is null.
   */
  public void parseJson(JSONObject jsonObject) throws JSONException {
    playerTaskId = jsonObject.optString("playerTaskId","");
    imageUrl = jsonObject.optString("imageUrl","");
    videoUrl = jsonObject.optString("videoUrl","");
  }

  public String getPlayerTaskId() {
    return playerTaskId;
  }

  public void setPlayerTaskId(String playerTaskId) {
    this.playerTaskId = playerTaskId;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public String getVideoUrl() {
    return videoUrl;
  }

  public void setVideoUrl(String videoUrl) {
    this.videoUrl = videoUrl;
  }
}
