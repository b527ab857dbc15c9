// Stand-in for sileria's ParseException: text that could not be parsed.
package com.sileria.util;

public class ParseException extends Exception {

    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
