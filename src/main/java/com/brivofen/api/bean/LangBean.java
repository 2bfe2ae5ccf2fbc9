package com.brivofen.api.bean;

/**
 * One entry of the language list: the flag icon, the label shown and the locale code
 * ("en", "zh_CN", ...).
 */
public class LangBean {
    public int IconId;
    public String Text;
    public String Locale;

    public LangBean(int iconId, String text, String locale) {
        this.IconId = iconId;
        this.Text = text;
        this.Locale = locale;
    }
}
