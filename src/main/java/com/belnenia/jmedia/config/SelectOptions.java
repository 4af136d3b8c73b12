/*
 * Holds the settings for one image pick; it is built through Builder and read by
 * SelectImageActivity. Builder writes straight into a single SelectOptions, so build returns that
 * same object, and later setter calls on the builder still change it.
 */
package com.belnenia.jmedia.config;

/**
 * What {@link com.belnenia.jmedia.SelectImageActivity} lets the user pick, and whom it tells.
 */
public class SelectOptions {

    /** Gets the picked image paths, or cancelSelect when nothing was picked. */
    public interface Callback {
        void doSelected(String[] images);

        void cancelSelect();
    }

    private String applicationId;
    private Callback callback;
    private boolean hasCam;
    /**
     * Defaults to 1, a single pick; SelectImageActivity treats values below 1 as 1 when it caps
     * the result.
     */
    private int selectCount = 1;

    private SelectOptions() {
    }

    public Callback getCallback() {
        return callback;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public static class Builder {
        /**
         * Created with the builder, so each Builder yields exactly one options object.
         */
        private final SelectOptions options = new SelectOptions();

        public Builder setApplicationId(String applicationId) {
            options.applicationId = applicationId;
            return this;
        }

        public Builder setCallback(Callback callback) {
            options.callback = callback;
            return this;
        }

        public Builder setHasCam(boolean hasCam) {
            options.hasCam = hasCam;
            return this;
        }

        public Builder setSelectCount(int selectCount) {
            options.selectCount = selectCount;
            return this;
        }

        public SelectOptions build() {
            return options;
        }
    }
}
