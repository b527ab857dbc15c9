// Stand-in for sileria's DataParser: turns a response text into an object.
package com.sileria.util;

import com.sileria.net.RemoteException;

public interface DataParser<T> {

    T parse(String data) throws ParseException, RemoteException;
}
