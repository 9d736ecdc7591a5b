package com.pelviria.horserace.view.main.model;

import com.pelviria.horserace.base.BaseResult;

/**
 * The answer to registration and to the newest version request: the device's schema, or the
 * newest upgrade.
 */
public class MainResult extends BaseResult<MainResult.DataBean> {

    public static class DataBean {
        private SchemaBean schema;
        private UpgradeBean upgrade;

        public SchemaBean getSchema() {
            return schema;
        }

        public UpgradeBean getUpgrade() {
            return upgrade;
        }
    }

    public static class SchemaBean {
        /**
         * 0 is the 2x2 layout and 1 the 1x4 one; -1 while the schema sets none.
         */
        private int layout = -1;

        public int getLayout() {
            return layout;
        }
    }

    public static class UpgradeBean {
        private String version;
        private String filePath;
        private String introduction;

        public String getVersion() {
            return version;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getIntroduction() {
            return introduction;
        }
    }
}
