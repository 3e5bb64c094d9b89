/*
 * A timeline stage that decodes a music file and feeds its audio frames into a FrameSegment on
 * each render call. The constructor parses the stage JSON, measures the audio with
 * MediaMetadataRetriever, works out the start offset and length, and starts the grabber registered
 * as FFmpegGrabber for stereo at 44100 Hz. onAdded() rewinds the grabber to the start offset.
 * render() then grabs frames until their timeline time passes the render position plus 500 ms,
 * moving each timestamp onto the timeline. onRemoved() stops the grabber and passes queued frames
 * to FrameReleaser. Every render call returns the same segment object.
 */
package com.zenvelor.timeline;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import com.zenvelor.core.EntityGeneratorProtocol;
import com.zenvelor.core.IGrabber;
import com.zenvelor.core.other.CodeMessageException;
import com.zenvelor.core.recorder.BaseFrame;
import com.zenvelor.core.struct.AudioInfo;
import com.zenvelor.core.struct.ExportInfo;
import com.zenvelor.core.struct.FrameSegment;
import com.zenvelor.core.struct.PercentageStruct;
import com.zenvelor.core.struct.RenderContext;
import com.zenvelor.core.util.JsonUtil;

import org.json.JSONObject;

public class MusicStage extends BaseStage {
    private IGrabber grabber;
    protected long startOffset;
    protected String audioPath;
    protected double startValue;
    protected boolean startIsPercentage;
    protected boolean fromEnd = false;

    protected long lastGrabTimestamp; //单位:ms
    protected long audioDurationMs = 0;
    protected double lengthValue;
    protected boolean lengthIsPercentage;

    private final FrameSegment segment;
    private final FrameReleaser releaser;

    /**
     * The call order matters: parseResource sets resourceId for loadAudioResource, which sets
     * audioPath for prepareGrabber. Any failure throws CodeMessageException out of the
     * constructor.
     */
    public MusicStage(JSONObject jsonObject) throws Exception {
        startIsPercentage = false;
        this.segment = new FrameSegment();
        this.releaser = FrameReleaser.getInstance();
        inputJson = jsonObject;
        parseStage(jsonObject);
        parseResource(jsonObject);
        loadAudioResource(jsonObject);
        parseBase(jsonObject);
        parseStartPoint(jsonObject);
        parseLength(jsonObject);

        prepareGrabber();

        segment.stageName = stageName;
        segment.stageId = stageId;
    }

    @Override
    protected void parseStage(JSONObject stageJson) throws Exception {
        stageName = "MusicStage";
        stageId = JsonUtil.getParameterFromJson(stageJson, "id", "");
        if (TextUtils.isEmpty(stageId))
            throw new CodeMessageException(197121,
                    "StageId为空，请检查Json。");
    }

    @Override
    protected void parseResource(JSONObject stageJson) throws Exception {
        resourceId = JsonUtil.getParameterFromJson(stageJson, "resource_id", "");
    }

    @Override
    protected void parseLength(JSONObject stageJson) throws Exception {
        // timeline.length defaults to "100%", and a zero or negative value is rejected.
        JSONObject timelineObj = JsonUtil.getParameterFromJson(stageJson, "timeline", new JSONObject());
        PercentageStruct pct = JsonUtil.parsePercentage(
                JsonUtil.getParameterFromJson(timelineObj, "length", "100%"));
        length = pct.value;
        isLengthPercentage = pct.isPercentage;

        if (length <= 0) {
            throw new CodeMessageException(131333,
                    "Length非法，length = " + length + "无效，其长度或百分比必须大于零。");
        }
    }

