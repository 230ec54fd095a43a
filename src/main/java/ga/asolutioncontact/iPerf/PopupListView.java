package ga.asolutioncontact.iPerf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * A scrolling list of PopupView rows. Tapping a row zooms in: the rows are hidden and that row's
 * panel is shown in their place until zoomOut().
 */
public class PopupListView extends FrameLayout {
    private ScrollView scrollView;
    private LinearLayout itemsLayout;
    private FrameLayout extendLayout;

    public PopupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the empty list; every caller passes null, and the view is not used.
     */
    public void init(View view) {
        itemsLayout = new LinearLayout(getContext());
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView = new ScrollView(getContext());
        scrollView.addView(itemsLayout);
        extendLayout = new FrameLayout(getContext());
        extendLayout.setVisibility(GONE);
        addView(scrollView);
        addView(extendLayout);
    }

    public void setItemViews(ArrayList<PopupView> popupViews) {
        for (final PopupView popupView : popupViews) {
            View itemView = popupView.getItemView(itemsLayout);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    zoomIn(popupView);
                }
            });
            itemsLayout.addView(itemView);
        }
    }

    private void zoomIn(PopupView popupView) {
        extendLayout.addView(popupView.getExtendView());
        scrollView.setVisibility(GONE);
        extendLayout.setVisibility(VISIBLE);
    }

    public boolean isItemZoomIn() {
        return extendLayout.getVisibility() == VISIBLE;
    }

    public void zoomOut() {
        extendLayout.removeAllViews();
        extendLayout.setVisibility(GONE);
        scrollView.setVisibility(VISIBLE);
    }
}
