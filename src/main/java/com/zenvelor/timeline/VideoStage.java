/*
 * Turns one video resource into a timeline stage that supplies picture textures and audio frames.
 * The constructor reads the resource's path and metadata, works out the trimmed source range and
 * the stage length, and opens two grabbers on the same file: one for pictures and one for audio.
 * Frames go into two FrameSegment buffers used in turn. grabFrames fills grabSegment, render hands
 * out renderSegment, and each call flips only its own pointer. onAdded primes both buffers through
 * initStage, and afterRender refills one after every render. grabFrames and release share the
 * object lock and the releasePending flag.
 */
package com.zenvelor.timeline;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import com.zenvelor.core.EntityGeneratorProtocol;
import com.zenvelor.core.IGrabber;
import com.zenvelor.core.codec.YUVToRGBTexture;
import com.zenvelor.core.other.CodeMessageException;
import com.zenvelor.core.recorder.BaseFrame;
import com.zenvelor.core.struct.AudioInfo;
import com.zenvelor.core.struct.ExportInfo;
import com.zenvelor.core.struct.FrameSegment;
import com.zenvelor.core.struct.PercentageStruct;
import com.zenvelor.core.struct.RenderContext;
import com.zenvelor.core.struct.RenderContextHelper;
import com.zenvelor.core.struct.TextureBundle;
import com.zenvelor.core.util.JsonUtil;

import org.json.JSONObject;

public class VideoStage extends BaseStage {

    /**
     * Filled from the video resource that matches resourceId, and passed to both grabbers as their
     * source.
     */
    protected String videoPath;
    protected double videoLength;
    /**
     * Milliseconds into the source where playback begins, taken from start_point; it ranges from 0
     * to duration.
     */
    protected long startOffset;
    protected boolean lengthIsPercentage;
    protected boolean fromEnd = false;
    protected double startPointValue;
    protected boolean startPointIsPercentage = false;
    protected int videoWidth = 0;
    protected int videoHeight = 0;
    protected int orientation = 0;
    protected long duration = 0;
    private int pendingIndex = -1;
    /**
     * One bundle reused for every frame: initStage sets its size and orientation, and render
     * passes it to the converter and then to the render context.
     */
    private final TextureBundle mTextureBundle = new TextureBundle(-1, 0, 0, 0);

    private YUVToRGBTexture yuvToRgbTexture;

    private IGrabber videoGrabber;
    private IGrabber audioGrabber;

    /**
     * True only while a grabFrames call is running; release reads it to choose between releasing
     * now and deferring.
     */
    private volatile boolean grabbing = false;
    private volatile boolean releasePending = false;
    private int grabCycle = 1;

    /**
     * Two alternating buffers, so one can be rendered while the other is filled; both start
     * cleared and clearSegments resets both pointers to A.
     */
    private final FrameSegment frameSegmentA = new FrameSegment();
    private final FrameSegment frameSegmentB = new FrameSegment();
    private FrameSegment renderSegment = frameSegmentA;
    private FrameSegment grabSegment = frameSegmentA;

    private final FrameReleaser frameReleaser = FrameReleaser.getInstance();
    private final RenderContextHelper renderContextHelper = RenderContextHelper.getInstance(this);
    private long lastTimestamp = 0;

    BaseFrame currentFrame;

    /**
     * The order of these calls matters: parseResource must set resourceId before loadVideoInfo
     * looks up the video, and loadVideoInfo must set videoLength before parseLength can use it as
     * the default. startGrabbers needs videoPath and orientation from loadVideoInfo, and the
     * texture converter needs the metadata size.
     */
    public VideoStage(JSONObject jsonObject) throws Exception {
        inputJson = jsonObject;
        parseStage(jsonObject);
        parseResource(jsonObject);
        loadVideoInfo(jsonObject);

        if (!JsonUtil.hasParameter(jsonObject, "timeline")) {
            throw new CodeMessageException(197134, "Stage没有timeline属性");
        }

        parseBase(jsonObject);
        parseStartPoint(jsonObject);
        parseLength(jsonObject);
        startGrabbers();

        yuvToRgbTexture = new YUVToRGBTexture(true, orientation);
        yuvToRgbTexture.setWidthAndHeight(videoWidth, videoHeight);

        // Both segments carry the stage identity, so whichever one render returns is tagged with
        // this stage.
        frameSegmentA.stageName = this.stageName;
        frameSegmentA.stageId = this.stageId;
        frameSegmentB.stageName = this.stageName;
        frameSegmentB.stageId = this.stageId;
    }

