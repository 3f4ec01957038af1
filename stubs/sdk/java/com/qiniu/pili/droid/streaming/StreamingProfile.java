// Stand-in for Qiniu PLDroid streaming com.qiniu.pili.droid.streaming.StreamingProfile (not served):
// the publish URL and encoding settings of a stream, kept as set. MediaStreamingManager reads the
// publish URL, the status interval and the encoding figures from it.
package com.qiniu.pili.droid.streaming;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Only the publish URL, the preferred size, the size level, the AV profile, the bitrate adjust
 * mode, the adaptive maximum and the status config are read back. The other settings are stored
 * only and change nothing here, unlike the SDK, whose encoder and sender use them.
 */
public class StreamingProfile {
    /** Encoding sizes (16:9) of the encoding size levels 0 to 4. */
    private static final int[][] LEVEL_SIZES = {{424, 240}, {848, 480}, {960, 544}, {1280, 720}, {1920, 1088}};
    /** Figures used when the profile names none: camera frame rate, video and audio bit rates. */
    private static final int DEFAULT_FPS = 30;
    private static final int DEFAULT_VIDEO_BITRATE = 1000 * 1024;
    private static final int DEFAULT_AUDIO_BITRATE = 48 * 1024;
    private static final int DEFAULT_SAMPLE_RATE = 44100;

    private String publishUrl;
    private boolean quicEnable;
    private int preferredWidth;
    private int preferredHeight;
    private AVProfile avProfile;
    private ENCODING_ORIENTATION encodingOrientation;
    private EncoderRCModes encoderRCMode;
    private boolean fpsControllerEnable;
    private YuvFilterMode yuvFilterMode;
    private BitrateAdjustMode bitrateAdjustMode;
    private int audioQuality;
    private int videoQuality;
    private int encodingSizeLevel = 3;
    private int adaptiveMinBitrate;
    private int adaptiveMaxBitrate;
    private Object dnsManager;
    private StreamStatusConfig streamStatusConfig;
    private SendingBufferProfile sendingBufferProfile;

    public StreamingProfile setPublishUrl(String url) throws URISyntaxException {
        if (url != null) {
            new URI(url);
        }
        this.publishUrl = url;
        return this;
    }

    public StreamingProfile setQuicEnable(boolean enable) {
        this.quicEnable = enable;
        return this;
    }

    public StreamingProfile setPreferredVideoEncodingSize(int width, int height) {
        this.preferredWidth = width;
        this.preferredHeight = height;
        return this;
    }

    public StreamingProfile setAVProfile(AVProfile avProfile) {
        this.avProfile = avProfile;
        return this;
    }

    public StreamingProfile setEncodingOrientation(ENCODING_ORIENTATION orientation) {
        this.encodingOrientation = orientation;
        return this;
    }

    public StreamingProfile setEncoderRCMode(EncoderRCModes mode) {
        this.encoderRCMode = mode;
        return this;
    }

    public StreamingProfile setFpsControllerEnable(boolean enable) {
        this.fpsControllerEnable = enable;
        return this;
    }

    public StreamingProfile setYuvFilterMode(YuvFilterMode mode) {
        this.yuvFilterMode = mode;
        return this;
    }

    public StreamingProfile setBitrateAdjustMode(BitrateAdjustMode mode) {
        this.bitrateAdjustMode = mode;
        return this;
    }

    public StreamingProfile setAudioQuality(int quality) {
        this.audioQuality = quality;
        return this;
    }

    public StreamingProfile setVideoQuality(int quality) {
        this.videoQuality = quality;
        return this;
    }

    public StreamingProfile setEncodingSizeLevel(int level) {
        this.encodingSizeLevel = level;
        this.preferredWidth = 0;
        this.preferredHeight = 0;
        return this;
    }

    public StreamingProfile setVideoAdaptiveBitrateRange(int minBitrate, int maxBitrate) {
        this.adaptiveMinBitrate = minBitrate;
        this.adaptiveMaxBitrate = maxBitrate;
        return this;
    }

    /** dnsManager: the resolver the app hands over (any object); kept only. */
    public StreamingProfile setDnsManager(Object dnsManager) {
        this.dnsManager = dnsManager;
        return this;
    }

    public StreamingProfile setStreamStatusConfig(StreamStatusConfig config) {
        this.streamStatusConfig = config;
        return this;
    }

