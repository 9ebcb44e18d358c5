/*
 * Checked exception that carries an int error code alongside its message. The code is set once in
 * the constructor and read back through getErrorCode.
 */
package com.telvirel.qams.errormanager;

public class AltitestThrowError extends Exception{

    private static final long serialVersionUID = 1L;

    int currentErrorType;

    public AltitestThrowError(String msg, int aAltitestErrorCode) {
        super(msg);
        this.currentErrorType = aAltitestErrorCode;
    }

    public int getErrorCode() {
        return currentErrorType;
    }
}
