/*
 * Turns responses to list requests into calls on a BaseListView. The loadListData overloads pass a
 * request, a size and a PageMode on to requestData. onSuccess and onFail then pick the view
 * callback from mMode and the parsed item count. Subclasses supply parseListData to turn a raw
 * response into a list.
 */
package com.brivofen.core.baselist;

import com.brivofen.core.BasePresenter;
import com.brivofen.core.PageMode;
import com.brivofen.core.util.Logger;

import java.util.List;

import rx.Observable;

public abstract class BaseListPresenter extends BasePresenter<BaseListView> {

    protected int mDataType;

    /**
     * Forwards with forceRefresh false and no dialog; reqPageNum goes in the slot the other
     * overloads use for pageSize.
     */
    protected void loadListData(Observable request, int reqPageNum, PageMode mode) {
        requestData(request, reqPageNum, false, mode, false);
    }

    protected void loadListData(Observable request, boolean forceRefresh, int pageSize, PageMode mode) {
        requestData(request, pageSize, forceRefresh, mode, false);
    }

    protected void loadListData(Observable request, boolean forceRefresh, int pageSize, PageMode mode, boolean showDialog) {
        requestData(request, pageSize, forceRefresh, mode, showDialog);
    }

    @Override
    protected void onSuccess(int dataType, Object t) {
        List items = null;
        try {
            // If parseListData throws, items stays null and the response is handled as empty.
            items = parseListData(dataType, t);
            getView().onDataLoaded(dataType, t);
        } catch (Exception e) {
            Logger.e("parseListData", "no data");
        }
        int length = 0;
        // For example, 5 items in LOAD_MORE go to onLoadMoreSuccess. 0 items in LOAD_MORE call
        // onLoadNoMore, while 0 items in HOME_PAGE or REFRESH call onRefreshEmpty(null).
        if (items != null && items.size() > 0) {
            length = items.size();
            if (mMode == PageMode.HOME_PAGE) {
                getView().showList(items);
            } else if (mMode == PageMode.LOAD_MORE) {
                getView().onLoadMoreSuccess(items);
            } else if (mMode == PageMode.REFRESH) {
                getView().onRefreshSuccess(items);
            }
        } else {
            if (mMode == PageMode.LOAD_MORE) {
                getView().onLoadNoMore();
            } else {
                getView().onRefreshEmpty(null);
            }
        }
        // Called for every response, with 0 when nothing was parsed.
        getView().onDataCount(length);

    }

    @Override
    protected void onFail(int code, String msg) {
        // A positive code goes to onLoadError unchanged; otherwise a first-page failure becomes
        // onLoadError(0) and any other mode gets onLoadFailed.
        if (code > 0) {
            getView().onLoadError(code);
        } else {
            if (mMode == PageMode.HOME_PAGE) {
                getView().onLoadError(0);
            } else {
                getView().onLoadFailed();
            }
        }
    }

    public int getDataType() {
        return mDataType;
    }

    public void setDataType(int dataType) {
        this.mDataType = dataType;
    }

    protected abstract List parseListData(int dataType, Object obj);

}
