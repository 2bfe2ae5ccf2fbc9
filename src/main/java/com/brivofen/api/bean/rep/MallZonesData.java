/*
 * Page of mall zones: a record count and the zone list.
 */
package com.brivofen.api.bean.rep;

import com.brivofen.api.bean.mallStore.MallZone;

import java.util.List;

public class MallZonesData {

    public int recordCount;

    public List<MallZone> records;

}
