package com.dortefen.guchejia.kt.mvp.contract

/**
 * Marks a screen that a presenter talks back to.
 */
interface IViewContract
