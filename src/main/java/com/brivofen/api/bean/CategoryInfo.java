/*
 * Plain category record: id, code, two names, parent and root ids, sort orders and level.
 */
package com.brivofen.api.bean;

public class CategoryInfo {

    public long id;
    public String code;
    public String name;
    public String name2;
    public int parentId;
    public int rootId;
    public int sort;
    public int rootSort;
    public int level;


}
