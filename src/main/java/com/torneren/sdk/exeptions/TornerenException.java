package com.torneren.sdk.exeptions;

/*An error reported by the comments and share bar pages*/
public class TornerenException extends Exception {

    public TornerenException(String message) {
        super(message);
    }
}
