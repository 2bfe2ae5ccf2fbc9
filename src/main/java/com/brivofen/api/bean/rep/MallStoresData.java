/*
 * Mall stores response with a long total and the store list, named appMallStores.
 */
package com.brivofen.api.bean.rep;

import com.brivofen.api.bean.mallStore.MallStore;

import java.util.List;

public class MallStoresData {

    public long total;

    public List<MallStore> appMallStores;

}
