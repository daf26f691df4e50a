package kr.co.callalin.toy.android.ui.baseplate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.platform.ui.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

/**
 * The game's information (nxp_game_info_view): title, the rating icons in the order added, the
 * age rating, the service's title, the company and its number, and a close button.
 */
public class NXPGameInfoView extends NXPLinearLayout {
    private TextView title;
    private LinearLayout grbFieldRatings;
    private TextView ageRating;
    private TextView serviceTitle;
    private TextView companyName;
    private TextView companyNo;

    public NXPGameInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        title = findViewById(R.id.title);
        grbFieldRatings = findViewById(R.id.grbFieldRatings);
        ageRating = findViewById(R.id.tvAgeRating);
        serviceTitle = findViewById(R.id.tvServiceTitle);
        companyName = findViewById(R.id.tvCompanyName);
        companyNo = findViewById(R.id.tvCompanyNo);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void addGrbFieldRating(int drawableId) {
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(drawableId);
        grbFieldRatings.addView(icon);
    }

    public void setAgeRating(String text) {
        ageRating.setText(text);
    }

    public void setServiceTitleText(String text) {
        serviceTitle.setText(text);
    }

    public void setCompanyNameText(String text) {
        companyName.setText(text);
    }

    public void setCompanyNoText(String text) {
        companyNo.setText(text);
    }

    public void setOnCloseButtonClickListener(OnClickListener listener) {
        findViewById(R.id.closeBtn).setOnClickListener(listener);
    }
}
