/*
 * Nests a captioned base type holding caption and description text, plus a label item adding a
 * string and an abstract task item adding titles, an enabled flag and start, finish and reset
 * hooks.
 */
package com.tencent.authsdk.config;

public class ConfigTypes {

    public static class LabelItem extends CaptionedItem {
        public String label;
    }

    public static abstract class CaptionedItem {
        public CharSequence caption;
        public CharSequence description;
    }

    public static abstract class TaskItem extends CaptionedItem {
        public String title;
        public String subtitle;
        public boolean enabled = true;

        public abstract void onStart();
        public abstract void onFinish();
        public abstract void onReset();
    }
}
