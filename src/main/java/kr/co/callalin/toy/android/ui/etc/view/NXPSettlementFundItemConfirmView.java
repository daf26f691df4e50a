/*
 * A confirmation panel for a single item: title, close and back buttons, the item's name and
 * price, a growing list of tappable terms, and a confirm button. initView caches the child views
 * and hides the back button. The setters fill in text or attach listeners, and addTerm appends one
 * clickable TextView per term to the terms container. Setters other than the initial back-button
 * line skip quietly when their view is absent.
 */
package kr.co.callalin.toy.android.ui.etc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.callalin.platform.ui.R;

import app.arena.resource.LayoutResources;
import app.res.IdResources;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

@Deprecated
public class NXPSettlementFundItemConfirmView extends NXPLinearLayout {

    private TextView titleTextView;
    private ImageButton closeButton;
    private ImageButton backButton;
    private TextView itemNameTextView;
    private TextView itemPriceTextView;
    private LinearLayout termsLinearLayout;
    private Button confirmButton;

    public NXPSettlementFundItemConfirmView(Context context) {
        super(context);
    }

    public NXPSettlementFundItemConfirmView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSettlementFundItemConfirmView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.title);
        closeButton = findViewById(R.id.closeBtn);
        backButton = findViewById(R.id.backBtn);
        // The back button starts hidden, and setBackButtonVisibility can show it again. This line,
        // unlike the setters, assumes backBtn exists in the layout.
        backButton.setVisibility(INVISIBLE);

        itemNameTextView = findViewById(IdResources.tvItemName);
        itemPriceTextView = findViewById(IdResources.tvItemPrice);

        termsLinearLayout = findViewById(IdResources.tvTermsListLayout);

        confirmButton = findViewById(IdResources.btnConfirm);
    }

    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public void setOnCloseButtonClickListener(OnClickListener listener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    public void setOnBackButtonClickListener(OnClickListener listener) {
        if (backButton != null) {
            backButton.setOnClickListener(listener);
        }
    }

    public void setItemNameText(String itemName) {
        if (itemNameTextView != null) {
            itemNameTextView.setText(itemName);
        }
    }

    public void setItemPriceText(String price) {
        if (itemPriceTextView != null) {
            itemPriceTextView.setText(price);
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setBackButtonVisibility(int visibility) {
        if (backButton != null) {
            backButton.setVisibility(visibility);
        }
    }

    /**
     * Each call appends one more entry below the earlier ones, so calling it twice with the same
     * term shows that term twice.
     */
    public void addTerm(String term, OnClickListener listener) {
        if (termsLinearLayout != null) {
            // The inflated layout's root must be a TextView or the cast throws. With a null parent
            // its root layout attributes are not applied, so addView gives it the container's
            // default LinearLayout params.
            TextView termTextView = (TextView) View.inflate(getContext(), LayoutResources.nxp_settlement_fund_item_terms, null);
            termTextView.setText(term);
            // A ColorStateList lets the term's text color change with its state, for example while
            // it is pressed.
            termTextView.setTextColor(AppCompatResources.getColorStateList(getContext(), R.color.text_button_text_color));
            termTextView.setOnClickListener(listener);

            termsLinearLayout.addView(termTextView);
        }
    }

    /**
     * Sets the label and the handler together, and a later call replaces both.
     */
    public void setOnConfirmButton(String buttonText, OnClickListener listener) {
        if(confirmButton != null) {
            confirmButton.setText(buttonText);
            confirmButton.setOnClickListener(listener);
        }
    }
}
