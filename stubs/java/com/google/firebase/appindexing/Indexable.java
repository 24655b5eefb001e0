// Stand-in for the Firebase class com.google.firebase.appindexing.Indexable, written for this
// project (own code, not taken from Google's sources).
package com.google.firebase.appindexing;

/** A piece of content to put in the on-device index; image and description may be null. */
public final class Indexable {
    public final String name;
    public final String url;
    public final String image;
    public final String description;
    public final boolean worksOffline;

    private Indexable(Builder builder) {
        this.name = builder.name;
        this.url = builder.url;
        this.image = builder.image;
        this.description = builder.description;
        this.worksOffline = builder.metadata != null && builder.metadata.worksOffline;
    }

    @Override
    public String toString() {
        return "Indexable{name=" + name + ", url=" + url + ", image=" + image
                + ", description=" + description + ", worksOffline=" + worksOffline + "}";
    }

    /** Facts about an indexed item. */
    public static final class Metadata {
        private Metadata() {
        }

        public static final class Builder {
            private boolean worksOffline;

            public Builder setWorksOffline(boolean worksOffline) {
                this.worksOffline = worksOffline;
                return this;
            }
        }
    }

    public static final class Builder {
        private String name;
        private String url;
        private String image;
        private String description;
        private Metadata.Builder metadata;

        public Builder setMetadata(Metadata.Builder metadata) {
            this.metadata = metadata;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setImage(String image) {
            this.image = image;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        /**
         * This stub does not check that a name and URL were set, although Firebase requires both
         * on an Indexable, so a build without them still succeeds here.
         */
        public Indexable build() {
            return new Indexable(this);
        }
    }
}
