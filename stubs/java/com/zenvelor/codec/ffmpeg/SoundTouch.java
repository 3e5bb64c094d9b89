package com.zenvelor.codec.ffmpeg;

import com.zenvelor.core.EntityGeneratorProtocol;
import com.zenvelor.core.ISoundTouch;

/**
 * Stand-in for the native SoundTouch tempo changer of the missing zenvelor codec module, registered
 * under "SoundTouch" for a recorder that records at a speed other than 1. It plainly resamples the
 * PCM (linear interpolation) to 1/tempo of its length, so the pitch changes with the tempo, which the
 * native library keeps.
 */
public class SoundTouch implements ISoundTouch {

    public static final String NAME = "SoundTouch";

    private float tempo = 1.0f;

    public static void register() {
        EntityGeneratorProtocol.registerGenerator(NAME, new EntityGeneratorProtocol.EntityGenerator() {
            @Override
            @SuppressWarnings("unchecked")
            public <ENTITY> ENTITY generateEntity(Object[] datas) {
                return (ENTITY) new SoundTouch();
            }

            @Override
            public <RESULT> RESULT invokeStaticMethod(String methodName, Object[] datas) {
                return null;
            }
        });
    }

    @Override
    public void setTempo(float tempo) {
        this.tempo = tempo;
    }

    @Override
    public short[] processChunk(short[] samples, int count) {
        if (tempo == 1.0f || count <= 1) {
            return samples;
        }
        int length = Math.max(1, (int) (count / tempo));
        short[] out = new short[length];
        for (int i = 0; i < length; i++) {
            float position = i * tempo;
            int index = Math.min((int) position, count - 1);
            int next = Math.min(index + 1, count - 1);
            float fraction = position - index;
            out[i] = (short) (samples[index] + (samples[next] - samples[index]) * fraction);
        }
        return out;
    }

    @Override
    public void close() {
    }
}
