/*
 * Builds a game information dialog from a JSON string passed in its arguments. newInstance stores
 * the theme and the JSON in a Bundle. createView parses that JSON with Gson into a ResultSet and
 * sets the title. With no parsed data it only wires the close button. Otherwise it turns the
 * numeric rating code into an age icon and label, adds one icon for each content descriptor, and
 * fills in the service title and company fields.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.base.NUIClickListener;

import app.arena.resource.LayoutResources;
import resources.RatingDrawables;

import kr.co.callalin.npaccount.plate.result.NXToyGameInfoResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.baseplate.view.NXPGameInfoView;

@Deprecated
public class NPGameInfoDialog extends NPDialogBase {
    public static final String KEY_GAME_INFO = "gameInfo";
    public static final String TAG = "NPGameInfoDialog";
    /**
     * Set only inside createView. It stays null when the argument string is absent or empty.
     */
    private NXToyGameInfoResult.ResultSet gameInfo;

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        NXPGameInfoView view = (NXPGameInfoView) inflater.inflate(LayoutResources.nxp_game_info_view, container, false);
        String gameInfoJsonString = getArguments().getString(KEY_GAME_INFO);
        if (NXStringUtil.isNotNull(gameInfoJsonString)) {
            // Parsing happens on every createView call, so a recreated view always re-reads the
            // same argument string.
            this.gameInfo = new Gson().fromJson(gameInfoJsonString, NXToyGameInfoResult.ResultSet.class);
        }
        // The literal "Setting" is used both when parsing produced nothing and when the parsed
        // title is not set.
        if (this.gameInfo == null || !NXStringUtil.isNotNull(this.gameInfo.title)) {
            view.setTitle("Setting");
        } else {
            view.setTitle(this.gameInfo.title);
        }
        // Without parsed data the method returns early. The view keeps no rating icons and no
        // company text, but the close button still dismisses the dialog.
        if (this.gameInfo == null) {
            view.setOnCloseButtonClickListener(new NUIClickListener() {
                @Override
                public void onSwallowClick(View v) {
                    NPGameInfoDialog.this.dismiss();
                }
            });
            return view;
        }
        // The all-ages icon and label are the defaults. A grbRating of "0", null, or any unlisted
        // code such as "7" keeps them.
        String ageRatingText = "전체이용가";
        int id = RatingDrawables.ic_rating_all;
        // Example: a grbRating of "15" selects ic_rating_15 and the 15+ label. The comparisons are
        // exact string matches, so " 15" would fall back to all-ages.
        if ("0".equals(this.gameInfo.grbRating)) {
            id = RatingDrawables.ic_rating_all;
        } else if ("12".equals(this.gameInfo.grbRating)) {
            id = RatingDrawables.ic_rating_12;
            ageRatingText = "12세이용가";
        } else if ("15".equals(this.gameInfo.grbRating)) {
            id = RatingDrawables.ic_rating_15;
            ageRatingText = "15세이용가";
        } else if ("18".equals(this.gameInfo.grbRating)) {
            id = RatingDrawables.ic_rating_juveniles;
            ageRatingText = "청소년이용불가";
        } else if ("99".equals(this.gameInfo.grbRating)) {
            id = RatingDrawables.ic_rating_test;
            ageRatingText = "평가판";
        }
        // The age icon is added before any descriptor icons.
        view.addGrbFieldRating(id);
        // Each descriptor string that matches one of the seven Korean labels adds its icon.
        // Unmatched entries are skipped, and a repeated entry adds its icon again.
        for (String f : this.gameInfo.grbField) {
            if ("선정성".equals(f)) {
                view.addGrbFieldRating(RatingDrawables.ic_rating_sexuality);
            } else if ("폭력성".equals(f)) {
                view.addGrbFieldRating(RatingDrawables.ic_rating_violence);
            } else if ("약물".equals(f)) {
                view.addGrbFieldRating(RatingDrawables.ic_rating_drug);
            } else if ("공포".equals(f)) {
                view.addGrbFieldRating(RatingDrawables.ic_rating_horror);
            } else if ("범죄".equals(f)) {
                view.addGrbFieldRating(RatingDrawables.ic_rating_crime);
            } else if ("언어의 부적절성".equals(f)) {
                view.addGrbFieldRating(RatingDrawables.ic_rating_language);
            } else if ("사행성".equals(f)) {
                view.addGrbFieldRating(RatingDrawables.ic_rating_gambling);
            }
        }
        view.setAgeRating(ageRatingText);
        view.setServiceTitleText(this.gameInfo.title);
        view.setCompanyNameText(this.gameInfo.company);
        view.setCompanyNoText(this.gameInfo.companyNo);
        view.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                NPGameInfoDialog.this.dismiss();
            }
        });
        return view;
    }

    /**
     * Dismisses the dialog the same way the close-button listener does.
     */
    public void onCloseBtnClick(View v) {
        dismiss();
    }

    /**
     * The JSON string is stored unparsed, and createView parses it later. The theme comes from the
     * caller activity.
     */
    public static NPGameInfoDialog newInstance(Activity activity, String gameInfo) {
        NPGameInfoDialog mDialog  = new NPGameInfoDialog();
        Bundle  args  = new Bundle();
        args.putInt( "android:theme", NPDialogBase.getToyDefaultTheme( activity ) );
        args.putString(KEY_GAME_INFO, gameInfo);
        mDialog.setArguments(args);
        return mDialog;
    }
}
