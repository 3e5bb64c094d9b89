/*
 * A blend filter that uses the sun_shine fragment shader with its own filter map. It also uploads
 * a 3x3 texture-coordinate matrix, which the base blend class does not handle, before each base
 * render. The matrix is identity and nothing shown here changes it.
 */
package com.zenvelor.action.filter;

import android.opengl.GLES20;

import com.zenvelor.core.AndroidGlobalResource;
import com.zenvelor.core.EntityGeneratorProtocol;
import com.zenvelor.core.struct.RenderContext;
import com.zenvelor.core.util.OpenGlUtils;
import com.zenvelor.core.util.ShaderHelper;
import com.dortefen.action.R;

import org.json.JSONObject;

public class SunshineAction extends BaseBlendFilterAction {
    public static final String NAME = "SunshineAction";

    public static class SunshineGenerator implements EntityGeneratorProtocol.EntityGenerator {

        @Override
        public <ENTITY> ENTITY generateEntity(Object[] constructor_args) throws Exception {
            return (ENTITY)(new SunshineAction((JSONObject) constructor_args[0]));
        }

        @Override
        public <RESULT> RESULT invokeStaticMethod(String methodName, Object[] args) throws Exception {
            return null;
        }

    }

    public SunshineAction(JSONObject configuration) throws Exception {
        super(configuration);
        // Field initializers run after super() and before this body, so this identity replaces the
        // zero-filled float[9].
        mGlobalTexCoordMatrix = new float[]{
                1.0f, 0, 0,
                0f, 1, 0,
                0f, 0, 1
        };
    }

    /**
     * Declared here because BaseBlendFilterAction has no slot for this matrix.
     */
    protected int glHGlobalTexCoMatrix;
    protected float[] mGlobalTexCoordMatrix = new float[9];

    @Override
    protected void onInitAdditionHandler() {
        super.onInitAdditionHandler();
        // Looked up after super, so both the sampler and this matrix location come from the same
        // program.
        glHGlobalTexCoMatrix = GLES20.glGetUniformLocation(mProgram, "uGlobalTexCoordMatrix");
    }

    @Override
    protected void onLoadFilterTexture() {
        mFilterTexture = OpenGlUtils.getTextureById(
                AndroidGlobalResource.getApplication(),
                R.raw.d1011_yangguangwuyu);
    }

    @Override
    protected void onLoadShader() {
        mProgram = ShaderHelper.getProgramByShaderId(
                AndroidGlobalResource.getApplication(),
                R.raw.zenvelor_vertex_shader,
                R.raw.filter_fragment_shader_sun_shine
        );
    }

    @Override
    public void onRender(RenderContext renderContext) {
        // Queued before super.onRender, where the program is made current and the quad is drawn.
        setUniformMatrix3f(glHGlobalTexCoMatrix, mGlobalTexCoordMatrix);

        super.onRender(renderContext);
    }
}
