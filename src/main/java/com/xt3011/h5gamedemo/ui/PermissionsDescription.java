/*
 * Holds one immutable row of the missing-permission list: a drawable resource id in check, plus a
 * title and a description text. create is a static factory equivalent to the constructor.
 */
package com.xt3011.h5gamedemo.ui;

public class PermissionsDescription {
    
    /**
     * Drawable resource id that the list adapter passes to setImageResource.
     */
    private final int check;
    private final String title;
    private final String description;
    
    public static PermissionsDescription create(int check,
                                                String title,
                                                String description) {
        return new PermissionsDescription(check, title, description);
    }
    
    public PermissionsDescription(int check,
                                  String title,
                                  String description) {
        this.check = check;
        this.title = title;
        this.description = description;
    }
    
    public int getCheck() {
        return check;
    }
    
    public String getTitle() {
        return title;
    }
    
    public String getDescription() {
        return description;
    }
}
