/*
 * Holds the Android resources and a location given at construction, rejecting null resources with
 * a NullPointerException, beside a static list shared across all instances.
 */
package com.belreria.toureazy.main.ar.Location;

import android.content.res.Resources;
import android.location.Location;

import java.util.List;

public class PoiModelLoader {

    private Resources resources;
    private Location location;


    public PoiModelLoader(Resources resources, Location location){
        if(resources==null){
            throw new NullPointerException();
        }
        this.resources = resources;
        this.location=location;
    }

    public static List<Object> cachedItems;
}
