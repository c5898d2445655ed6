package com.prisaria.jyxteacher.bean;

/**
 * One attachment shown in a message list: its kind, state, direction and body.
 */
public class JYXMessage {

    public enum Type {IMAGE, VOICE, VIDEO}

    public enum Status {SUCCESS}

    public enum Direct {SEND, RECEIVE}

    private Type type;
    private Status status;
    private Direct direct;
    private MessageBody body;
    /**
     * Set once a received voice message has been played.
     */
    public boolean isAcked;

    public JYXMessage(Type type, Status status, Direct direct) {
        this.type = type;
        this.status = status;
        this.direct = direct;
    }

    public Type getType() {
        return type;
    }

    public Status getStatus() {
        return status;
    }

    public Direct getDirect() {
        return direct;
    }

    public MessageBody getBody() {
        return body;
    }

    public void setBody(MessageBody body) {
        this.body = body;
    }
}
