/*
 * Carries a team photo's ids, caption text, image reference and praise data between Android
 * components as a Parcelable. writeToParcel packs the fields into one Bundle keyed by field name,
 * and the private Parcel constructor reached through CREATOR unpacks the same keys. The public
 * constructor and the setters build instances by hand.
 */
package cn.velrivik.zuqiuke.module.entities;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class TeamPicturesBean implements Parcelable {
    private String PlaceType;

    public String getPlaceType() {
        return PlaceType;
    }

    public void setPlaceType(String placeType) {
        PlaceType = placeType;
    }

    private String belongs_id;

    public String getBelongs_id() {
        return belongs_id;
    }

    public void setBelongs_id(String belongs_id) {
        this.belongs_id = belongs_id;
    }

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private String photo;

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo=photo;
    }

    private String photoid;

    public String getPhotoid() {
        return photoid;
    }

    public void setPhotoid(String photoid) {
        this.photoid = photoid;
    }

    private String photopraise;

    public String getPhotopraise() {
        return photopraise;
    }

    public void setPhotopraise(String photopraise) {
        this.photopraise = photopraise;
    }

    private String isPraised;

    public String getIsPraised() {
        return isPraised;
    }

    public void setIsPraised(String isPraised) {
        this.isPraised = isPraised;
    }

    private String topics_id;

    public String getTopics_id() {
        return topics_id;
    }

    public void setTopics_id(String topics_id) {
        this.topics_id = topics_id;
    }
    /**
     * Reads back the single Bundle written by writeToParcel. Each key must match the one used when
     * writing, because a key that doesn't match simply yields null.
     */
    private TeamPicturesBean(Parcel in){
        Bundle bundle = in.readBundle();
        belongs_id=bundle.getString("belongs_id");
        content=bundle.getString("content");
        photo=bundle.getString("photo");
        photoid=bundle.getString("photoid");
        photopraise=bundle.getString("photopraise");
        isPraised=bundle.getString("isPraised");
        topics_id=bundle.getString("topics_id");
    }
    /**
     * A no-argument constructor for beans that are filled through the setters.
     */
    public TeamPicturesBean(){

    }
    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Because the fields are wrapped in a Bundle, the reader looks them up by key instead of
     * depending on the order in which they were written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        bundle.putString("belongs_id", belongs_id);
        bundle.putString("content", content);
        bundle.putString("photo", photo);
        bundle.putString("photoid", photoid);
        bundle.putString("photopraise", photopraise);
        bundle.putString("isPraised", isPraised);
        bundle.putString("topics_id", topics_id);

        dest.writeBundle(bundle);
    }
    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel. newArray
     * provides typed arrays for parcelled lists.
     */
    public static final Creator<TeamPicturesBean> CREATOR = new Creator<TeamPicturesBean>() {

        @Override
        public TeamPicturesBean[] newArray(int size) {
            return new TeamPicturesBean[size];
        }

        @Override
        public TeamPicturesBean createFromParcel(Parcel source) {
            return new TeamPicturesBean(source);
        }
    };
}
