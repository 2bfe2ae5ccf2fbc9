/*
 * Base request with sort, paging and search fields; subclasses inherit these fields and
 * Serializable.
 */
package com.brivofen.api.bean.req;

import java.io.Serializable;

public class ReqCommon implements Serializable {
    public String orderBy;
    public String order;
    public int limit;
    public int offset;
    public String searchBy;
    public String searchWord;
}
