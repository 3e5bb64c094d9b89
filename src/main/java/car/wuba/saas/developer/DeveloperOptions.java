/*
 * Shows a settings screen with two check-mark toggles, one for HybridDebugTools and one for
 * AnalyticsDebugTools. onCreate sets each check from the matching tool's isOpen state. hybridDebug
 * and analyticsDebug flip their check and write the new value back with setDebugState, so they
 * rely on onCreate having found the views first. Both take a View, which is the shape a layout's
 * onClick attribute calls.
 */
package car.wuba.saas.developer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.view.View;

import car.wuba.saas.developer.tools.AnalyticsDebugTools;
import car.wuba.saas.developer.tools.HybridDebugTools;

public class DeveloperOptions extends Activity {

    private AppCompatCheckedTextView mHybridCB;
    private AppCompatCheckedTextView mAnalyticsCB;

    /**
     * Launches this screen with an explicit Intent built from the caller's context.
     */
    public static void startDeveloperPage(Context context) {
        Intent intent = new Intent(context, DeveloperOptions.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.developer_debug_tools_layout);

        mHybridCB = findViewById(R.id.hybridCText);
        mHybridCB.setCheckMarkDrawable(R.drawable.developer_checkbox_background);
        // The check starts from the tool's stored state, so reopening the screen shows what is
        // already switched on.
        mHybridCB.setChecked(HybridDebugTools.getInstance().isOpen());

        mAnalyticsCB = findViewById(R.id.analyticsCB);
        mAnalyticsCB.setCheckMarkDrawable(R.drawable.developer_checkbox_background);
        mAnalyticsCB.setChecked(AnalyticsDebugTools.getInstance().isOpen());

        findViewById(R.id.closeText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void hybridDebug(View view) {
        mHybridCB.toggle();
        // Toggling comes first and isChecked is read afterwards, so the tool gets the new state:
        // an unchecked box turns checked and the tool receives true.
        HybridDebugTools.getInstance().setDebugState(mHybridCB.isChecked());
    }

    public void analyticsDebug(View view) {
        mAnalyticsCB.toggle();
        AnalyticsDebugTools.getInstance().setDebugState(mAnalyticsCB.isChecked());
    }
}
