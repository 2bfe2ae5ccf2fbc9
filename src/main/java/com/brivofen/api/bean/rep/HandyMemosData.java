/*
 * Page of handy memos; Gson maps the count to the JSON key total and the list to handyMemos.
 */
package com.brivofen.api.bean.rep;

import com.google.gson.annotations.SerializedName;
import com.brivofen.ptutu.dao.HandyMemo;

import java.util.List;

public class HandyMemosData {
    @SerializedName("total")
    public int recordCount;
    @SerializedName("handyMemos")
    public List<HandyMemo> records;
}
