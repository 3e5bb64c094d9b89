/*
 * Java view of one native `IOutputFrame`. The constructor discovers the frame's named outputs and
 * instantiates a matching Java class for each by reflection. The processing component fills the
 * native frame. `setFromOutputFrame` must then run to copy the frame metadata and source image and
 * to push each native output into its Java object. Unless `lightWeight` is set, the source image
 * is converted to BGRX and copied into a reused ARGB_8888 Bitmap.
 */
package com.baidu.ar.livedriversdk;

import android.graphics.Bitmap;


import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class LiveDriverOutputFrame {
    /**
     * When true, `setSourceImage` keeps the native image but skips colour conversion and the
     * Bitmap copy.
     */
    public boolean lightWeight;

    public int imageNumber;
    public long processingTime;
    public long timeStamp;

    public Bitmap sourceImage;
    public IImage innerSourceImage;

    private IOutputFrame outputFrame;
    private Map<String, LiveDriverOutput> outputs;

    LiveDriverOutputFrame(IOutputFrame frame) {
        this.lightWeight = false;
        this.outputs = new HashMap<String, LiveDriverOutput>();
        this.outputFrame = frame;
        this.loadOutputs();
    }

    /**
     * Needs a public no-argument constructor. If the class is missing or fails to construct, the
     * stack trace is printed, the name is not added and false is returned.
     */
    private boolean addOutput(String name, String fullClassName) {
        boolean result = false;
        try {
            Class<?> newClass = Class.forName(fullClassName);
            Constructor<?> ctor = newClass.getConstructor();
            LiveDriverOutput newOutput = (LiveDriverOutput) ctor.newInstance();
            outputs.put(name, newOutput);
            result = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    @Deprecated
    void destroy() {
        //IOutputFrame maintained by IProcessingComponent.
    }

    public LiveDriverOutput getOutput(String name) {
        if (!outputs.containsKey(name)) {
            return null;
        }
        return outputs.get(name);
    }

    public IOutputFrame getOutputFrame() {
        return outputFrame;
    }

    private void loadOutputs() {
        String packageName = getClass().getPackage().getName();
        // The output set is read once here; later frames are assumed to carry the same output
        // names.
        int count = outputFrame.GetNumOutputs();
        for (int i = 0; i < count; ++i) {
            String name = outputFrame.GetOutputName(i);
            // Example: an output named "Face" maps to <this package>.LiveDriverFaceOutput.
            String fullClassName = packageName + ".LiveDriver" + name + "Output";
            addOutput(name, fullClassName);
        }
    }

    /**
     * Called after the native frame has been filled, as in `getLatestOutput`. Each output is
     * looked up as Get<Name>Output(String) on the native frame, copied into its Java object, then
     * deleted on the native side.
     */
    void setFromOutputFrame() {
        this.imageNumber = outputFrame.GetImageNumber();
        this.processingTime = outputFrame.GetProcessingTime();
        this.timeStamp = outputFrame.GetTimeStamp();
        setSourceImage(outputFrame.GetSourceImage());

        int count = outputFrame.GetNumOutputs();
        for (int i = 0; i < count; ++i) {
            String name = outputFrame.GetOutputName(i);
            String methodName = "Get" + name + "Output";
            try {
                Method method = outputFrame.getClass().getMethod(methodName, String.class);
                IOutput ioutput = (IOutput) method.invoke(outputFrame, name);
                LiveDriverOutput liveDriverouput = outputs.get(name);
                liveDriverouput.setFromOutput(ioutput, lightWeight);
                ioutput.delete();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    private void setSourceImage(IImage image) {
        // A zero-length image clears both the native reference and the Bitmap.
        if (image.GetLength() == 0) {
            this.innerSourceImage = null;
            this.sourceImage = null;
        } else {
            this.innerSourceImage = image;

            // In lightweight mode `sourceImage` keeps whatever Bitmap the previous frame left.
            if (!lightWeight) {
                if (image.GetFormat() != IImage.Format.BGRX8888) {
                    image.ConvertColor(IImage.Format.BGRX8888);
                }

                // The Bitmap is reallocated only when missing or when the size changed; otherwise
                // the same Bitmap is overwritten each frame.
                if (this.sourceImage == null || this.sourceImage.getWidth() != image.GetWidth() || this.sourceImage.getHeight() != image.GetHeight()) {
                    this.sourceImage = Bitmap.createBitmap(image.GetWidth(), image.GetHeight(), Bitmap.Config.ARGB_8888);
                }

                LiveDriverImageUtils.image2Bitmap(image, this.sourceImage);
            }
        }
    }

}
