/*
 * Serializable holder for one app entry: name, description, image URL, package name and two
 * drawable resource ids, all kept in public fields that callers set directly or through the
 * constructors.
 */
package com.dralelix.net.wowsmsgs.models.firebase;

import java.io.Serializable;

public class AppInfo implements Serializable {

    public String App_Name;
    public String App_Desc;
    public String App_Image_Url;
    public String App_Package_Name;
    public int App_Drawable_Id;
    public int App_App_Drawable_Back_Id;

    public AppInfo() {
    }


    /**
     * Leaves App_App_Drawable_Back_Id at 0; the six-argument constructor below sets it as well.
     */
    public AppInfo(String app_Name, String app_Desc, String app_Image_Url, String app_Package_Name, int app_Drawable_Id) {
        App_Desc = app_Desc;
        App_Name = app_Name;
        App_Image_Url = app_Image_Url;
        App_Package_Name = app_Package_Name;
        App_Drawable_Id = app_Drawable_Id;
    }

    public AppInfo(String app_Name, String app_Desc, String app_Image_Url, String app_Package_Name, int app_Drawable_Id, int app_Drawable_Back_Id) {
        App_Desc = app_Desc;
        App_Name = app_Name;
        App_Image_Url = app_Image_Url;
        App_Package_Name = app_Package_Name;
        App_Drawable_Id = app_Drawable_Id;
        App_App_Drawable_Back_Id = app_Drawable_Back_Id;
    }
}
