/*
 * Empty view and presenter contracts that only inherit the base MVP contract interfaces.
 */
package com.dortefen.guchejia.kt.contract

import com.dortefen.guchejia.kt.mvp.contract.IPresenterContract
import com.dortefen.guchejia.kt.mvp.contract.IViewContract

interface GoldvaluerContract {

    interface IView: IViewContract {

    }

    interface IPresenter: IPresenterContract {

    }

}
