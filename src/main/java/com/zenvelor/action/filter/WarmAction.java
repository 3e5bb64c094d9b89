/*
 * A blend filter that pairs the warm fragment shader with its warm filter map and uses the base
 * render unchanged. Its generator builds it from a JSONObject as the first constructor argument.
 */
package com.zenvelor.action.filter;

import com.zenvelor.core.AndroidGlobalResource;
import com.zenvelor.core.EntityGeneratorProtocol;
import com.zenvelor.core.util.OpenGlUtils;
import com.zenvelor.core.util.ShaderHelper;
import com.dortefen.action.R;

import org.json.JSONObject;

public class WarmAction extends BaseBlendFilterAction {
    public static final String NAME = "WarmAction";

    public static class WarmGenerator implements EntityGeneratorProtocol.EntityGenerator {

        @Override
        public <ENTITY> ENTITY generateEntity(Object[] constructor_args) throws Exception {
            // constructor_args[0] must be a JSONObject, or the cast throws ClassCastException.
            return (ENTITY)(new WarmAction((JSONObject) constructor_args[0]));
        }

        @Override
        public <RESULT> RESULT invokeStaticMethod(String methodName, Object[] args) throws Exception {
            // No static methods are exposed, so the result is always null.
            return null;
        }

    }

    public WarmAction(JSONObject configuration) throws Exception {
        super(configuration);
    }

    @Override
    protected void onLoadFilterTexture() {
        mFilterTexture = OpenGlUtils.getTextureById(
                AndroidGlobalResource.getApplication(),
                R.raw.d1010_warmfilter);
    }

    @Override
    protected void onLoadShader() {
        // The base class looks up uTexture2 in this program after it is built.
        mProgram = ShaderHelper.getProgramByShaderId(
                AndroidGlobalResource.getApplication(),
                R.raw.zenvelor_vertex_shader,
                R.raw.filter_fragment_shader_warm
        );
    }
}
