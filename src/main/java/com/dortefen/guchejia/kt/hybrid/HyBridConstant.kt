/*
 * Compile-time string and integer constants, grouped into nested objects so callers share one
 * spelling of each scheme, host, path, component, state and action value.
 */
package com.dortefen.guchejia.kt.hybrid

object HyBridConstant{

    /**
     * Being const, this literal is inlined at each use site, so a change only reaches code that is
     * recompiled.
     */
    const val SCHEME = "wbguchejia"
    /**
     * Holds one name=value pair in a single string.
     */
    const val COOKIE = "app=guchejia"

    object HOST{
        const val JUMP_PAGE ="jumppage"
        const val HANDLE_JS ="handlejs"
    }

    /**
     * Values mix camelCase and all-lowercase spellings, so any case-sensitive match must use them
     * exactly as written.
     */
    object PATH{
        const val COMMON_WEBPAGE ="commonWebPage"
        const val COMMON_NATIVE="nativepage"
        const val JUMPHOMEPAGE ="entrance"
        const val LOADDEFAULTOPT ="loaddefaultopt"
        const val SHOW_COMPONENT ="showComponent"
        const val SET_TITLE ="setTitle"
        const val BACK_EVENT ="backEvent"
        const val GET_LOCATION ="getLocation"
        const val PIC_SELECT ="picselect"
        const val SHARE ="share"
        const val EXTEND_BTN="extendBtn"
        const val CONTENT_CHEXI ="content_chexi"
        const val CONTENT_CITY ="content_city"
        const val PULLENDNOTIFY ="pullendnotify"
    }
    object COMPONENT{
        const val TOAST = "toast"
        const val DIALOG = "dialog"
        const val LOADING = "loading"
    }
    object LOADING_STATE{
        const val SHOW = "show"
        const val DISMISS = "dismiss"
    }
    /**
     * Refresh is 1 and load-more is 2, so a plain equality check tells them apart.
     */
    object REFRESH_STATE{
        const val LOADMORE = 2
        const val REFRESH = 1
    }


    object NATIVE_ACT{
        const val SELLAPPLY = "commitSellApply"
        const val BUY_CAR_LIST = "buycarlist"
    }


}
