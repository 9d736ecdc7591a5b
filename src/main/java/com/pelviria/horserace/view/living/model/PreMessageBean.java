/*
 * Wraps a pushed message's data with two local fields: the time this object was built and whether
 * it has been shown. hasDisplay starts false and changes only through setHasDisplay.
 */
package com.pelviria.horserace.view.living.model;

/**
 * A pushed message: type 0 belongs to a race, type 1 is shown once.
 */
public class PreMessageBean {
    private DataBean data;
    /**
     * When the bean was made; a push carries no such field.
     */
    private long createTime = System.currentTimeMillis();
    private boolean hasDisplay;

    public DataBean getData() {
        return data;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isHasDisplay() {
        return hasDisplay;
    }

    public void setHasDisplay(boolean hasDisplay) {
        this.hasDisplay = hasDisplay;
    }

    public static class DataBean {
        private int messageId;
        /**
         * Decides how the message is treated: 0 ties it to raceId, 1 makes it a one-time message.
         */
        private int messageType;
        private int raceId;
        private String content;

        public int getMessageId() {
            return messageId;
        }

        public int getMessageType() {
            return messageType;
        }

        public int getRaceId() {
            return raceId;
        }

        public void setRaceId(int raceId) {
            this.raceId = raceId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
