package com.brivofen.api.bean.mapquest;

/**
 * One geocoded location: adminArea3 is the state, 4 the county, 5 the city, 6 the neighbourhood.
 */
public class QuestLocation {
    public String adminArea3;
    public String adminArea4;
    public String adminArea5;
    public String adminArea6;
    public String street;
}
