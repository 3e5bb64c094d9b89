/*
 * A concrete DBaseCtrlBean with no fields; its getType returns null.
 */
package com.dortefen.guchejia.model;

public class GucheBuyBean extends DBaseCtrlBean{
   @Override
   public String getType() {
       return null;
   }
}
