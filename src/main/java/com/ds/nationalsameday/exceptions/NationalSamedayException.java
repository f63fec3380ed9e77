/*
 * A checked exception that carries a text message and returns it through getErrorMessage.
 */
package com.ds.nationalsameday.exceptions;

public class NationalSamedayException extends Exception {

    private String errorMessage;

    public NationalSamedayException(String errorMessage) {
        super(errorMessage);
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage(Exception e) {

        return errorMessage;
    }
}