    @Override
    protected void parseResource(JSONObject jsonObject) throws Exception {
        resourceType = "video";
        resourceId = JsonUtil.getParameterFromJson(jsonObject, "resource_id", "");
    }

    /**
     * Resolves the file path, reads duration, size and rotation through MediaMetadataRetriever,
     * then checks and converts the start point and clip length from the JSON into milliseconds.
     */
    private void loadVideoInfo(JSONObject jsonObject) throws Exception {
        VideoResource video = ResourceManager.getInstance().getVideo(resourceId);

        if (video != null && !TextUtils.isEmpty(video.path)) {
            videoPath = video.path;
        } else {
            throw new CodeMessageException(197122, "Video资源或输入路径为空，请检查Json。");
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            try {
                retriever.setDataSource(videoPath);
            } catch (IllegalArgumentException e) {
                throw new CodeMessageException(197123, "视频输入原路径解析出错：" + videoPath);
            }
            duration = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            videoWidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            orientation = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } finally {
            // The finally block releases the retriever even when setDataSource or a parse throws.
            retriever.release();
        }
        // Maps negative rotations into 0 to 359, so -90 becomes 270 while 90 stays 90; initStage
        // compares against 90 and 270 only.
        orientation = (orientation + 360) % 360;

        if (duration <= 0 || videoWidth <= 0 || videoHeight <= 0) {
            throw new CodeMessageException(197124, "Video资源解析出错，Duration：" +
                    duration + "，Width：" + videoWidth + "，Height：" + videoHeight);
        }

        reservedTime = duration;

        fromEnd = JsonUtil.getParameterFromJson(jsonObject,
                "from_end",
                new Boolean(false));
        String start_point = JsonUtil.getParameterFromJson(jsonObject, "start_point", "0");
        PercentageStruct startPointStruct = JsonUtil.parsePercentage(start_point);
        startPointValue = startPointStruct.value;
        startPointIsPercentage = startPointStruct.isPercentage;

        if (startPointIsPercentage) {
            // A percentage start must lie in [0, 100). Starting at 100% would leave nothing to
            // play, while an absolute start may equal the duration.
            if (startPointValue < 0 || startPointValue >= 100) {
                throw new CodeMessageException(197125, "videoStartPoint不合法，videoStartPoint：" +
                        startPointValue + "%");
            }

            // Example: a duration of 10000 ms and a start_point of "25%" give an offset of 10000 *
            // 25 / 100 = 2500 ms.
            startOffset = (long) ((double) duration * startPointValue / 100);
        } else {
            if (startPointValue < 0 || startPointValue > duration) {
                throw new CodeMessageException(197125, "videoStartPoint不合法，videoStartPoint：" +
                        startPointValue + "，videoDuration：" + duration);
            }

            startOffset = (long) startPointValue;
        }

        String length = JsonUtil.getParameterFromJson(jsonObject, "length", "0");
        PercentageStruct lengthStruct = JsonUtil.parsePercentage(length);
        videoLength = lengthStruct.value;
        lengthIsPercentage = lengthStruct.isPercentage;

        // The length defaults to "0", so leaving out length in the JSON fails here.
        if (videoLength <= 0) {
            throw new CodeMessageException(197126, "videoLength = " + videoLength +
                    "，无效，videoLength长度或百分比必须大于零。");
        }

        if (lengthIsPercentage) {
            if (videoLength > 100) {
                throw new CodeMessageException(197126, "videoLength = " + videoLength +
                        "%，无效，videoLength百分比不可超过100%");
            } else {
                // Example: a length of "50%" on a 10000 ms video becomes 5000 ms; the cast drops
                // any fraction.
                videoLength = (long) ((double) videoLength * duration / 100);
            }
        } else {
            videoLength = (long) videoLength;
        }

        // Clamp the length so it does not run past the end of the video
        if (startOffset + videoLength > duration) {
            // Example: duration 10000, startOffset 8000 and length 5000 give 8000 + 5000 > 10000,
            // so the length becomes 2000.
            videoLength = duration - startOffset;
        }
    }

