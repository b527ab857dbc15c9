// Stand-in for sileria's RemoteException: the remote side answered with a failure.
package com.sileria.net;

public class RemoteException extends Exception {

    public RemoteException(String message) {
        super(message);
    }
}
