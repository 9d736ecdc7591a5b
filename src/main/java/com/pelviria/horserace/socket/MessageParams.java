package com.pelviria.horserace.socket;

/**
 * A WebSocket frame: the interface number and a body that is itself JSON text.
 */
public class MessageParams {
    private int uri;
    private String body;

    public int getUri() {
        return uri;
    }

    public void setUri(int uri) {
        this.uri = uri;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
