// Stand-in for the image picker library (com.jaiky.imagespickers.ImageConfig): the settings of one
// pick. Own code written from the app's calls.
package com.jaiky.imagespickers;

import java.util.ArrayList;

/**
 * What the picker screen shows and returns. Made by its Builder.
 */
public class ImageConfig {

    final ImageLoader imageLoader;
    boolean singleSelect;
    boolean crop;
    int aspectX;
    int aspectY;
    int outputX;
    int outputY;
    int steepToolBarColor;
    int titleBgColor;
    int titleSubmitTextColor;
    int titleTextColor;
    ArrayList<String> pathList = new ArrayList<>();
    String filePath = "/imagespickers/temp";
    boolean showCamera;
    int requestCode;

    private ImageConfig(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Collects the settings; multi-select without crop or camera unless asked.
     */
    public static class Builder {

        private final ImageConfig config;

        public Builder(ImageLoader imageLoader) {
            config = new ImageConfig(imageLoader);
        }

        public Builder singleSelect() {
            config.singleSelect = true;
            return this;
        }

        /**
         * Crops the chosen image to aspectX:aspectY, centred, scaled to outputX x outputY.
         */
        public Builder crop(int aspectX, int aspectY, int outputX, int outputY) {
            config.crop = true;
            config.aspectX = aspectX;
            config.aspectY = aspectY;
            config.outputX = outputX;
            config.outputY = outputY;
            return this;
        }

        public Builder steepToolBarColor(int color) {
            config.steepToolBarColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            config.titleBgColor = color;
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            config.titleSubmitTextColor = color;
            return this;
        }

        public Builder titleTextColor(int color) {
            config.titleTextColor = color;
            return this;
        }

        /**
         * The paths shown as already chosen.
         */
        public Builder pathList(ArrayList<String> pathList) {
            config.pathList = pathList;
            return this;
        }

        /**
         * Folder under external storage for photos taken and crops made.
         */
        public Builder filePath(String filePath) {
            config.filePath = filePath;
            return this;
        }

        public Builder showCamera() {
            config.showCamera = true;
            return this;
        }

        public Builder requestCode(int requestCode) {
            config.requestCode = requestCode;
            return this;
        }

        public ImageConfig build() {
            return config;
        }
    }
}
