package com.brivofen.api.bean.mapquest;

import java.util.List;

/**
 * Geocoding response: info.statuscode is 0 on success, and each result holds the locations
 * found for one queried address.
 */
public class MapQuestGeoData {
    public Info info;
    public List<Results> results;

    public static class Info {
        public int statuscode;
    }

    public static class Results {
        public List<QuestLocation> locations;
    }
}
