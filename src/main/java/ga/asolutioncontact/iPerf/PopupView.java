package ga.asolutioncontact.iPerf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row of a PopupListView: the row is inflated from layoutId and filled by setViewsElements;
 * the panel shown when the row is tapped comes from setExtendView, which gets back the panel it
 * returned the time before (null the first time).
 */
public abstract class PopupView {
    private Context context;
    private int layoutId;
    private View extendView;

    public PopupView(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public abstract void setViewsElements(View view);

    public abstract View setExtendView(View view);

    View getItemView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        setViewsElements(view);
        return view;
    }

    View getExtendView() {
        extendView = setExtendView(extendView);
        return extendView;
    }
}
