/*
 * Gives ISerialized implementations do-nothing read and write methods, so a subclass can call
 * super and then add its own fields.
 */
package com.dortefen.guchejia.carlist.bean;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class AbstractBean implements ISerialized {

    @Override
    public void readObject(DataInputStream dis) throws IOException {

    }

    @Override
    public void writeObject(DataOutputStream dos) throws IOException {

    }

}
