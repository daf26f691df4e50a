/*
 * Builds the game information dialog from JSON that uses snake_case keys. Those keys are mapped by
 * SerializedName into the private GameInfo class and parsed with NXJsonUtil. An explicit title
 * argument takes precedence over the game's own title. A symbolic rating type selects the age icon
 * and label, and each symbolic content-descriptor name adds its icon. A null rating type or
 * descriptor list falls back to all-ages with no descriptors. After that, the service title and
 * company fields are filled in and the close button is wired to dismiss.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.base.NUIClickListener;

import app.arena.resource.LayoutResources;
import resources.RatingDrawables;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.baseplate.view.NXPGameInfoView;

public class NXPGameInfoDialog extends NPDialogBase {
    public static final String TAG = "NXPGameInfoDialog";
    public static final String KEY_TITLE = "title";
    public static final String KEY_GAME_INFO = "gameInfo";
    private GameInfo gameInfo;
    /**
     * Field names differ from the JSON keys. For example, "game_rating_type" fills ratingType and
     * "company_no" fills companyNo.
     */
    private class GameInfo extends NXClassInfo {
        @SerializedName("company_name")
        public String company;
        @SerializedName("company_no")
        public String companyNo;

        @SerializedName("game_title")
        public String title;
        @SerializedName("game_rating_type")
        public String ratingType;
        @SerializedName("game_rating_fields")
        public List<String> ratingFields;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        NXPGameInfoView view = (NXPGameInfoView) inflater.inflate(LayoutResources.nxp_game_info_view, container, false);
        // Parsed on each createView call from the raw JSON string stored by newInstance.
        this.gameInfo = NXJsonUtil.fromObject(getArguments().getString(KEY_GAME_INFO), GameInfo.class);

        String title = getArguments().getString(KEY_TITLE);
        // A title argument that is not set falls back to the game_title value from the JSON.
        if (NXStringUtil.isNotNull(title)) {
            view.setTitle(title);
        } else {
            view.setTitle(this.gameInfo.title);
        }

        String ratingType = this.gameInfo.ratingType;
        // A switch on a null String throws, so null is turned into "" first. That empty value then
        // reaches the default all-ages case.
        if (ratingType == null) ratingType = "";

        int ratingTypeImage;
        String ratingTypeText;
        // Example: "RATING_15" selects ic_rating_15 and the 15+ label. "RATING_ALL", "" and any
        // unlisted value such as "RATING_7" all give the all-ages icon and label.
        switch (ratingType) {
            case "RATING_12":
                ratingTypeImage = RatingDrawables.ic_rating_12;
                ratingTypeText = "12세이용가";
                break;
            case "RATING_15":
                ratingTypeImage = RatingDrawables.ic_rating_15;
                ratingTypeText = "15세이용가";
                break;
            case "RATING_YOUTH_UNAVAILABLE":
                ratingTypeImage = RatingDrawables.ic_rating_juveniles;
                ratingTypeText = "청소년이용불가";
                break;
            case "RATING_TEST":
                ratingTypeImage = RatingDrawables.ic_rating_test;
                ratingTypeText = "평가판";
                break;
            case "RATING_ALL":
            default:
                ratingTypeImage = RatingDrawables.ic_rating_all;
                ratingTypeText = "전체이용가";
                break;
        }

        // The age icon is added before the descriptor icons.
        view.addGrbFieldRating(ratingTypeImage);

        List<String> ratingFields = this.gameInfo.ratingFields;
        // A missing game_rating_fields array becomes an empty list, so the loop adds nothing
        // instead of failing.
        if (ratingFields == null) ratingFields = new ArrayList<>();

        // Matching is exact and case-sensitive. "VIOLENCE" adds ic_rating_violence, "violence" is
        // skipped, and a repeated entry adds its icon again.
        for (String field : ratingFields) {
            if ("SEXUALITY".equals(field)) {
                view.addGrbFieldRating(RatingDrawables.ic_rating_sexuality);
            } else if ("VIOLENCE".equals(field)) {
                view.addGrbFieldRating(RatingDrawables.ic_rating_violence);
            } else if ("DRUG".equals(field)) {
                view.addGrbFieldRating(RatingDrawables.ic_rating_drug);
            } else if ("FEAR".equals(field)) {
                view.addGrbFieldRating(RatingDrawables.ic_rating_horror);
            } else if ("CRIME".equals(field)) {
                view.addGrbFieldRating(RatingDrawables.ic_rating_crime);
            } else if ("INAPPROPRIATE_LANGUAGE".equals(field)) {
                view.addGrbFieldRating(RatingDrawables.ic_rating_language);
            } else if ("GAMBLING".equals(field)) {
                view.addGrbFieldRating(RatingDrawables.ic_rating_gambling);
            }
        }

        view.setAgeRating(ratingTypeText);
        // The service title always comes from the JSON, even when a separate dialog title was
        // passed in.
        view.setServiceTitleText(this.gameInfo.title);
        view.setCompanyNameText(this.gameInfo.company);
        view.setCompanyNoText(this.gameInfo.companyNo);
        view.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                NXPGameInfoDialog.this.dismiss();
            }
        });

        return view;
    }

    /**
     * Dismisses the dialog the same way as the close-button listener set in createView.
     */
    public void onCloseBtnClick(View v) {
        dismiss();
    }

    /**
     * Both title and gameInfo are stored as given. An empty or null title makes createView fall
     * back to the game title parsed from the JSON.
     */
    public static NXPGameInfoDialog newInstance(Activity activity, String title, String gameInfo) {
        NXPGameInfoDialog mDialog  = new NXPGameInfoDialog();
        Bundle  args  = new Bundle();
        args.putInt( "android:theme", NPDialogBase.getToyDefaultTheme( activity ) );
        args.putString(KEY_TITLE, title);
        args.putString(KEY_GAME_INFO, gameInfo);
        mDialog.setArguments(args);
        return mDialog;
    }
}
