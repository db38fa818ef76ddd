package com.tencent.authsdk;

import com.tencent.authsdk.config.model.Common;
import com.tencent.authsdk.config.model.Config;
import com.tencent.authsdk.config.model.Ocr;

/**
 * The page configuration the SDK runs with. The pages read the Common and Ocr sections without
 * null checks, so both are always present here, with their defaults.
 */
public class Configuration {
    private final Config config;

    /**
     * A fresh instance is made on each start, so one flow's edits do not carry into the next.
     */
    public Configuration() {
        config = new Config();
        Common common = new Common();
        common.setTitle("实名认证");
        config.setCommon(common);
        // The Ocr section is left at its defaults but is present, so pages can read it without a
        // null check.
        config.setOcr(new Ocr());
    }

    public Config getConfig() {
        return config;
    }
}
