// Stand-in for the large-image library's LargeImageInfo (not served by any registry here): holds the
// image URL that LargeDraweeView shows. See README.
package me.relex.largeimage;

public class LargeImageInfo {
    private final String imageUrl;

    private LargeImageInfo(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public static class Builder {
        private String imageUrl;

        public Builder imageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public LargeImageInfo build() {
            return new LargeImageInfo(imageUrl);
        }
    }
}