    private void loadAudioResource(JSONObject stageJson) throws Exception {
        // Throws if the resource is not registered or has an empty path.
        AudioResource audioResource = ResourceManager.getInstance().getAudio(resourceId);
        if (audioResource == null || TextUtils.isEmpty(audioResource.path)) {
            throw new CodeMessageException(197122,
                    "Audio资源或输入路径为空，请检查Json。");
        }
        audioPath = audioResource.path;

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            try {
                mmr.setDataSource(audioPath);
            } catch (IllegalArgumentException e) {
                throw new CodeMessageException(197123,
                        "音频输入原路径解析出错：" + audioPath);
            }

            // If the duration metadata is missing, Long.valueOf throws and construction fails. The
            // finally block releases the retriever either way.
            audioDurationMs = Long.valueOf(mmr.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION));
        } finally {
            mmr.release();
        }

        if (audioDurationMs <= 0) {
            throw new CodeMessageException(197124,
                    "Audio资源解析出错，Duration：" + audioDurationMs);
        }

        // The full audio duration becomes the period that computeTargetTime wraps the render
        // position by.
        reservedTime = audioDurationMs;
        fromEnd = JsonUtil.getParameterFromJson(stageJson, "from_end", Boolean.valueOf(false));
        PercentageStruct pc = JsonUtil.parsePercentage(JsonUtil.getParameterFromJson(
                stageJson, "start_point", "0"));
        startValue = pc.value;
        startIsPercentage = pc.isPercentage;

        // A percentage start must be in [0, 100). For example, 10% of a 180000 ms file gives
        // startOffset 18000. An absolute start may be anywhere from 0 to the duration.
        if (startIsPercentage) {
            if (startValue < 0 || startValue >= 100) {
                throw new CodeMessageException(197125,
                        "audioStartPoint不合法，audioStartPoint：" + startValue + "%");
            }
            startOffset = (long) (audioDurationMs * startValue / 100);
        } else {
            if (startValue < 0 || startValue > audioDurationMs) {
                throw new CodeMessageException(197125,
                        "audioStartPoint不合法，audioStartPoint：" + startValue + "，audioDuration：" + audioDurationMs);
            }
            startOffset = (long) startValue;
        }

        PercentageStruct pct = JsonUtil.parsePercentage(
                JsonUtil.getParameterFromJson(stageJson, "length", "100%"));
        lengthValue = pct.value;
        lengthIsPercentage = pct.isPercentage;

        if (lengthValue <= 0) {
            throw new CodeMessageException(197126,
                    "audioLength = " + lengthValue + "，无效，audioLength长度或百分比必须大于零。");
        }

        if (lengthIsPercentage && lengthValue > 100) {
            throw new CodeMessageException(197126,
                    "audioLength = " + lengthValue + "%，无效，audioLength百分比不可超过100%");
        }
        // Converts the length to whole milliseconds, still stored as a double. For example, 50% of
        // 180000 ms gives 90000.
        lengthValue = lengthIsPercentage ? (long) (lengthValue * audioDurationMs / 100) : (long) lengthValue;
    }

    public String getAudioPath() {
        return audioPath;
    }

    /**
     * Fails if no FFmpegGrabber generator is registered or it yields null. The grabber is created
     * and started only once.
     */
    private void prepareGrabber() throws Exception {
        EntityGeneratorProtocol.EntityGenerator generator =
                EntityGeneratorProtocol.getGenerator("FFmpegGrabber");
        if (generator == null)
            throw new CodeMessageException(197129,
                    "无法找到FFmpegGrabber，请确认已经引用了codec库，并进行了注册");
        if (grabber == null) {
            grabber = (IGrabber) generator.generateEntity(new Object[]{audioPath});
            if (grabber == null)
                throw new CodeMessageException(197130,
                        "无法生成FFmpegGrabber对象");
            grabber.setAudioChannels(2);
            grabber.setSampleRate(44100);
            grabber.setSampleFormat(6);
            grabber.start();
        }
    }

    /**
     * Rewinds to the file start, then seeks to startOffset when it is nonzero. Failures are only
     * printed.
     */
    private void restartGrabber() {
        try {
            grabber.restart();
            if (startOffset != 0)
                grabber.setAudioTimestamp(startOffset);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeRender(RenderContext renderContext) {
    }

    @Override
    public void afterRender(RenderContext renderContext) {
    }

    @Override
    public void onAdded(RenderContext renderContext) {
        // Resetting the grab position lets render() produce frames again after a previous pass
        // reached the end.
        lastGrabTimestamp = 0;
        restartGrabber();
    }

    @Override
    public void onRemoved(RenderContext renderContext) {
        if (grabber != null)
            grabber.stop();
        releaseFrames();
    }

    @Override
    public FrameSegment render(RenderContext renderContext) {
        // Once grabbing has reached the audio duration, render returns null instead of the
        // segment.
        if (lastGrabTimestamp < audioDurationMs) {
            IGrabber g = grabber;
            long targetTimestamp = 0;
            if (g != null) {
                try {
                    // baseFrame is the reusable grab target. For each grab, a new Frame entity is
                    // built from it for the queue.
                    BaseFrame baseFrame = (BaseFrame) EntityGeneratorProtocol.generateEntity("Frame", new Object[0]);
                    boolean finished;
                    do {
                        finished = grabber.grabFrame(baseFrame);
                        // A failed grab resets lastGrabTimestamp to 0 and ends this round's
                        // grabbing.
                        if (!finished) {
                            Log.d("MusicStage", "音频抓取失败");
                            lastGrabTimestamp = 0;
                            break;
                        }
                        BaseFrame frame = (BaseFrame) EntityGeneratorProtocol.generateEntity("Frame", new Object[]{baseFrame});
                        if (frame.hasAudioFrame()) {
                            long stamp = frame.getTimeStamp();
                            // Maps source time to timeline time. For example, startOffset 18000
                            // and absoluteStartPoint 5000 turn a source stamp of 20000 into 7000.
                            stamp = stamp - startOffset + absoluteStartPoint;
                            frame.setAbsoluteTimeStamp(stamp);
                            segment.audioQueue.offer(frame);
                        } else {
                            // Frames without audio are not queued and are released off-thread.
                            releaser.release(frame);
                        }
                        // Grabbing continues while the mapped time of the last grab is below the
                        // target from computeTargetTime.
                        targetTimestamp = baseFrame.getTimeStamp();
                    } while (finished && baseFrame != null && (baseFrame.getTimeStamp() - startOffset + absoluteStartPoint) < computeTargetTime(renderContext));
                    // The grab buffer is handed to the releaser after the loop, but an exception
                    // thrown inside the loop skips this line.
                    releaser.release(baseFrame);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // lastGrabTimestamp is in source time and only moves forward here.
            if (targetTimestamp > lastGrabTimestamp)
                lastGrabTimestamp = targetTimestamp;

            segment.frameAbsoluteTimestamp = renderContext.getTimestamp();
            return segment;
        }
        return null;
    }

    /**
     * Wraps the render duration into one audio period by repeated subtraction, which ends because
     * reservedTime was set to a positive duration. It then adds 500 ms of lead and never returns
     * less than lastGrabTimestamp. For example, with a 180000 ms period, a duration of 190000
     * gives 10000 and a target of 10500.
     */
    private long computeTargetTime(RenderContext renderContext) {
        long time = renderContext.getRenderAbsoluteDur();
        while(time >= reservedTime) {
            time -= reservedTime;
        }
        return (lastGrabTimestamp > (time + 500)) ? lastGrabTimestamp : (time + 500);
    }

    @Override
    public AudioInfo getAudioInfo() {
        AudioInfo audioInfo = new AudioInfo();
        // The "music:" prefix sets this stage's audio apart from other stage kinds.
        audioInfo.stageId = "music:" + stageId;
        // After release() the grabber is null, so sampleRate and channel count keep their
        // AudioInfo defaults.
        if (grabber != null) {
            audioInfo.sampleRate = grabber.getSampleRate();
            audioInfo.audioChannels = grabber.getAudioChannels();
        }
        return audioInfo;
    }

    @Override
    public ExportInfo getExportInfo() {
        return null;
    }

    @Override
    public double getFrameRate() {
        return 25d;
    }

    @Override
    public void setAbsoluteStartPoint(long point) {
        super.setAbsoluteStartPoint(point);
        // Mirrored into the segment so consumers of each render result can see the stage's
        // placement.
        segment.stageAbsoluteStartPoint = point;
    }

    @Override
    public void setAbsoluteLength(long length) {
        super.setAbsoluteLength(length);
        segment.stageAbsoluteLength = length;
    }

    @Override
    public void release() {
        if (grabber != null) {
            grabber.release();
            grabber = null;
        }
    }

    /**
     * Hands every queued frame to the releaser in queue order, then clears the queue.
     */
    private void releaseFrames() {
        BaseFrame frame = null;
        do {
            if (frame != null)
                releaser.release(frame);
            frame = segment.audioQueue.poll();
        } while (frame != null);
        segment.audioQueue.clear();
    }

    @Override
    public long getFrameDeltaTime() {
        return 0;
    }
}
