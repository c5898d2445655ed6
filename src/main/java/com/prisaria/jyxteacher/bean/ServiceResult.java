package com.prisaria.jyxteacher.bean;

/**
 * Common part of every server reply: whether it succeeded, and a message (error text, or a
 * value such as the login token).
 */
public class ServiceResult {

    private boolean Success;
    private String Message;

    public boolean isSuccess() {
        return Success;
    }

    public String getMessage() {
        return Message;
    }
}
