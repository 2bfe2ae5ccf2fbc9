package com.brivofen.sale;

/**
 * Feedback kinds; the PLUS_* values name which pack level is added.
 */
public enum FeedbackType {
    DEF,//默认
    ERROR,//提示
    BEEP,//提示音
    SUCCESS,//成功
    FAIL,//不成功
    MINUS,//减少1
    PLUS_BOX,//加箱
    PLUS_BIG_BAG,//加大包装
    PLUS_BAG,//加袋
    PLUS_SAN,//加散
    WH//突然单位是斤之类
}
