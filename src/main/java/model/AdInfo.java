/*
 * Immutable value holding one ad's fields, passed between components as a Parcelable.
 * writeToParcel and CREATOR must agree on field order, because the strings carry no names and are
 * read back by position.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One ad as the server sent it, with the user and country it was fetched for.
 */
public class AdInfo implements Parcelable {

    private final String userId;
    private final String countryCode;
    private final String title;
    private final String packageName;
    private final String iconName;
    private final String description;
    private final String adType;

    public AdInfo(String userId, String countryCode, String title, String packageName,
                  String iconName, String description, String adType) {
        this.userId = userId;
        this.countryCode = countryCode;
        this.title = title;
        this.packageName = packageName;
        this.iconName = iconName;
        this.description = description;
        this.adType = adType;
    }

    public String getUserId() {
        return userId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconName() {
        return iconName;
    }

    public String getDescription() {
        return description;
    }

    public String getAdType() {
        return adType;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the fields are plain strings with no file descriptors, so no special
        // content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order is userId, countryCode, title, packageName, iconName, description,
        // adType, matching the constructor's parameters so that createFromParcel can rebuild the
        // object.
        out.writeString(userId);
        out.writeString(countryCode);
        out.writeString(title);
        out.writeString(packageName);
        out.writeString(iconName);
        out.writeString(description);
        out.writeString(adType);
    }

    /**
     * Android finds this public static field by its name, CREATOR, when it unparcels the class.
     */
    public static final Creator<AdInfo> CREATOR = new Creator<AdInfo>() {
        @Override
        public AdInfo createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the seven reads fill the parameters in
            // the order they were written. A new field must be added at the same position both
            // here and in writeToParcel.
            return new AdInfo(in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString());
        }

        @Override
        public AdInfo[] newArray(int size) {
            return new AdInfo[size];
        }
    };
}
