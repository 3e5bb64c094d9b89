/*
 * Member-less marker interface; implementing it only adds java.io.Serializable.
 */
package com.dortefen.guchejia.kt.modle

import java.io.Serializable

interface BaseModel: Serializable {
}
