/*
 * The header buttons a page asks for with pushViewController, read by Gson, e.g.
 * {"left":[],"right":[{"buttonName":"","url":"","imageName":"Common_Image_Map",
 * "info":{"content":"","title":"","imageUrl":"","shareUrl":""},"prompt":""}]}
 */
package com.cyvanix.appbasicframework.beans;

import java.util.List;

/**
 * Gson fills the fields by reflection from keys of the same name. A key missing from the JSON
 * leaves its field null, so left or right may be null rather than an empty list.
 */
public class NewNavigationInfoBean {

    private List<ButtonBean> left;
    private List<ButtonBean> right;

    public List<ButtonBean> getLeft() {
        return left;
    }

    public List<ButtonBean> getRight() {
        return right;
    }

    /**
     * One header button. Any of its strings, or info, is null when the JSON leaves that key out.
     */
    public static class ButtonBean {

        private String buttonName;
        private String url;
        private String imageName;
        /**
         * Read from the nested "info" object.
         */
        private InfoBean info;
        private String prompt;

        public String getButtonName() {
            return buttonName;
        }

        public String getUrl() {
            return url;
        }

        public String getImageName() {
            return imageName;
        }

        public InfoBean getInfo() {
            return info;
        }

        public String getPrompt() {
            return prompt;
        }

        /** What a share button or shareWX shares. */
        public static class InfoBean {

            private String content;
            private String title;
            private String imageUrl;
            private String shareUrl;

            public String getContent() {
                return content;
            }

            public String getTitle() {
                return title;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getShareUrl() {
                return shareUrl;
            }
        }
    }
}
