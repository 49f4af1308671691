package best.edtphoto.patiyala_photo_suit;

import android.view.View;

/**
 * Guards against double taps: the clicked view is disabled for a second, so a second tap cannot
 * start the same action again while the first one runs.
 */
public abstract class BaseClickListener implements View.OnClickListener {

    public abstract void onViewClick(View view);

    @Override
    public void onClick(View view) {
        view.setEnabled(false);
        view.postDelayed(() -> view.setEnabled(true), 1000);
        onViewClick(view);
    }
}
