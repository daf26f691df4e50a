package resources;

import com.callalin.platform.ui.R;

/**
 * The game ratings' icons under the older table's name: each member is the drawable of R that it names.
 */
public final class RatingDrawables {
    private RatingDrawables() {}

    public static final int ic_rating_12 = R.drawable.ic_rating_12;
    public static final int ic_rating_15 = R.drawable.ic_rating_15;
    public static final int ic_rating_all = R.drawable.ic_rating_all;
    public static final int ic_rating_crime = R.drawable.ic_rating_crime;
    public static final int ic_rating_drug = R.drawable.ic_rating_drug;
    public static final int ic_rating_gambling = R.drawable.ic_rating_gambling;
    public static final int ic_rating_horror = R.drawable.ic_rating_horror;
    public static final int ic_rating_juveniles = R.drawable.ic_rating_juveniles;
    public static final int ic_rating_language = R.drawable.ic_rating_language;
    public static final int ic_rating_sexuality = R.drawable.ic_rating_sexuality;
    public static final int ic_rating_test = R.drawable.ic_rating_test;
    public static final int ic_rating_violence = R.drawable.ic_rating_violence;
}
