/*
 * Models one item record that maps to and from Firebase Realtime Database through its public
 * getters and setters, and moves between Android components as a Parcelable. Accessors marked
 * @Exclude stay out of the database mapping. writeToParcel and the Parcel constructor pair up
 * field by field in one fixed order. getDateCreated returns the stored dateCreated map when it is
 * set, and otherwise a server timestamp placeholder; getDateCreatedLong pulls the numeric value
 * out of that map.
 */
package com.dralelix.net.wowsmsgs.models.firebase;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@IgnoreExtraProperties
@Keep
public class Item implements Parcelable {

    private String title;
    private String key;
    private int icon;
    private String desc;
    private double price;

    private Long create_date;
    private HashMap<String, Object> dateCreated;
    private int selected;

    private String currency;
    private String user_id;
    private String comp_id;
    private String group_id;

    /**
     * These field initializers run in every constructor, the Parcel one included, so uri starts
     * null and both lists start empty rather than null.
     */
    Uri uri = null;

    List<String> images = new ArrayList<>();
    List<String> images_uris = new ArrayList<>();

    double latitude;
    double longitude;

    int likes_count = 0;
    int comments_count;
    private String item_code;
    private String privacy;
    String is_active;
    private String is_premium;
    private String from_date;
    private String to_date;
    String image_url;
    String thumb_url;
    private String id;
    private String message;
    private String message_orginal;
    private int isfav = 0;


    /**
     * The write order is the parcel format: Item(Parcel) must read the same types in exactly this
     * order, so adding, removing or moving a field here needs the same change there. Fields not
     * written (images, images_uris, selected, dateCreated, create_date, is_premium) come back at
     * their declared defaults after a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.key);
        dest.writeInt(this.icon);
        dest.writeString(this.desc);
        dest.writeDouble(this.price);
        dest.writeString(this.currency);
        dest.writeString(this.user_id);
        dest.writeString(this.comp_id);
        dest.writeString(this.group_id);
        // writeParcelable writes a null marker when uri is null, and readParcelable turns that
        // marker back into null.
        dest.writeParcelable(this.uri, flags);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeInt(this.likes_count);
        dest.writeInt(this.comments_count);
        dest.writeString(this.item_code);
        dest.writeString(this.privacy);
        dest.writeString(this.is_active);
        dest.writeString(this.from_date);
        dest.writeString(this.to_date);
        dest.writeString(this.image_url);
        dest.writeString(this.thumb_url);
        dest.writeString(this.id);
        // count is declared below CREATOR, but in the parcel it sits here, between id and message.
        dest.writeString(this.count);
        dest.writeString(this.message);
        dest.writeString(this.message_orginal);
        dest.writeInt(this.isfav);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; any mismatch shifts every later
     * value and mixes up types.
     */
    protected Item(Parcel in) {
        this.title = in.readString();
        this.key = in.readString();
        this.icon = in.readInt();
        this.desc = in.readString();
        this.price = in.readDouble();
        this.currency = in.readString();
        this.user_id = in.readString();
        this.comp_id = in.readString();
        this.group_id = in.readString();
        // Uri's class loader is passed so that the concrete Uri subclass can be recreated.
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.likes_count = in.readInt();
        this.comments_count = in.readInt();
        this.item_code = in.readString();
        this.privacy = in.readString();
        this.is_active = in.readString();
        this.from_date = in.readString();
        this.to_date = in.readString();
        this.image_url = in.readString();
        this.thumb_url = in.readString();
        this.id = in.readString();
        this.count = in.readString();
        this.message = in.readString();
        this.message_orginal = in.readString();
        this.isfav = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild Items from a Parcel; newArray
     * only allocates an array of nulls.
     */
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel source) {
            return new Item(source);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    String count;

    public String getComp_id() {
        return comp_id;
    }

    public void setComp_id(String comp_id) {
        this.comp_id = comp_id;
    }

    @Exclude
    public List<String> getImages_uris() {
        return images_uris;
    }

    @Exclude
    public void setImages_uris(List<String> images_uris) {
        this.images_uris = images_uris;
    }

    @Exclude
    public List<String> getImages() {
        return images;
    }

    @Exclude
    public void setImages(List<String> images) {
        this.images = images;
    }

    public int getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }


