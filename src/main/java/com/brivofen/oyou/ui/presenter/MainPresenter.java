/*
 * Fetches the signed-in user's profile from the user API and, on success, records the login in the
 * global preferences before telling the view. The profile JSON, the phone, the user id (stored
 * under two keys), the login flag and an expiry time twelve hours ahead are written in one chained
 * edit. Error callbacks and non-zero codes leave both the preferences and the view untouched, so
 * loginResult is only ever called with true.
 */
package com.brivofen.oyou.ui.presenter;

import com.brivofen.api.UserApi;
import com.brivofen.api.bean.UserProfile;
import com.brivofen.core.BasePresenter;
import com.brivofen.core.api.ResData;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.DateUtil;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.ptutu.global.KFTConst;

import java.util.Calendar;

/**
 * 首页Presenter
 */

public class MainPresenter extends BasePresenter<MainPresenter.View> {

    public interface View {
        void loginResult(boolean ok);
    }

    public void getProfile() {
        // UserApi is built from this fixed host name on every call.
        final String hostName = "store-host.example";
        UserApi userApi = new UserApi(hostName);

        // The subscription is registered with getRxManage(), and RxSchedulers is applied before
        // subscribing.
        getRxManage().add(userApi.getProfile()
                .compose(RxSchedulers.<ResData<UserProfile>>applySchedulers())
                .subscribe(new ProgressSubscriber<ResData<UserProfile>>(getContext()) {

                    @Override
                    protected void _onError(String msg) {
                    }

                    @Override
                    protected void _onNext(ResData<UserProfile> res, int dataType) {
                        if (res != null && res.error.code == 0) {
                            UserProfile user = res.data;

                            // 登录过期时间
                            Calendar calendarTmp = Calendar.getInstance();
                            // Adding 720 minutes puts the expiry twelve hours after login,
                            // e.g. 09:47:30 becomes 21:47:30 the same day.
                            calendarTmp.add(Calendar.MINUTE, 12 * 60);
                            String loginExpireTime = DateUtil.date2Str(calendarTmp, "yyyy-MM-dd HH:mm:ss");

                            // Every key is written by the final commit before the view is
                            // notified.
                            KFTApplication.getInstance().getGlobalPrefs()
                                    .put("userProfile", Json2Bean.toJsonFromBean(user))
                                    .put("phone", user.phone)
                                    .put("appUserId", user.id)
                                    .put(KFTConst.PREFS_LOGIN_ID, user.id)
                                    .put("isLogin", true)
                                    .put("loginExpireTime", loginExpireTime)
                                    .commit();

                            getView().loginResult(true);
                        }
                    }
                }));
    }

}
