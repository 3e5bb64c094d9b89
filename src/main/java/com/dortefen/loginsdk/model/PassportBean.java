/*
 * Adds nothing to PassportCommonBean except marking it as a Bean.
 */
package com.dortefen.loginsdk.model;

public class PassportBean extends PassportCommonBean implements Bean{
}