    public StreamingProfile setSendingBufferProfile(SendingBufferProfile profile) {
        this.sendingBufferProfile = profile;
        return this;
    }

    /** The preferred encoding size if one was set, else the size of the encoding size level. */
    public VideoEncodingSize getVideoEncodingSize(CameraStreamingSetting.PREVIEW_SIZE_RATIO ratio) {
        // The ratio argument is ignored, so the 16:9 sizes are always given, where the SDK picks
        // sizes by the ratio passed.
        if (preferredWidth > 0 && preferredHeight > 0) {
            return new VideoEncodingSize(preferredWidth, preferredHeight);
        }
        int level = Math.max(0, Math.min(LEVEL_SIZES.length - 1, encodingSizeLevel));
        return new VideoEncodingSize(LEVEL_SIZES[level][0], LEVEL_SIZES[level][1]);
    }

    String getPublishUrl() {
        return publishUrl;
    }

    int getStatusIntervalSec() {
        return streamStatusConfig == null ? 3 : Math.max(1, streamStatusConfig.intervalSec);
    }

    /** The figures of a stream sent with this profile. */
    StreamStatus currentStatus() {
        // These figures are computed from the profile rather than measured, so they stay fixed for
        // the whole stream, unlike the SDK's live figures. With nothing set they are 30 video fps,
        // 44100 / 1024 = 43 audio fps and 1024000 + 49152 = 1073152 bit/s. An AVProfile overrides
        // both bit rates, even in Auto mode.
        StreamStatus status = new StreamStatus();
        int videoBitrate = DEFAULT_VIDEO_BITRATE;
        if (bitrateAdjustMode == BitrateAdjustMode.Auto && adaptiveMaxBitrate > 0) {
            videoBitrate = adaptiveMaxBitrate;
        }
        int audioBitrate = DEFAULT_AUDIO_BITRATE;
        int sampleRate = DEFAULT_SAMPLE_RATE;
        status.videoFps = DEFAULT_FPS;
        if (avProfile != null) {
            status.videoFps = avProfile.video.fps;
            videoBitrate = avProfile.video.bitrate;
            audioBitrate = avProfile.audio.bitrate;
            sampleRate = avProfile.audio.sampleRate;
        }
        status.audioFps = sampleRate / 1024;
        status.totalAVBitrate = videoBitrate + audioBitrate;
        return status;
    }

    public enum H264Profile {
        BASELINE, MAIN, HIGH
    }

    public enum ENCODING_ORIENTATION {
        LAND
    }

    public enum EncoderRCModes {
        QUALITY_PRIORITY
    }

    public enum YuvFilterMode {
        Box
    }

    public enum BitrateAdjustMode {
        Manual, Auto
    }

    public static class AudioProfile {
        final int sampleRate;
        final int bitrate;

        public AudioProfile(int sampleRate, int bitrate) {
            this.sampleRate = sampleRate;
            this.bitrate = bitrate;
        }
    }

    public static class VideoProfile {
        final int fps;
        final int bitrate;
        final int fpsMax;
        final H264Profile h264Profile;

        public VideoProfile(int fps, int bitrate, int fpsMax, H264Profile h264Profile) {
            this.fps = fps;
            this.bitrate = bitrate;
            this.fpsMax = fpsMax;
            this.h264Profile = h264Profile;
        }
    }

    public static class AVProfile {
        final VideoProfile video;
        final AudioProfile audio;

        public AVProfile(VideoProfile video, AudioProfile audio) {
            this.video = video;
            this.audio = audio;
        }
    }

    public static class StreamStatusConfig {
        final int intervalSec;

        public StreamStatusConfig(int intervalSec) {
            this.intervalSec = intervalSec;
        }
    }

    public static class SendingBufferProfile {
        final float lowThreshold;
        final float highThreshold;
        final float durationLimit;
        final long timeoutMs;

        public SendingBufferProfile(float lowThreshold, float highThreshold, float durationLimit, long timeoutMs) {
            this.lowThreshold = lowThreshold;
            this.highThreshold = highThreshold;
            this.durationLimit = durationLimit;
            this.timeoutMs = timeoutMs;
        }
    }

    public static class StreamStatus {
        public int videoFps;
        public int audioFps;
        public int totalAVBitrate;
    }

    public static class VideoEncodingSize {
        public int width;
        public int height;

        VideoEncodingSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
