/*
 * Shows a step-by-step usage guide as an overlay: the filter step appears first, and tapping it
 * reveals either the first-use step or the review step, depending on the "showType" extra. Tapping
 * that second step closes the screen with a slide-down animation.
 */
package cn.drabefen.beautychat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.drabefen.beautychat.R;

public class UseGuideActivity extends Activity implements View.OnClickListener {

    /**
     * Compared against the "showType" extra; any value other than this one leads to the review
     * step.
     */
    private static final int TYPE_FIRST = 0;

    private static final int TYPE_FIRST_REVIEW = 1;

    private RelativeLayout useGuideBg;
    private View firstView;
    private View filterView;
    private View reviewView;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useguide);
        type = getIntent().getIntExtra("showType", 0);
        firstView = this.findViewById(R.id.first_step_view);
        filterView = this.findViewById(R.id.first_step_filter_view);
        reviewView = this.findViewById(R.id.first_review_step_view);
        // The filter step and its image are shown at start whatever showType is; firstView and
        // reviewView become visible in onClick.
        findViewById(R.id.use_guide_filter_iv).setVisibility(View.VISIBLE);
        filterView.setVisibility(View.VISIBLE);
        firstView.setOnClickListener(this);
        filterView.setOnClickListener(this);
        reviewView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.first_step_filter_view:
                filterView.setVisibility(View.GONE);
                findViewById(R.id.use_guide_filter_iv).setVisibility(View.GONE);
                findViewById(R.id.use_guide_icon).setVisibility(View.VISIBLE);
                // Any non-zero showType takes the else branch, not only TYPE_FIRST_REVIEW; a
                // missing extra defaults to 0, the first-use step.
                if(type == TYPE_FIRST){
                    firstView.setVisibility(View.VISIBLE);
                }
                else {
                    reviewView.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.first_step_view:
            case R.id.first_review_step_view:
                finish();
                // Called right after finish() so this exit uses the bottom slide animations
                // instead of the default transition.
                overridePendingTransition(R.anim.activity_in_from_bottom, R.anim.activity_out_from_bottom);
                break;
            default:
                break;
        }

    }
}