    /**
     * Reads the stage's own length from the timeline object. When it is missing, the trimmed clip
     * length is used and applied at once as the absolute length. Otherwise the parsed value and
     * its percentage flag are stored, and only positive values are accepted.
     */
    @Override
    protected void parseLength(JSONObject jsonObject) throws Exception {
        JSONObject timelineObject = jsonObject.getJSONObject("timeline");
        String length = JsonUtil.getParameterFromJson(timelineObject, "length", "");

        if (TextUtils.isEmpty(length)) {
            // 如果没有设置length属性，视频长度为videoLength
            this.length = videoLength;
            isLengthPercentage = false;
            setAbsoluteLength((long) videoLength);
        } else {
            PercentageStruct lengthStruct = JsonUtil.parsePercentage(length);
            this.length = lengthStruct.value;
            isLengthPercentage = lengthStruct.isPercentage;

            if (this.length <= 0) {
                throw new CodeMessageException(131333, "Length非法，length = " + this.length +
                        "无效，其长度或百分比必须大于零。");
            }
        }
    }

    /**
     * Creates both grabbers through the registered FFmpegGrabber generator on the same path. The
     * video grabber has only pictures enabled, and the audio grabber has only audio, at 44100 Hz.
     * The null checks keep repeat calls from opening them a second time.
     */
    private void startGrabbers() throws Exception {

        EntityGeneratorProtocol.EntityGenerator generator = EntityGeneratorProtocol.getGenerator("FFmpegGrabber");
        if (generator == null) {
            throw new CodeMessageException(197129,
                    "无法找到FFmpegGrabber，请确认已经引用了codec库，并进行了注册");
        }

        if (videoGrabber == null) {
            videoGrabber = (IGrabber) generator.generateEntity(videoPath);
            if (videoGrabber != null) {
                videoGrabber.setImageMode(0);
                videoGrabber.setAudioChannels(2);
                videoGrabber.setOrientation(orientation);
                videoGrabber.setSampleFormat(6);
                videoGrabber.setGrabEnable(true, false);
                videoGrabber.start();
            } else {
                throw new CodeMessageException(197130, "无法生成FFmpegGrabber对象");
            }
        }

        if (audioGrabber == null) {
            audioGrabber = (IGrabber) generator.generateEntity(videoPath);
            if (audioGrabber != null) {
                audioGrabber.setImageMode(2);
                audioGrabber.setAudioChannels(2);
                audioGrabber.setOrientation(orientation);
                audioGrabber.setSampleRate(44100);
                audioGrabber.setSampleFormat(6);
                audioGrabber.setGrabEnable(false, true);
                audioGrabber.start();
            } else {
                throw new CodeMessageException(197130, "无法生成FFmpegGrabber对象");
            }
        }
    }

    /**
     * Rewinds everything to the stage start and primes both buffers, then sizes the texture from
     * the first decoded picture and the output size. It always returns true.
     */
    private boolean initStage(RenderContext renderContext) {
        currentTime = absoluteStartPoint;
        resetGrabbers();
        clearSegments();
        // Two grabs, because each successful grab fills grabSegment and then flips it. The first
        // fills A and the second fills B, leaving grabSegment back on A.
        grabFrames(renderContext);
        grabFrames(renderContext);

        int imageWidth = videoGrabber.getImageWidth();
        int imageHeight = videoGrabber.getImageHeight();
        int textureWidth;
        int textureHeight;

        // A 90 or 270 degree rotation swaps the decoded width and height, so the texture matches
        // the upright picture.
        if (orientation == 90 || orientation == 270) {
            textureWidth = imageHeight;
            textureHeight = imageWidth;
        } else {
            textureWidth = imageWidth;
            textureHeight = imageHeight;
        }

        // The texture is scaled to cover the output while keeping the video ratio. Example: video
        // 1920x1080 (ratio 1.778) on a 720x1280 output (0.5625) takes the first else branch,
        // giving height 1280 and width round(1280 * 1.778) = 2276.
        if (outputWidth > 0 && outputHeight > 0) {

            float videoRatio = (float) textureWidth / textureHeight;
            float outputRatio = (float) outputWidth / outputHeight;

            if (outputRatio == videoRatio) {
                textureWidth = outputWidth;
                textureHeight = outputHeight;
            } else if (outputRatio < videoRatio) {
                textureHeight = outputHeight;
                textureWidth = Math.round(textureHeight * videoRatio);
            } else if (outputRatio > videoRatio) {
                // Example: video 1080x1920 (0.5625) on a 1280x720 output (1.778) gives width 1280
                // and height round(1280 / 0.5625) = 2276.
                textureWidth = outputWidth;
                textureHeight = Math.round(textureWidth / videoRatio);
            }
        }

        mTextureBundle.width = textureWidth;
        mTextureBundle.height = textureHeight;
        mTextureBundle.orientation = videoGrabber.getOrientation();

        return true;
    }

