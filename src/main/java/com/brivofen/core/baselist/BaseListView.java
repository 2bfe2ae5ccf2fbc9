/*
 * Callbacks a list screen implements so a presenter can hand it first pages, refreshes, further
 * pages, empty results, failures and error codes.
 */
package com.brivofen.core.baselist;

import java.util.List;

public interface BaseListView<K> {

    void showList(List<K> items);

    void onLoadNoMore();

    void onLoadFailed();

    void onLoadMoreSuccess(List items);

    void onRefreshSuccess(List items);

    void onRefreshEmpty(String msg);

    void onLoadError(int type);

    void onDataLoaded(int dataType, Object t);

    void onDataCount(int count);

}
