/*
 * Plain holder for a navigation entry's name, value and int icon, filled by the three-argument
 * constructor or field by field.
 */
package com.brivofen.oyou.bean;

public class NavBar {

    public int icon;
    public String name;
    public String value;
    public NavBar(String name, String value, int icon){
        this.name = name;
        this.value = value;
        this.icon = icon;
    }
    public NavBar(){}
}
