/*
 * Declares the cart detail presenter, whose view receives a call name and an error result.
 */
package com.brivofen.oyou.ui.presenter;

import com.brivofen.core.BasePresenter;
import com.brivofen.core.api.ErrData;

/**
 * 购物车详情
 */

public class CartDetailPresenter extends BasePresenter<CartDetailPresenter.View> {

    public interface View {
        void cartDetailResult(String callName, ErrData err);
    }
}
