/*
 * Carries the decoded body of a WebSocket frame: a code and a DataBean with a file path and
 * version for an upgrade, or a layout number for a template change; it has plain getters and
 * setters only.
 */
package com.pelviria.horserace.socket;

/**
 * The body of a WebSocket frame: its code and what an upgrade or a template change carries.
 */
public class BodyParams {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String filePath;
        private String version;
        /**
         * AppDevice.saveTemplateParameter stores this under the same settings key as the
         * registration schema's layout.
         */
        private int layout;

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public int getLayout() {
            return layout;
        }

        public void setLayout(int layout) {
            this.layout = layout;
        }
    }
}