    /**
     * Restarts both grabbers and seeks them to startOffset. Exceptions are printed and swallowed,
     * and grabCycle is reset either way.
     */
    private void resetGrabbers() {

        try {
            videoGrabber.restart();
            audioGrabber.restart();

            if (startOffset != 0) {
                videoGrabber.setTimestamp(startOffset);
                // The audio grabber has both streams enabled only around the seek, and is then set
                // back to audio only.
                audioGrabber.setGrabEnable(true, true);
                audioGrabber.setTimestamp(startOffset);
                audioGrabber.setGrabEnable(false, true);
                // Seeding the last timestamps with the offset makes the first lastGap measure from
                // the start point, not from zero.
                grabSegment.lastVideoTimeStamp = startOffset;
                grabSegment.lastAudioTimeStamp = startOffset;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        grabCycle = 1;
    }

    /**
     * Drains each segment's audio queue, releasing each polled frame, then releases its video
     * frame and clears it. Both pointers end on segment A.
     */
    private void clearSegments() {
        BaseFrame audio = null;

        do {
            if (audio != null) {
                frameReleaser.release(audio);
            }
            audio = frameSegmentA.audioQueue.poll();
        } while (audio != null);

        if (frameSegmentA.videoFrame != null) {
            frameReleaser.release(frameSegmentA.videoFrame);
            frameSegmentA.videoFrame = null;
        }

        frameSegmentA.clear();

        // audio is null again after the first loop ends, so this loop also skips the release on
        // its first pass.
        do {
            if (audio != null) {
                frameReleaser.release(audio);
            }
            audio = frameSegmentB.audioQueue.poll();
        } while (audio != null);

        if (frameSegmentB.videoFrame != null) {
            frameReleaser.release(frameSegmentB.videoFrame);
            frameSegmentB.videoFrame = null;
        }

        frameSegmentB.clear();

        renderSegment = frameSegmentA;
        grabSegment = frameSegmentA;
    }

    /**
     * Fills grabSegment with one video frame plus the audio up to 100 ms past it, then flips
     * grabSegment. It returns false when a grab is already running, when neither segment reports
     * cleared, or on failure.
     */
    private synchronized boolean grabFrames(RenderContext renderContext) {

        if (grabbing) {
            return false;
        }

        if (!frameSegmentA.isCleared() && !frameSegmentB.isCleared()) {
            return false;
        }

        grabbing = true;

        if (videoGrabber != null) {
            try {
                BaseFrame frame = EntityGeneratorProtocol.generateEntity("Frame");
                if (frame == null) {
                    return false;
                }

                Object[] params = new Object[1];
                boolean result;
                int loopTimes = 0;

                // Skip non-video frames and, at most three times, video frames that are still too early
                while (true) {
                    result = videoGrabber.grabFrame(frame);
                    if (!result) {
                        Log.d("VideoStage", "Stage 抓取失败");
                        break;
                    }

                    // A video frame is kept once its timestamp plus 60 ms reaches the render
                    // position, or once loopTimes passes 2. Example: with a render position of
                    // 1000, a frame at 930 (990) is skipped and one at 950 (1010) is kept.
                    // Non-video frames never count toward loopTimes.
                    if (frame.hasVideoFrame()) {
                        if (frame.getTimeStamp() + 60 >= renderContext.getRenderAbsoluteDur() || loopTimes > 2) {
                            // The first kept frames are copied into new Frame objects stored in
                            // empty slots. Once both slots hold one, the grab segment's existing
                            // frame is overwritten with copyFrame instead.
                            if (frameSegmentA.videoFrame == null || frameSegmentB.videoFrame == null) {
                                params[0] = frame;
                                currentFrame = EntityGeneratorProtocol.generateEntity("Frame", params);

                                if (frameSegmentA.videoFrame == null) {
                                    frameSegmentA.videoFrame = currentFrame;
                                } else {
                                    frameSegmentB.videoFrame = currentFrame;
                                }

                            } else {
                                currentFrame = grabSegment.videoFrame;
                                currentFrame.copyFrame(frame, false);
                            }

                            grabSegment.videoFrame = currentFrame;
                            // Example: a previous frame at 1000 and this one at 1040 give a
                            // lastGap of 40; getFrameDeltaTime reports this value.
                            grabSegment.lastGap = currentFrame.getTimeStamp() - grabSegment.lastVideoTimeStamp;
                            grabSegment.lastVideoTimeStamp = currentFrame.getTimeStamp();
                            break;
                        }
                        loopTimes++;
                    }
                }

                // Audio is pulled until its timestamp reaches the video timestamp plus 100 ms, or
                // a grab fails. Each grabbed frame is copied, and copies without audio are
                // released at once.
                if (result) {
                    boolean audioResult;
                    do {
                        audioResult = audioGrabber.grabFrame(frame);
                        if (!audioResult) {
                            Log.d("VideoStage", "Stage 抓取音频失败");
                            break;
                        }

                        params[0] = frame;
                        BaseFrame audioFrame = EntityGeneratorProtocol.generateEntity("Frame", params);

                        if (audioFrame.hasAudioFrame()) {

                            // Moves the source time onto the timeline. Example: startOffset 2000,
                            // absoluteStartPoint 5000 and an audio timestamp of 2300 give 5300.
                            audioFrame.setAbsoluteTimeStamp(audioFrame.getTimeStamp() - startOffset + absoluteStartPoint);
                            grabSegment.audioQueue.offer(audioFrame);
                            grabSegment.lastAudioTimeStamp = audioFrame.getTimeStamp();
                        } else {
                            frameReleaser.release(audioFrame);
                        }
                    } while (audioResult && grabSegment.lastAudioTimeStamp < grabSegment.lastVideoTimeStamp + 100);
                }

                // The scratch frame is only a grab target; every kept frame is a copy, so it can
                // be released here.
                frameReleaser.release(frame);

                // Without an audio stream, empty audio frames fill the time from currentTime up to
                // the video frame's timeline time, in steps of 23.256 ms. Example: currentTime
                // 5000 and a frame mapped to 5100 add frames at 5000, 5023, 5046, 5069 and 5093.
                // currentTime carries over into the next call.
                if (!videoGrabber.hasAudioStream() && grabSegment.videoFrame != null) {

                    do {
                        if (currentTime > grabSegment.videoFrame.getTimeStamp() - startOffset + absoluteStartPoint) {
                            break;
                        }

                        EmptyAudioFrame audioFrame = new EmptyAudioFrame();
                        audioFrame.setTimeStamp((long) currentTime);
                        audioFrame.setAbsoluteTimeStamp((long) currentTime);
                        grabSegment.audioQueue.offer(audioFrame);

                        currentTime = currentTime + 23.256F;

                    } while (true);
                }

                if (result) {
                    // The flip happens only after a successful video grab. The last video
                    // timestamp is copied to the other segment so that its lastGap continues the
                    // sequence.
                    if (grabSegment == frameSegmentA) {
                        frameSegmentB.lastVideoTimeStamp = grabSegment.lastVideoTimeStamp;
                        grabSegment = frameSegmentB;
                    } else {
                        frameSegmentA.lastVideoTimeStamp = grabSegment.lastVideoTimeStamp;
                        grabSegment = frameSegmentA;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On this path, and on the early null-frame return, the finally block still clears
                // grabbing, but grabCycle and the pending release below are skipped.
                return false;
            } finally {
                grabbing = false;
            }
        }

        grabCycle++;
        grabbing = false;

        // A release that release() deferred through releasePending is carried out here, once this
        // grab is done.
        if (releasePending) {

            videoGrabber.release();
            videoGrabber = null;

            audioGrabber.release();
            audioGrabber = null;
        }

        return true;
    }

    @Override
    public void onAdded(RenderContext renderContext) {
        initStage(renderContext);
    }

    @Override
    public void beforeRender(RenderContext renderContext) {
        // 不做任何处理
    }

    /**
     * Returns the segment to play now, after uploading its YUV picture as this stage's texture
     * when it has one. It then points renderSegment at the other buffer and stamps the returned
     * segment with the render timestamp.
     */
    @Override
    public FrameSegment render(RenderContext renderContext) {

        FrameSegment usedSegment = renderSegment;

        if (usedSegment.videoFrame != null) {

            yuvToRgbTexture.setData(usedSegment.videoFrame.getYUVData());

            // The converter gets the metadata size of the source, while the bundle carries the
            // fitted texture size from initStage.
            yuvToRgbTexture.onRender(mTextureBundle, videoWidth, videoHeight);
            renderContextHelper.setTexture(renderContext, "stage", stageId, mTextureBundle);
        }

        if (renderSegment == frameSegmentA) {
            renderSegment = frameSegmentB;
        } else {
            renderSegment = frameSegmentA;
        }

        usedSegment.frameAbsoluteTimestamp = renderContext.getTimestamp();
        return usedSegment;
    }

    @Override
    public void afterRender(RenderContext renderContext) {
        // Refills the buffer that was just handed out, so each render is followed by one grab
        // attempt.
        grabFrames(renderContext);
    }

    @Override
    public void onRemoved(RenderContext renderContext) {

        // The grabbers are stopped but not released; release() releases them.
        if (videoGrabber != null) {
            videoGrabber.stop();
        }

        if (audioGrabber != null) {
            audioGrabber.stop();
        }

        clearSegments();
    }

    @Override
    public long getFrameDeltaTime() {
        // The gap belongs to the segment that render will hand out next.
        return renderSegment.lastGap;
    }

    @Override
    public AudioInfo getAudioInfo() {
        AudioInfo audioInfo = new AudioInfo();
        audioInfo.stageId = stageId;

        // Sample rate comes from the audio grabber, which was set to 44100, while channels and
        // format come from the video grabber; nothing is filled once the video grabber is gone.
        if (videoGrabber != null) {
            audioInfo.sampleRate = audioGrabber.getSampleRate();
            audioInfo.audioChannels = videoGrabber.getAudioChannels();
            audioInfo.audioFormat = videoGrabber.getSampleFormat();
        }

        return audioInfo;
    }

    @Override
    public ExportInfo getExportInfo() {
        ExportInfo exportInfo = new ExportInfo();

        if (videoGrabber != null) {
            exportInfo.videoOutputWidth = videoGrabber.getImageWidth();
            exportInfo.videoOutputHeight = videoGrabber.getImageHeight();
            exportInfo.sampleAudioRateInHz = videoGrabber.getSampleRate();
            exportInfo.audioChannels = videoGrabber.getAudioChannels();
            exportInfo.frameRate = videoGrabber.getFrameRate();
        }

        return exportInfo;
    }

    @Override
    public double getFrameRate() {
        // Falls back to 25 once the video grabber has been released.
        return videoGrabber != null ? videoGrabber.getFrameRate() : 25;
    }

    @Override
    public void setAbsoluteStartPoint(long absoluteStartPoint) {
        super.setAbsoluteStartPoint(absoluteStartPoint);
        // Both segments store the start point, since either one may be the segment render returns.
        frameSegmentA.stageAbsoluteStartPoint = absoluteStartPoint;
        frameSegmentB.stageAbsoluteStartPoint = absoluteStartPoint;
    }

    @Override
    public void setAbsoluteLength(long absoluteLength) {
        super.setAbsoluteLength(absoluteLength);
        frameSegmentA.stageAbsoluteLength = absoluteLength;
        frameSegmentB.stageAbsoluteLength = absoluteLength;
    }

    /**
     * Holds the same lock as grabFrames, so a running grab finishes before the grabbers are
     * released; the texture is released at once after that.
     */
    @Override
    public synchronized void release() {
        if (videoGrabber != null && !grabbing) {
            videoGrabber.release();
            videoGrabber = null;

            audioGrabber.release();
            audioGrabber = null;
        } else {
            releasePending = true;
        }

        yuvToRgbTexture.release();
    }

    public static class VideoStageGenerator implements EntityGeneratorProtocol.EntityGenerator {

        @Override
        public <ENTITY> ENTITY generateEntity(Object... args) throws Exception {
            // args[0] must be the stage's JSONObject; the constructor does all parsing and grabber
            // setup.
            return (ENTITY) new VideoStage((JSONObject) args[0]);
        }

        @Override
        public <RESULT> RESULT invokeStaticMethod(String method, Object... args) throws Exception {
            // No static methods are offered; every call returns null.
            return null;
        }

    }
}
