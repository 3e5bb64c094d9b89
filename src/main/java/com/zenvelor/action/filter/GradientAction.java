/*
 * A blend filter that uses the natural_beauty fragment shader with a gradient filter map. It also
 * passes the input frame's width and height to the shader as float uniforms before each base
 * render.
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

public class GradientAction extends BaseBlendFilterAction {
    public static final String NAME = "GradientAction";

    public static class GradientGenerator implements EntityGeneratorProtocol.EntityGenerator {

        @Override
        public <ENTITY> ENTITY generateEntity(Object[] constructor_args) throws Exception {
            return (ENTITY)(new GradientAction((JSONObject) constructor_args[0]));
        }

        @Override
        public <RESULT> RESULT invokeStaticMethod(String methodName, Object[] args) throws Exception {
            return null;
        }

    }

    public GradientAction(JSONObject configuration) throws Exception {
        super(configuration);
    }


    @Override
    protected void onLoadFilterTexture() {
        mFilterTexture = OpenGlUtils.getTextureById(
                AndroidGlobalResource.getApplication(),
                R.raw.d1001_gradient);
    }

    /**
     * Locations of the width and height uniforms, found after the base sampler lookup.
     */
    protected int glHWidth;
    protected int glHHeight;

    @Override
    protected void onInitAdditionHandler() {
        // super runs first so the uTexture2 location is still found.
        super.onInitAdditionHandler();
        glHWidth = GLES20.glGetUniformLocation(mProgram, "width");
        glHHeight = GLES20.glGetUniformLocation(mProgram, "height");
    }

    @Override
    protected void onLoadShader() {
        mProgram = ShaderHelper.getProgramByShaderId(
                AndroidGlobalResource.getApplication(),
                R.raw.zenvelor_vertex_shader,
                R.raw.filter_fragment_shader_natural_beauty
        );
    }

    @Override
    public void onRender(RenderContext renderContext) {
        // Taken from the current input bundle on every frame, so a 1080x1920 input gives width
        // 1080.0 and height 1920.0 before the base pass draws.
        setFloat(glHWidth, mTextureBundle.width);
        setFloat(glHHeight, mTextureBundle.height);
        super.onRender(renderContext);
    }
}