    public String getTo_date() {
        return to_date;
    }

    public void setTo_date(String to_date) {
        this.to_date = to_date;
    }

    public String getFrom_date() {
        return from_date;
    }

    public void setFrom_date(String from_date) {
        this.from_date = from_date;
    }

    public String getIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }


    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getMessage_orginal() {
        return message_orginal;
    }

    public void setMessage_orginal(String message_orginal) {
        this.message_orginal = message_orginal;
    }

    public int getIsfav() {
        return isfav;
    }

    public void setIsfav(int isfav) {
        this.isfav = isfav;
    }

    /**
     * Firebase mapping needs a no-argument constructor. This one presets message and
     * message_orginal to empty strings and group_id to "0", and leaves comp_id and user_id null.
     */
    public Item() {
        this.message = "";
        this.group_id = "0";
        this.message_orginal = "";
    }


    public String getUser_id() {
        return user_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * selected is kept out of both the database and parcels, so it is state of this instance only.
     */
    @Exclude
    public int getSelected() {
        return selected;
    }

    @Exclude
    public void setSelected(int selected) {
        this.selected = selected;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public Item(String title, String desc, double price, String currency) {
        this.title = title;
        this.currency = currency;
        this.desc = desc;
        this.price = price;
        this.comp_id = "0";
        this.group_id = "0";
        this.user_id = "0";

    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getImages; passing null leaves images null.
     */
    public Item(String title, String desc, double price, String currency, ArrayList<String> images) {
        this.title = title;
        this.currency = currency;
        this.desc = desc;
        this.price = price;
        this.comp_id = "0";
        this.group_id = "0";
        this.user_id = "0";
        this.images = images;
    }

    public String getIs_premium() {
        return is_premium;
    }

    public void setIs_premium(String is_premium) {
        this.is_premium = is_premium;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * Unlike the other field-setting constructors, this one sets none of comp_id, group_id or
     * user_id, so all three stay null.
     */
    public Item(String title, int icon, String desc) {
        this.title = title;
        this.icon = icon;
        this.desc = desc;
    }

    public Item(String title, int icon, String desc, Uri uri) {
        this.title = title;
        this.icon = icon;
        this.desc = desc;
        this.uri = uri;
        this.comp_id = "0";
        this.group_id = "0";
        this.user_id = "0";
    }

    public Item(String title, int icon, String desc, double price) {
        this.title = title;
        this.icon = icon;
        this.desc = desc;
        this.price = price;
        this.comp_id = "0";
        this.group_id = "0";
        this.user_id = "0";

    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getIcon() {
        return icon;
    }

    public double getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }


    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getItem_code() {
        return item_code;
    }

    public void setItem_code(String item_code) {
        this.item_code = item_code;
    }

    /**
     * Returns the title, which is null for instances built without one, such as through the
     * no-argument constructor.
     */
    @Override
    public String toString() {
        return getTitle();
    }


    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Returns the stored map if dateCreated is set. Otherwise it builds a fresh map {"date":
     * ServerValue.TIMESTAMP}, a placeholder the database server replaces with its own time in
     * milliseconds when the map is written. The fresh map is not saved to the field, so each call
     * returns a new one.
     */
    public HashMap<String, Object> getDateCreated() {
        if (dateCreated != null) return dateCreated;
        HashMap<String, Object> timestampNow = new HashMap<>();
        timestampNow.put("date", ServerValue.TIMESTAMP);
        return timestampNow;
    }

    @Exclude
    public long getDateCreatedLong() {
        try {
            return (long) dateCreated.get("date");
        } catch (Exception e) {
            return new Long(0L);
        }

    }

    /**
     * Builds a map with only the title and desc entries, keyed by those names; no other field of
     * the item is included.
     */
    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("title", getTitle());
        result.put("desc", getDesc());
        return result;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
