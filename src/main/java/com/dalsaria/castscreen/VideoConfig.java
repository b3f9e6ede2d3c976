/*
 * Immutable encoder settings. The builder defaults to 1080x1920 "video/avc", and create() returns
 * exactly those defaults. CodecCapability.createVideoCodec reads width, height, mime and fps from
 * it.
 */
package com.dalsaria.castscreen;

/**
 * Width, height and MIME type come from the builder. The bitrate range, frame rate and key-frame
 * interval are fixed here, whatever the builder holds.
 */
public final class VideoConfig {
    public final int width;
    public final int height;
    public final int minBps;

    public final int maxBps;

    public final int fps;

    public final int iFrameInterval;

    public final String mime;

    public VideoConfig(VideoConfig.VideoConfigBuilder builder) {
        this.height = VideoConfig.VideoConfigBuilder.getHeight(builder);
        this.width = VideoConfig.VideoConfigBuilder.getWidth(builder);
        // createVideoCodec ignores this range and derives the bitrate from width and height
        // instead.
        this.minBps = 400;
        this.maxBps = 1500;
        // Also sets the encoder's maximum frame rate and the 41666-microsecond repeat delay in
        // createVideoCodec.
        this.fps = 24;
        this.iFrameInterval = 1;
        this.mime = builder.mime;
    }

    public static VideoConfig create() {
        VideoConfig.VideoConfigBuilder builder = new VideoConfig.VideoConfigBuilder();
        return new VideoConfig(builder);
    }

    @Override
    public final String toString() {
        // maxHeight and maxWidth are printed as a fixed 0; there are no such fields.
        StringBuilder sb = (new StringBuilder()).append("VideoConfiguration{height=").append(this.height).append(", width=").append(this.width).append(", maxHeight=").append(0).append(", maxWidth=").append(0).append(", minBps=").append(this.minBps);
        return sb.append(", maxBps=").append(this.maxBps).append(", fps=").append(this.fps).append(", ifi=").append(this.iFrameInterval).append(", mime=\'").append(this.mime).append("\'}").toString();
    }

    public static final class VideoConfigBuilder {
        /**
         * The defaults are portrait: 1080 wide and 1920 tall.
         */
        public int height = 1920;
        public int width = 1080;
        public String mime = "video/avc";

        /**
         * These getters return the builder's public fields unchanged.
         */
        public static int getHeight(VideoConfigBuilder builder) {
            return builder.height;
        }

        public static int getWidth(VideoConfigBuilder builder) {
            return builder.width;
        }
    }
}
