/*
 * Holds settings for the request layer: whether it is enabled, whether and how many times to
 * retry, which HTTP status codes count as success, a usage timeout and extra string parameters.
 * Callers assemble it through the nested Builder, whose setters only store values. build() then
 * normalizes those values in checkFields before the private constructor copies each one across,
 * and the fields are final afterwards. Negative retry counts become 0, non-positive timeouts
 * become 20000, and the success codes always begin with 200 and 304.
 */
package com.meizu.gslb;

import java.util.Map;

public class GslbConfiguration {
    public static final boolean DEFAULT_GSLB_ENABLE = true;
    public static final boolean DEFAULT_GSLB_RETRY_ENABLE = true;
    public static final int DEFAULT_MAX_RETRY_COUNT = 1;
    public static final long DEFAULT_TIMEOUT_FOR_USAGE = 20000;
    private final boolean mGslbEnable;
    private final boolean mRetryEnable;
    /**
     * This is a shared public array, and getSuccessCodes returns this very instance when no custom
     * codes were given.
     */
    public static final int[] DEFAULT_SUCCESS_CODES = {200, 304};
    private final long mTimeoutForUsage;
    private final int mMaxRetryCount;
    private final int[] mSuccessCodes;
    private final Map<String, String> mCustomParams;

    private GslbConfiguration(Builder builder) {
        this.mGslbEnable = builder.mGslbEnable;
        this.mRetryEnable = builder.mRetryEnable;
        this.mMaxRetryCount = builder.mMaxRetryCount;
        this.mSuccessCodes = builder.mSuccessCodes;
        this.mTimeoutForUsage = builder.mTimeoutForUsage;
        // The custom-params map reference is stored as given, so later changes the caller makes to
        // that map show through getCustomParams.
        this.mCustomParams = builder.mCustomParams;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static GslbConfiguration getDefault() {
        // No timeout is set here, so build() fills in 20000. No success codes are set either, so
        // only 200 and 304 remain, and custom params stay null.
        return builder().gslbEnable(true).retryEnable(true).maxRetryCount(1).build();
    }

    /**
     * This is null unless customParams was called on the builder.
     */
    public Map<String, String> getCustomParams() {
        return this.mCustomParams;
    }

    public int getMaxRetryCount() {
        return this.mMaxRetryCount;
    }

    public int[] getSuccessCodes() {
        return this.mSuccessCodes;
    }

    public long getTimeoutForUsage() {
        return this.mTimeoutForUsage;
    }

    public boolean isGslbEnable() {
        return this.mGslbEnable;
    }

    public boolean isRetryEnable() {
        return this.mRetryEnable;
    }

    /**
     * Fields start at Java defaults: false, 0, null and 0L. An unset gslbEnable therefore gives a
     * disabled configuration, while build() adjusts only the retry count, codes and timeout.
     */
    public static class Builder {
        private Map<String, String> mCustomParams;
        private boolean mGslbEnable;
        private int mMaxRetryCount;
        private boolean mRetryEnable;
        private int[] mSuccessCodes;
        private long mTimeoutForUsage;

        /**
         * Each check overwrites the builder's own field, so after build() the builder holds the
         * normalized values. A second build() would merge the defaults into the already merged
         * codes again.
         */
        private void checkFields() {
            checkMaxRetryCount();
            checkSuccessCodes();
            checkTimeoutForUsage();
        }

        private void checkMaxRetryCount() {
            if (this.mMaxRetryCount < 0) {
                this.mMaxRetryCount = 0;
            }
        }

        // Custom success codes are appended after the default ones.
        private void checkSuccessCodes() {
            // For example, successCodes({201, 404}) gives {200, 304, 201, 404}. A null or empty
            // array falls through to the shared default array. Duplicates are kept, so passing
            // {200} yields {200, 304, 200}.
            if (this.mSuccessCodes != null && this.mSuccessCodes.length != 0) {
                int[] codes = new int[GslbConfiguration.DEFAULT_SUCCESS_CODES.length + this.mSuccessCodes.length];
                // Indices below the default length copy the defaults. The remaining indices shift
                // back by that length to read from the custom array.
                for (int index = 0; index < codes.length; index++) {
                    if (index < GslbConfiguration.DEFAULT_SUCCESS_CODES.length) {
                        codes[index] = GslbConfiguration.DEFAULT_SUCCESS_CODES[index];
                    } else {
                        codes[index] = this.mSuccessCodes[index - GslbConfiguration.DEFAULT_SUCCESS_CODES.length];
                    }
                }
                this.mSuccessCodes = codes;
                return;
            }
            this.mSuccessCodes = GslbConfiguration.DEFAULT_SUCCESS_CODES;
        }

        private void checkTimeoutForUsage() {
            // Zero counts as unset too, so timeoutForUsage(0) ends up as 20000.
            if (this.mTimeoutForUsage <= 0) {
                this.mTimeoutForUsage = 20000L;
            }
        }

        public GslbConfiguration build() {
            checkFields();
            return new GslbConfiguration(this);
        }

        public Builder customParams(Map<String, String> customParams) {
            this.mCustomParams = customParams;
            return this;
        }

        public Builder gslbEnable(boolean gslbEnable) {
            this.mGslbEnable = gslbEnable;
            return this;
        }

        public Builder maxRetryCount(int maxRetryCount) {
            this.mMaxRetryCount = maxRetryCount;
            return this;
        }

        public Builder retryEnable(boolean retryEnable) {
            this.mRetryEnable = retryEnable;
            return this;
        }

        public Builder successCodes(int[] successCodes) {
            this.mSuccessCodes = successCodes;
            return this;
        }

        public Builder timeoutForUsage(long timeoutForUsage) {
            this.mTimeoutForUsage = timeoutForUsage;
            return this;
        }
    }
}
