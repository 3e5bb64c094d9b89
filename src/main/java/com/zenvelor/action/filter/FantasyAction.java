/*
 * A curve-2D filter that swaps in its own fragment shader and filter map and sets a fixed colour
 * matrix. Its generator builds the action from the JSONObject passed as the first constructor
 * argument.
 */
package com.zenvelor.action.filter;

import com.zenvelor.core.AndroidGlobalResource;
import com.zenvelor.core.EntityGeneratorProtocol;
import com.zenvelor.core.util.OpenGlUtils;
import com.zenvelor.core.util.ShaderHelper;
import com.dortefen.action.R;

import org.json.JSONObject;

public class FantasyAction extends BaseCurve2DAction {
    public static final String NAME = "FantasyAction";

    public static class FantasyGenerator implements EntityGeneratorProtocol.EntityGenerator {

        @Override
        public <ENTITY> ENTITY generateEntity(Object[] constructor_args) throws Exception {
            // constructor_args[0] must be a JSONObject; any other type fails the cast, and an
            // empty array throws ArrayIndexOutOfBoundsException.
            return (ENTITY)(new FantasyAction((JSONObject) constructor_args[0]));
        }

        @Override
        public <RESULT> RESULT invokeStaticMethod(String methodName, Object[] args) throws Exception {
            // This generator exposes no static methods, so it returns null for every name.
            return null;
        }

    }

    public FantasyAction(JSONObject configuration) throws Exception {
        super(configuration);
    }

    @Override
    protected void onLoadFilterTexture() {
        mFilterTexture = OpenGlUtils.getTextureById(
                AndroidGlobalResource.getApplication(),
                R.raw.d1014_huanxiang);
    }

    @Override
    protected void onLoadShader() {
        // Replaces the base curve_2d shader; the base still looks up uTexture2, uColorMatrix and
        // uGlobalTexCoordMatrix in this program.
        mProgram = ShaderHelper.getProgramByShaderId(
                AndroidGlobalResource.getApplication(),
                R.raw.zenvelor_vertex_shader,
                R.raw.filter_fragment_shader_tonny_two_pass
        );
    }

    @Override
    protected void onInitMatrix() {
        // Read as columns. Under matrix-times-colour, each output channel's weights sum to 0.9996:
        // red gets 0.5326+0.391+0.076, so grey inputs stay nearly grey. The last column keeps
        // alpha.
        mColorMatrix = new float[]{
                0.5326f, 0.1993f, 0.1993f, 0,
                0.391f, 0.7243f, 0.3910f, 0,
                0.0760f, 0.0760f, 0.4093f, 0,
                0,0,0,1
        };
    }
}
